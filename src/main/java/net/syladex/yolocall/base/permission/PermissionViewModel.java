/*
 * Holds the granted request type in LiveData, so a newly active observer gets the latest value at
 * once.
 */
package net.syladex.yolocall.base.permission;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Carries the request type of the last permission request whose permissions were all granted.
 */
public class PermissionViewModel extends ViewModel {

    private final MutableLiveData<Integer> permissionResult = new MutableLiveData<>();

    public MutableLiveData<Integer> getPermissionResult() {
        return permissionResult;
    }
}
