package net.syladex.yolocall.base.navigation;

import android.content.Context;

/**
 * Path helpers built on the application info.
 */
public class AppPaths {

    /**
     * 项目内部存储路径
     *
     * @param context
     * @return 如果 context 是 null,返回 null；否则返回非空的目录路径。
     */
    public static String getDataDir(Context context) {
        if (context == null) {
            return null;
        }

        return context.getApplicationInfo().dataDir;
    }
}
