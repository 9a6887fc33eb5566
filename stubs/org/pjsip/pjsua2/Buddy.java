// Stand-in for pjsip's pjsua2 Buddy (native SIP stack, served by no registry): a presence buddy. Without a presence server its subscription never becomes active.
package org.pjsip.pjsua2;

public class Buddy {
    private Account account;
    private boolean subscribed;

    public void create(Account account, BuddyConfig config) throws Exception {
        if (account == null || !account.isCreated()) {
            throw new Exception("account not created");
        }
        if (!SipStack.isSipUri(config.getUri())) {
            throw new Exception("invalid buddy URI: " + config.getUri());
        }
        this.account = account;
    }

    public void subscribePresence(boolean subscribe) throws Exception {
        if (account == null) {
            throw new Exception("buddy not created");
        }
        subscribed = subscribe;
    }

    public BuddyInfo getInfo() throws Exception {
        if (account == null) {
            throw new Exception("buddy not created");
        }
        return new BuddyInfo(pjsip_evsub_state.PJSIP_EVSUB_STATE_NULL,
                new PresenceStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN, ""));
    }

    public void delete() {
        account = null;
        subscribed = false;
    }

    public void onBuddyState() {
    }
}
