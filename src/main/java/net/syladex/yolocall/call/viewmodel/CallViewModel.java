/*
 * Carries one value through the view model's lifetime: a pair of country and number for the dial
 * pad.
 */
package net.syladex.yolocall.call.viewmodel;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.base.i18n.region.Country;

/**
 * The region and number to put on the dial pad; unset until something is to be dialed.
 */
public class CallViewModel extends ViewModel {

    /**
     * Callers of getDialInfo get the read-only LiveData type, so they can observe the value but
     * not set it.
     */
    private final MutableLiveData<Pair<Country, String>> dialInfo = new MutableLiveData<>();

    public LiveData<Pair<Country, String>> getDialInfo() {
        return dialInfo;
    }
}
