/*
 * Keeps one integer count in LiveData for observers of this ViewModel; the count is null until
 * setCount is first called.
 */
package net.syladex.yolocall.auth.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class CountViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> count = new MutableLiveData<>();

    public CountViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Integer> getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count.setValue(count);
    }


}
