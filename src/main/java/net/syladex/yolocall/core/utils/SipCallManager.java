/*
 * pjsua2 account that forwards registration events to ConnectionStateMonitor and holds the list of
 * live CallSessions, which the sessions add and remove themselves as their state changes. It also
 * creates outgoing call objects and non-subscribing SipCallTarget buddies for a phone number.
 */
package net.syladex.yolocall.core.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.navigation.Logger;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStartedParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * The application Account class.
 */
public class SipCallManager extends Account {
    public static final String TAG = "b";


    /**
     * Filled and emptied only through addCall and removeCall from CallSession.onCallState;
     * getCalls returns this same list, not a copy.
     */
    private List<CallSession> calls = new ArrayList<>();

    @Override
    public void onRegState(OnRegStateParam prm){
        ConnectionStateMonitor.onRegStateChanged(prm);
    }

    /**
     * Wraps the incoming call id in a CallSession so its callbacks handle that call; the session
     * is not stored here and joins calls only if it later reaches CALLING.
     */
    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        Logger.info("======== Incoming call ======== ");

        new CallSession(this, prm.getCallId());
    }

    @Override
    public void onRegStarted(OnRegStartedParam prm) {
        super.onRegStarted(prm);
        ConnectionStateMonitor.registrationState.postValue(2);
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        Logger.info("======== Incoming pager ======== ");
        Logger.info("From     : "+ prm.getFromUri());
        Logger.info("To       : "+ prm.getToUri());
        Logger.info("Contact  : "+ prm.getContactUri());
        Logger.info("Mimetype : "+ prm.getContentType());
        Logger.info("Body     : "+ prm.getMsgBody());
    }

    /**
     * Returns null for a null number, or when the native create fails, in which case the half-made
     * buddy is deleted. The URI puts 00 before the full number, e.g. 4912345 becomes
     * sip:004912345@<host>:5061, and presence is not subscribed.
     */
    @Nullable
    public SipCallTarget createBuddy(PhoneNumber remoteNumber) {
        if (remoteNumber == null) {
            return null;
        } else {
            BuddyConfig buddyConfig = new BuddyConfig();
            buddyConfig.setUri("sip:00" + remoteNumber.getFullNumber() + "@" + ConnectionStateMonitor.getServerHost() + ":5061");
            buddyConfig.setSubscribe(false);

            SipCallTarget buddy = new SipCallTarget();
            try {
                buddy.create(this, buddyConfig);
                buddy.subscribePresence(buddyConfig.getSubscribe());
                buddy.phoneNumber = remoteNumber;
                buddy.config = buddyConfig;
                return buddy;
            } catch (Exception e) {
                buddy.delete();
                return null;
            }
        }
    }

    public List<CallSession> getCalls() {
        return calls;
    }

    /**
     * The call joins calls only once onCallState reports CALLING.
     */
    public CallSession createCall() {
        return new CallSession(this);
    }

    public void addCall(CallSession call) {
        calls.add(call);
        Logger.info(TAG, "New outgoing call with ID: " + call.getId());
    }

    public void removeCall(CallSession call) {
        calls.remove(call);
        Logger.info(TAG, "Removing call with ID: " + call.getId());
    }
}
