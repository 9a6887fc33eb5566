/*
 * Shared activity base that turns a fully granted permission result into a LiveData event.
 */
package net.syladex.yolocall.base.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.yolocall.base.permission.PermissionViewModel;

/**
 * Base of the app's activities. A permission request made through PermissionHelper with a request
 * type reports that type to PermissionViewModel.getPermissionResult() once all its permissions
 * are granted; a refusal reports nothing.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, so nothing is reported.
        if (grantResults.length == 0) {
            return;
        }
        // Example: request type 3 asking for camera and microphone posts 3 only if both are
        // granted; one denial posts nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Activity-scoped, so fragments that get PermissionViewModel from their activity see the
        // same value.
        ViewModelProviders.of(this).get(PermissionViewModel.class).getPermissionResult().setValue(requestCode);
    }
}
