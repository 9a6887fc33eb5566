package net.syladex.yolocall.common.network;

import com.google.gson.annotations.SerializedName;

/**
 * The params which will be sent to the API server.
 */

public class RequestParams
{
    /**
     * The serialized names are the wire keys the server reads; renaming a field is fine, but
     * changing its annotation changes the API contract.
     */
    @SerializedName("did")
    private String deviceId = null;
    @SerializedName("cnl")
    private String channel = null;
    @SerializedName("mcc")
    private String mobileCountryCode = null;
    @SerializedName("mnc")
    private String mobileNetworkCode = null;
    @SerializedName("pkg")
    private String packageName = null;
    @SerializedName("lang")
    private String language = null;
    @SerializedName("cv")
    private String clientVersion = null;
    /**
     * Kept as a string of seconds, as DeviceUtils.timestampSeconds supplies it, not as a number of
     * milliseconds.
     */
    @SerializedName("ts")
    private String timestamp = null;
    /**
     * Filled only when a user is logged in; otherwise these stay null and Gson leaves them out of
     * the JSON by default.
     */
    @SerializedName("uid")
    private String uid = null;
    @SerializedName("token")
    private String token = null;
    /**
     * Primitive booleans are always serialized, so the server always sees these two keys, even
     * when false.
     */
    @SerializedName("is_rooted")
    private boolean rooted = false;
    @SerializedName("is_vpn_used")
    private boolean vpnUsed = false;

    /* ------------------------------------------------------------------------------------------ *\
            {Properties}
    \* ------------------------------------------------------------------------------------------ */

    /**
     * Get the device ID.
     */
    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Set the device ID.
     */
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Get the channel where the apk is published from.
     */
    public String getChannel()
    {
        return channel;
    }

    /**
     * Set the channel where the apk is published from.
     */
    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    /**
     * Get the mobile country code of the device.
     */
    public String getMobileCountryCode()
    {
        return mobileCountryCode;
    }

    /**
     * Set the mobile country code of the device.
     */
    public void setMobileCountryCode(String mobileCountryCode)
    {
        this.mobileCountryCode = mobileCountryCode;
    }

    /**
     * Get the mobile network code of the device.
     */
    public String getMobileNetworkCode()
    {
        return mobileNetworkCode;
    }

    /**
     * Set the mobile network code of the device.
     */
    public void setMobileNetworkCode(String mobileNetworkCode)
    {
        this.mobileNetworkCode = mobileNetworkCode;
    }

    /**
     * Get the package name of the app.
     */
    public String getPackageName()
    {
        return packageName;
    }

    /**
     * Set the package name of the app.
     */
    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    /**
     * Get the language user prefered on the device.
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Set the language user prefered on the device.
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    /**
     * Get the current version of the client.
     */
    public String getClientVersion()
    {
        return clientVersion;
    }

    /**
     * Set the current version of the client.
     */
    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    /**
     * Get the timestamp.
     */
    public String getTimestamp()
    {
        return timestamp;
    }

    /**
     * Set the timestamp.
     */
    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Get the uid of the current user.
     */
    public String getUid()
    {
        return uid;
    }

    /**
     * Set the uid of the current user.
     */
    public void setUid(String uid)
    {
        this.uid = uid;
    }

    /**
     * Get the authentication token of the current user.
     */
    public String getToken()
    {
        return token;
    }

    /**
     * Set the authentication token of the current user.
     */
    public void setToken(String token)
    {
        this.token = token;
    }

    /**
     * Check if the device is rooted or not.
     */
    public boolean isRooted()
    {
        return rooted;
    }

    /**
     * Set the rooted status of the device.
     */
    public void setRooted(boolean rooted)
    {
        this.rooted = rooted;
    }

    /**
     * Get the status of using VPN.
     */
    public boolean isVpnUsed()
    {
        return vpnUsed;
    }

    /**
     * Set the status of using VPN.
     */
    public void setVpnUsed(boolean vpnUsed)
    {
        this.vpnUsed = vpnUsed;
    }
}
