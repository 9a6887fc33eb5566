/*
 * Gson model for a response that holds a list of default avatar strings under "default_avatar";
 * the list stays null if that key is absent.
 */
package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultAvatarList {

    @SerializedName("default_avatar")
    private List<String> defaultAvatars;

    public List<String> getDefaultAvatars() {
        return defaultAvatars;
    }

}
