/*
 * Each method drops its success flag and calls the parent's two-argument show, in its string or
 * resource form. The calls resolve to the parent because this class declares only three-argument
 * methods.
 */
package net.syladex.yolocall.common.ui.widget;

import android.content.Context;

/**
 * The toast helper of base.navigation under this package, with the forms that also say whether
 * the message tells of a success; both kinds show as the same short toast.
 */
public class ToastUtils extends net.syladex.yolocall.base.navigation.ToastUtils {

    public static void show(Context context, boolean success, String message) {
        show(context, message);
    }

    public static void show(Context context, boolean success, int messageRes) {
        show(context, messageRes);
    }

    /**
     * showToast and showMessage do the same as show(context, success, message).
     */
    public static void showToast(Context context, boolean success, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, boolean success, String message) {
        show(context, message);
    }

    public static void showResource(Context context, boolean success, int messageRes) {
        show(context, messageRes);
    }
}
