/*
 * Drives the call screen under Robolectric: it picks a dialing region in YoloCache, types a number
 * into the home activity's call tab, dials, and polls the test API server until the confirm dialog
 * has its reply. One test checks the rate, the minutes, the callee's region and the callee's local
 * clock and date, then flips the HD line switch. The other checks that the dialog stays unusable
 * when the server rejects the number. The two helpers build the expected clock and date from the
 * current time in Chicago.
 */
package net.syladex.yolocall.call;

import static net.syladex.yolocall.call.CallTestSupport.callTab;
import static net.syladex.yolocall.call.CallTestSupport.dial;
import static net.syladex.yolocall.call.CallTestSupport.home;
import static net.syladex.yolocall.call.CallTestSupport.text;
import static net.syladex.yolocall.call.CallTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.suke.widget.SwitchButton;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallConfirmDialogTest {

    /**
     * Formats Chicago's current minute, then passes it through the app's own parse and clock
     * formatting so the expected text matches the dialog's format.
     */
    private static String chicagoClock() {
        String now = LocalDateTime.now(ZoneId.of("America/Chicago")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return TimeFormatter.formatClock(DateUtils2.parseCalendar(now));
    }

    private static String chicagoDate() {
        LocalDate day = LocalDate.now(ZoneId.of("America/Chicago"));
        // Indexed by ISO day number minus one: Monday is 1 and maps to Mon., and Sunday is 7 and
        // maps to Sun.
        String[] weekdays = {"Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat.", "Sun."};
        return day.getMonthValue() + "/" + day.getDayOfMonth() + " " + weekdays[day.getDayOfWeek().getValue() - 1];
    }

    /** The sign-up credit is 500; a minute to the US costs 5 on the main line and 10 on the HD line; the callee is in Chicago. */
    @Test
    @Config(qualifiers = "en-rGB") // weeks start on Monday
    public void theRateTheMinutesTheCreditBuysAndTheCalleesTimeShowAndTheHdLineSwitchesThem() throws Exception {
        YoloCache.put("sp_key_call_user_select_region_code", "US");
        HomeActivity home = home();
        type(callTab(home), "3129460123");
        // Sampled both before and after the wait, so a minute or midnight rollover during the
        // request still matches one of the two.
        String before = chicagoClock(), dayBefore = chicagoDate();
        final View confirm = dial(home).getView();
        // The rate reads --- until the server replies, so this polls until it changes.
        ApiTestServer.until(() -> !"---".equals(text(confirm, R.id.rate_call_confirm_textView)));
        String after = chicagoClock(), dayAfter = chicagoDate();

        assertEquals("5", text(confirm, R.id.rate_call_confirm_textView));
        // The minutes bought are the credit over the rate: 500 / 5 = 100, and after the HD switch
        // 500 / 10 = 50.
        assertEquals("100", text(confirm, R.id.duration_call_confirm_textView));
        assertEquals("United States", text(confirm, R.id.address_call_confirm_textView));
        String clock = text(confirm, R.id.time_call_confirm_textView);
        assertTrue(clock, clock.equals(before) || clock.equals(after));
        String date = text(confirm, R.id.date_call_confirm_textView);
        assertTrue(date, date.equals(dayBefore) || date.equals(dayAfter));
        assertEquals(View.GONE, confirm.findViewById(R.id.prompt_call_confirm_linearLayout).getVisibility());
        assertTrue(confirm.findViewById(R.id.confirm_call_confirm_relativeLayout).isClickable());

        ((SwitchButton) confirm.findViewById(R.id.hd_line_switch)).setChecked(true);
        // Runs pending work so the switch has saved the choice and redrawn the rate before the
        // checks.
        CallTestSupport.idle();
        assertTrue(YoloCache.getBoolean("sp_key_call_key_for_hd_line_switch", false));
        assertEquals("10", text(confirm, R.id.rate_call_confirm_textView));
        assertEquals("50", text(confirm, R.id.duration_call_confirm_textView));
    }

    @Test
    public void aNumberTheServerRefusesCannotBeCalled() throws Exception {
        YoloCache.put("sp_key_call_user_select_region_code", "FR");
        HomeActivity home = home();
        type(callTab(home), "142685300");
        final View confirm = dial(home).getView();
        // The refusal shows only as a toast, so the wait keys on the toast's text.
        ApiTestServer.until(() -> home.getString(R.string.dialog_call_confirm_error_27).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.GONE, confirm.findViewById(R.id.loading_call_confirm_progressWheel).getVisibility());
        // A refused number leaves the loading wheel hidden, confirm disabled and the rate still at
        // its placeholder.
        assertFalse(confirm.findViewById(R.id.confirm_call_confirm_relativeLayout).isClickable());
        assertEquals("---", text(confirm, R.id.rate_call_confirm_textView));
    }
}
