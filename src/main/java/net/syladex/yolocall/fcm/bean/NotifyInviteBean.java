/*
 * Invite notification bean with type 1. fromMessage reads the title, description and inviting user
 * as strings, and reads the credit and invite counts as integers, from the FCM data map.
 */
package net.syladex.yolocall.fcm.bean;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotifyInviteBean extends NotifyBaseBean {
    private String inviteUser;
    private int inviteCredit;
    private int inviteCount;

    public static NotifyInviteBean fromMessage(RemoteMessage message) {
        Map<String, String> extra = message.getData();

        NotifyInviteBean data = new NotifyInviteBean();
        data.setType(1);

        data.setTitle(extra.get("key_fcm_title"));
        data.setDesc(extra.get("key_fcm_desc"));

        data.setInviteUser(extra.get("key_fcm_invite_user"));
        // Integer.valueOf throws NumberFormatException if the key is missing or not numeric, so
        // fromMessage fails rather than defaulting to 0. The same applies to the count on the next
        // line.
        data.setInviteCredit(Integer.valueOf(extra.get("key_fcm_invite_credit")));
        data.setInviteCount(Integer.valueOf(extra.get("key_fcm_invite_count")));

        return data;
    }

    public void setInviteUser(String inviteUser) {
        this.inviteUser = inviteUser;
    }

    public void setInviteCredit(int inviteCredit) {
        this.inviteCredit = inviteCredit;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getInviteCredit() {
        return inviteCredit;
    }

    public String getInviteUser() {
        return inviteUser;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }
}
