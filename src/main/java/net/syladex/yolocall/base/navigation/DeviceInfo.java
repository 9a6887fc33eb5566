/*
 * Holds one process-wide record of version code, app id, session token and channel id, created
 * lazily by the holder class on the first getInstance call. init writes all four only while appId
 * is still null or empty, so the first call with a non-empty appId fixes the values and later
 * calls are ignored.
 */
package net.syladex.yolocall.base.navigation;

import org.apache.commons.lang3.StringUtils;

public class DeviceInfo {

    private int versionCode;

    private String appId;

    private String sessionToken;

    private String channelId;

    private static class Holder {
        private static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return Holder.INSTANCE;
    }

    public static void init(int versionCode, String appId, String sessionToken, String channelId) {
        DeviceInfo instance = getInstance();
        if (StringUtils.isEmpty(getInstance().getAppId())) {
            instance.versionCode = versionCode;
            instance.appId = appId;
            instance.sessionToken = sessionToken;
            instance.channelId = channelId;
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getChannelId() {
        return channelId;
    }

}
