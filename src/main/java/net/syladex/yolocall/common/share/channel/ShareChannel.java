/*
 * A mutable holder filled in two steps: first the key, log name, type and tag, then the icon,
 * title and resolveInfo of the installed app. type and tag have setters but no getters, so outside
 * code can write them but never read them back. No field is checked or given a default, so icon,
 * title and resolveInfo stay null until set.
 */
package net.syladex.yolocall.common.share.channel;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One share target: a configured channel key, its log name, type and tag, and the icon, title and
 * activity filled in from the installed app that handles it.
 */
public class ShareChannel {
    private String key;
    private String logName;
    /**
     * A byte, so a larger int cast into it wraps around; for example, (byte) 200 is stored as -56.
     */
    private byte type;
    private String tag;
    private Drawable icon;
    private String title;
    /**
     * Stored exactly as given. It describes the activity found for this share target.
     */
    private ResolveInfo resolveInfo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
}
