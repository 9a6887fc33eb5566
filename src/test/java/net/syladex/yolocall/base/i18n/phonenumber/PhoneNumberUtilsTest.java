/*
 * Checks the asynchronous PhoneNumberUtils calls, each of which reports through a CompleteListener
 * with a Task2. The into helper stores the task in an AtomicReference, and await polls the main
 * looper until it arrives. A full international number is parsed into region, country code and
 * national number. Unparsable text still yields a result, marked by a national number of -1.
 * Validity is reported through isCompleted rather than a boolean result.
 */
package net.syladex.yolocall.base.i18n.phonenumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilsTest {

    /**
     * Tries up to 500 times at 10 ms steps, running main-looper work so callbacks posted there can
     * fire. It returns null if no task arrived in time.
     */
    private static <T> Task2<T> await(AtomicReference<Task2<T>> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /**
     * The listener only stores the finished task, and await picks it up.
     */
    private static <T> CompleteListener<T> into(final AtomicReference<Task2<T>> ref) {
        return new CompleteListener<T>() {
            @Override
            public void onComplete(Task2<T> task) {
                ref.set(task);
            }
        };
    }

    @Test
    public void parsesAndValidatesNumbers() throws Exception {
        AtomicReference<Task2<PhoneNumber>> parsed = new AtomicReference<>();
        // "+33 6 12 34 56 78" must give region FR, country code 33 and national number 612345678.
        PhoneNumberUtils.parseAsync(RuntimeEnvironment.getApplication(), "+33 6 12 34 56 78", into(parsed));
        PhoneNumber number = await(parsed).getResult();
        assertEquals("FR", number.getRegionCode());
        assertEquals(33, number.getCountryCode());
        assertEquals(612345678L, number.getNationalNumber());

        AtomicReference<Task2<PhoneNumber>> unparsed = new AtomicReference<>();
        PhoneNumberUtils.parseAsync(RuntimeEnvironment.getApplication(), "abc", into(unparsed));
        // "abc" gives a result whose national number is -1 rather than a missing result.
        assertEquals(-1L, await(unparsed).getResult().getNationalNumber());

        AtomicReference<Task2<Placeholder>> valid = new AtomicReference<>();
        PhoneNumberUtils.isValidAsync(number, into(valid));
        // A valid number gives a completed task whose result type is only Placeholder.
        assertTrue(await(valid).isCompleted());

        AtomicReference<Task2<Placeholder>> invalid = new AtomicReference<>();
        // A number built from a null country and the digits "123" must be reported invalid through
        // a task that is not completed.
        PhoneNumberUtils.isValidAsync(PhoneNumberUtils.fromCountryAndDigits(null, "123"), into(invalid));
        assertFalse(await(invalid).isCompleted());
    }
}
