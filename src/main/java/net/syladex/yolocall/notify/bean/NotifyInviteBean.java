/*
 * Adds an invite user string and an integer credit to the base notification fields; these stay
 * null and 0 until set.
 */
package net.syladex.yolocall.notify.bean;

public class NotifyInviteBean extends NotifyBaseBean {

    private String mInviteUser;

    private int mInviteCredit;

    public String getInviteUser() {
        return mInviteUser;
    }

    public void setInviteUser(String inviteUser) {
        this.mInviteUser = inviteUser;
    }

    public int getInviteCredit() {
        return mInviteCredit;
    }

    public void setInviteCredit(int inviteCredit) {
        this.mInviteCredit = inviteCredit;
    }
}
