/*
 * Decides whether to show an update dialog, using version numbers and texts from the shared cloud
 * config in CloudConfigManager. checkUpdate tests the forced threshold first and the suggested one
 * second, each against the constant 133125. A suggested prompt is also gated by the last-shown
 * time that VersionUpdateDialog writes in its onStart. showUpdateDialog fills a new dialog with
 * setData before show, because the dialog reads its data only when it binds its views.
 */
package net.syladex.yolocall.common.cloud;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.cloud.dialog.VersionUpdateDialog;
import net.syladex.yolocall.common.util.DateUtils;

public class CloudVersionChecker {

    /**
     * Written by VersionUpdateDialog.onStart on every start, forced or suggested, and read back
     * here as the last-shown time.
     */
    public static final String KEY_VERSION_LAST_SUGGEST_SHOW_TIME = "sp_key_version_last_suggest_show_time";

    private FragmentManager fragmentManager = null;

    public CloudVersionChecker(@NonNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 检查版本更新情况
     */
    public void checkUpdate() {
        // Forced wins: when its value reaches the threshold, the suggest branch and its daily gate
        // are never evaluated. A config value of 0 (key absent) fails both tests, so no dialog is
        // shown.
        if (CloudConfigManager.getInstance().getCloudConfig().getForceVersion() >= 133125) {
            showUpdateDialog(true,
                    CloudConfigManager.getInstance().getCloudConfig().getUpdateTitle(),
                    CloudConfigManager.getInstance().getCloudConfig().getForceUpdateDescList(),
                    CloudConfigManager.getInstance().getCloudConfig().getUpdateLinkUrl());
        } else if (CloudConfigManager.getInstance().getCloudConfig().getSuggestVersion() >= 133125
                && shouldShowSuggestToday()) {
            showUpdateDialog(false,
                    CloudConfigManager.getInstance().getCloudConfig().getUpdateTitle(),
                    CloudConfigManager.getInstance().getCloudConfig().getSuggestUpdateDescList(),
                    CloudConfigManager.getInstance().getCloudConfig().getUpdateLinkUrl());
        }
    }

    private void showUpdateDialog(boolean force, String title, List<String> descList, String link) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        versionUpdateDialog.setData(force, title, descList, link);
        versionUpdateDialog.show(fragmentManager, "version");
    }

    /**
     * 根据上次建议升级弹窗的显示时间判断是否再次显示
     */
    private boolean shouldShowSuggestToday() {
        // 0 is the default when the dialog has never been shown; DateUtils.isBeforeDay then
        // compares the current time against it.
        long lastShowUpdateSuggestTime = YoloCache.getLong(KEY_VERSION_LAST_SUGGEST_SHOW_TIME, 0);
        return DateUtils.isBeforeDay(System.currentTimeMillis(), lastShowUpdateSuggestTime);
    }

}
