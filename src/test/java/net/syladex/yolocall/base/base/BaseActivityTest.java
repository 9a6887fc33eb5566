/*
 * Checks that BaseActivity passes a permission result on to its PermissionViewModel only when the
 * permission is granted. A denial leaves the LiveData unset, and a grant sets it to the request
 * code.
 */
package net.syladex.yolocall.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.lifecycle.ViewModelProviders;

import net.syladex.yolocall.base.permission.PermissionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void grantedRequestTypeReachesPermissionViewModel() {
        // The activity goes through its full lifecycle with setup, and both lookups get the same
        // activity-scoped ViewModel.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String[] permissions = {Manifest.permission.RECORD_AUDIO};

        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial for request code 1 must leave the result null, not set to a code.
        assertNull(ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().getValue());

        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After a grant the value equals the request code 1 that was passed in.
        assertEquals(Integer.valueOf(1), ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().getValue());
    }
}
