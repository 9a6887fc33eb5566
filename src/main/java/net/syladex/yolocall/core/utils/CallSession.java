/*
 * Tracks one pjsua2 call for SipCallManager: onCallState adds the session to the manager's call
 * list when it reaches CALLING, starts timing at CONFIRMED, and on DISCONNECTED removes it and
 * logs a dump, then notifies StateRegistry listeners after every state change. onCallMediaState
 * wires each usable audio stream to the device's capture and playback media. decline ends a call
 * with a 603 Decline response.
 */
package net.syladex.yolocall.core.utils;

import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.core.state.StateRegistry;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class CallSession extends Call {

    private static String TAG = "d";

    /**
     * Owning account; its addCall and removeCall are driven from onCallState as the call's state
     * moves.
     */
    private SipCallManager account;


    /**
     * Wall-clock millis when the call was confirmed; zero means it never connected.
     */
    private long connectTime = 0;

    /**
     * Whole seconds from CONFIRMED to DISCONNECTED, set only at disconnect; it stays zero for a
     * call that was never answered.
     */
    public long durationSeconds = 0;



    // Constructor for outgoing call
    public CallSession(SipCallManager acc) {
        super(acc);
        account = acc;
    }

    // Constructor for incoming call
    public CallSession(SipCallManager acc, int call_id) {
        super(acc, call_id);
        account = acc;
    }

    /**
     * Runs on each pjsua state change. The manager's list is updated before listeners are
     * notified, so they already see the current set of calls. Any exception is printed and
     * swallowed, so a failure can skip the notification for that change.
     */
    @Override
    public void onCallState(OnCallStateParam prm) {

        try {
            CallInfo ci = getInfo();
            int callId = ci.getId();
            pjsip_inv_state callState = ci.getState();
            pjsip_role_e role = ci.getRole();
            if (role != pjsip_role_e.PJSIP_ROLE_UAC) {
                role = pjsip_role_e.PJSIP_ROLE_UAS;
            }

            if (callState == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                account.addCall(this);
            } else if (callState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {

                if (connectTime > 0) {
                    // Example: confirmed, then disconnected 65,400 ms later, gives 65.4, rounded
                    // to 65 seconds.
                    durationSeconds = Math.round((System.currentTimeMillis() - connectTime) / 1000.);
                }

                account.removeCall(this);

                // Writes the call dump with media statistics into the pjsip log at level 3, which
                // the endpoint's level-4 log setting lets through to SipLogWriter.
                ConnectionManager.getInstance().endpoint.utilLogWrite(3, "SipCall", dump(true, ""));

            } else if (callState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                // Call has been answered, or a 200 ok received

                connectTime = System.currentTimeMillis();
            }

            StateRegistry.getInstance().notifyListeners(this);
            Logger.info(TAG, this+" current call state is " + getInfo().getState().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridges every audio stream that is ACTIVE or on REMOTE_HOLD in both directions: capture
     * device to the call, and call to the playback device. If call info can't be read, nothing is
     * connected; a failure on one stream is ignored and the loop goes on to the next.
     */
    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        CallInfo ci;
        try {
            ci = getInfo();
        } catch (Exception e) {
            return;
        }
        CallMediaInfoVector cmiv = ci.getMedia();
        for (int mi = 0; mi < cmiv.size(); mi++) {
            CallMediaInfo cmi = cmiv.get(mi);
            if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                    (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                            cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                // unfortunately, on Java too, the returned Media cannot be
                // downcasted to AudioMedia
                Media m = getMedia(mi);
                AudioMedia am = AudioMedia.typecastFromMedia(m);
                try {
                    ConnectionManager.getInstance().endpoint.audDevManager().getCaptureDevMedia().startTransmit(am);
                    am.startTransmit(ConnectionManager.getInstance().endpoint.audDevManager().getPlaybackDevMedia());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Hangs up with status 603 Decline; an error from hangup is printed, not thrown.
     */
    public void decline() {
        CallOpParam prm = new CallOpParam();

        // decline
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            hangup(prm);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.print(e);
        }
    }

}
