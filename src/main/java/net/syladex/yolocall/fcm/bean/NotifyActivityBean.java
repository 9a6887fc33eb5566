/*
 * Holds the fields of a promotional notification and builds them from an FCM data map. fromMessage
 * sets type 3 and fills the title, description, button text, image URL, in-app flag and URL from
 * fixed keys. It leaves extraText and actionUrl at null. A key that is absent leaves the matching
 * field null, except the in-app flag, which becomes false.
 */
package net.syladex.yolocall.fcm.bean;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotifyActivityBean extends NotifyBaseBean {
    private String extraText;
    private String btnText;
    private String url;
    private String imgUrl;
    private String actionUrl;
    private boolean openInApp;

    public void setOpenInApp(boolean openInApp) {
        this.openInApp = openInApp;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getUrl() {
        return url;
    }

    public boolean getOpenInApp() {
        return openInApp;
    }

    public static NotifyActivityBean fromMessage(RemoteMessage message) {
        Map<String, String> extra = message.getData();

        NotifyActivityBean data = new NotifyActivityBean();
        // Type 3 tags this bean as the activity kind among the beans that use NotifyBaseBean.
        data.setType(3);

        data.setTitle(extra.get("key_fcm_title"));
        data.setDesc(extra.get("key_fcm_desc"));

        data.setBtnText(extra.get("key_fcm_activity_btn"));
        data.setImgUrl(extra.get("key_fcm_activity_open_img"));
        // Boolean.parseBoolean returns true only for "true" in any case. Any other value, or a
        // missing key, gives false.
        data.setOpenInApp(Boolean.parseBoolean(extra.get("key_fcm_activity_open_inapp")));
        data.setUrl(extra.get("key_fcm_activity_url"));

        return data;
    }
}
