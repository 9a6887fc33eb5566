/*
 * hasPermissions reports whether every given permission is already granted, stopping at the first
 * that is not. requestPermissions asks for all of them under the request type as request code,
 * first showing the rationale dialog when any permission warrants it. Only the dialog's OK button
 * goes on to request, and Cancel ends the request there.
 */
package net.syladex.yolocall.base.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests runtime permissions. The request type is the request code, which the
 * hosting BaseActivity reports to PermissionViewModel when the permissions are granted.
 */
public class PermissionHelper {

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // An empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the rationale first when the user has refused one of the permissions before.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestType, final String[] permissions) {
        for (String permission : permissions) {
            // One permission that needs a rationale is enough; the single dialog then covers the
            // whole request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, permissions, requestType);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestType);
    }
}
