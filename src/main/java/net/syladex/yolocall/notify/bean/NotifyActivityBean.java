/*
 * Plain mutable holder that extends NotifyBaseBean with five string fields and one boolean flag,
 * each exposed through a getter and setter pair. Because it is a subclass, it also inherits the
 * base id, action, title and description fields and is Serializable like the base bean.
 */
package net.syladex.yolocall.notify.bean;

public class NotifyActivityBean extends NotifyBaseBean {

    private String mActivityTitle;
    private String mActivityBtn;
    private String mActivityUrl;
    private String mActivityImgUrl;
    private String mActivityDesc;
    /**
     * Unlike the other fields this one has no m prefix, so the setter assigns it without this and
     * the getter shares its name.
     */
    private boolean isActivityJumpInApp;

    public String getActivityTitle() {
        return mActivityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.mActivityTitle = activityTitle;
    }

    public String getActivityBtn() {
        return mActivityBtn;
    }

    public void setActivityBtn(String activityBtn) {
        this.mActivityBtn = activityBtn;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.mActivityUrl = activityUrl;
    }

    /**
     * Returns false until the setter is called, since a boolean field defaults to false.
     */
    public boolean isActivityJumpInApp() {
        return isActivityJumpInApp;
    }

    public void setActivityJumpInApp(boolean activityJumpInApp) {
        isActivityJumpInApp = activityJumpInApp;
    }

    public String getActivityImgUrl() {
        return mActivityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.mActivityImgUrl = activityImgUrl;
    }

    public String getActivityDesc() {
        return mActivityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.mActivityDesc = activityDesc;
    }
}
