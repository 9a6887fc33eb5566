/*
 * Every form ends in a short Toast; the resource form resolves the string first, so an unknown id
 * throws before anything shows.
 */
package net.syladex.yolocall.base.navigation;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageRes) {
        show(context, context.getString(messageRes));
    }

    public static void showText(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
