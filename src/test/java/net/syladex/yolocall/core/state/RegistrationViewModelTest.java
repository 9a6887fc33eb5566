/*
 * Registers a SIP account and then places a call through pjsua2, checking that every invite state
 * change reaches RegistrationViewModel's LiveData. Hanging up must then end the call, give it a
 * duration of at least one second and leave the account with no calls. The observed states go into
 * a copy-on-write list, which can be read by the polling in ApiTestServer.until while the observer
 * appends to it.
 */
package net.syladex.yolocall.core.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.utils.CallSession;
import net.syladex.yolocall.core.utils.ConnectionManager;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;
import net.syladex.yolocall.core.utils.SipCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RegistrationViewModelTest {

    @Test
    public void aCallsStatesReachTheScreenAndHangingUpEndsIt() throws Exception {
        User user = new User();
        user.setUid("100002");
        user.setSipPwd("sip-secret");
        // Clearing the static flag first makes the wait below see this registration, not a value
        // left over from an earlier test in the same JVM.
        ConnectionStateMonitor.registered = false;
        ConnectionManager.getInstance().register(user);
        ApiTestServer.until(() -> ConnectionStateMonitor.registered);

        final List<pjsip_inv_state> states = new CopyOnWriteArrayList<>();
        RegistrationViewModel model = new RegistrationViewModel(RuntimeEnvironment.getApplication());
        model.getStateLiveData().observeForever(session -> {
            try {
                states.add(session.getInfo().getState());
            } catch (Exception e) {
                // The observer lambda cannot throw a checked exception, so a failure of getInfo is
                // rethrown unchecked and fails the test.
                throw new AssertionError(e);
            }
        });

        SipCallManager account = ConnectionManager.getInstance().account;
        CallSession call = account.createCall();
        // The number is turned into a buddy so that its config supplies the SIP URI the call
        // dials.
        call.makeCall(account.createBuddy(new PhoneNumber("GB", 44, 2071234567L)).config.getUri(), new CallOpParam(true));
        ApiTestServer.until(() -> states.contains(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED));
        assertEquals(1, account.getCalls().size());
        // Waiting a little over one second after the call is confirmed lets the durationSeconds
        // check after hangup reach at least 1.
        Thread.sleep(1100);

        call.hangup(new CallOpParam());
        ApiTestServer.until(() -> states.contains(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED));
        assertTrue(call.durationSeconds >= 1);
        // After DISCONNECTED the account's call list must be empty, so an ended call does not stay
        // in it.
        assertTrue(account.getCalls().isEmpty());
    }
}
