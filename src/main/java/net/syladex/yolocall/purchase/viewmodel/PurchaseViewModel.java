/*
 * Each getter builds a fresh LiveData holding a snapshot taken at call time. It never updates
 * afterwards, so callers must call again to see changes.
 */
package net.syladex.yolocall.purchase.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.credit.CreditManager;

/**
 * What the web purchase page asks of the app: the credit balance and the signed-in user.
 */
public class PurchaseViewModel extends AndroidViewModel {

    public PurchaseViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Long> getCredit() {
        return new MutableLiveData<>(CreditManager.getInstance().getCredit());
    }

    public LiveData<String> getUid() {
        User user = AuthManager.getInstance(getApplication()).getUser();
        // With no signed-in user the uid is an empty string rather than null.
        return new MutableLiveData<>(user == null ? "" : user.getUid());
    }

    public LiveData<ArrayMap<String, String>> getIdAndToken() {
        User user = AuthManager.getInstance(getApplication()).getUser();
        ArrayMap<String, String> map = new ArrayMap<>();
        // Both entries are always present; they are empty strings when nobody is signed in.
        map.put("UID", user == null ? "" : user.getUid());
        map.put("BUY_TOKEN", user == null ? "" : user.getToken());
        return new MutableLiveData<>(map);
    }
}
