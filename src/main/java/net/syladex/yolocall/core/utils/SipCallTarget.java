/*
 * pjsua2 buddy that carries the phone number and config it was created with, plus app-side display
 * fields, and derives a presence status text.
 */
package net.syladex.yolocall.core.utils;

import java.util.Calendar;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.pjsip_evsub_state;
import org.pjsip.pjsua2.pjsua_buddy_status;

public class SipCallTarget extends Buddy {
    public String displayName;
    public String statusText;
    public BuddyConfig config;
    public PhoneNumber phoneNumber;
    public Calendar lastUpdated;
    public String note;
    public long lastSeenTime;

    /**
     * Returns "?" when buddy info can't be read, and empty text unless the presence subscription
     * is ACTIVE. When it is, online gives the published status text or "Online" if that is empty,
     * offline gives "Offline", and any other status gives "Unknown".
     */
    String getStatusText2()
    {
        String status_text = "";
        BuddyInfo bi;

        try {
            bi = getInfo();
        } catch (Exception e) {
            return "?";
        }

        if (bi.getSubState() == pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE) {
            if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE) {
                status_text = bi.getPresStatus().getStatusText();
                if (status_text == null || status_text.length() == 0)
                    status_text = "Online";
            } else if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE) {
                status_text = "Offline";
            } else {
                status_text = "Unknown";
            }
        }

        return status_text;
    }

    @Override
    public void onBuddyState() {
    }
}
