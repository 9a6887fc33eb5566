/*
 * Holds the selected Country as LiveData, which starts with no value and changes only through
 * setLanguage.
 */
package net.syladex.yolocall.call.status;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.i18n.region.Country;

public class LanguageViewModel extends AndroidViewModel {

    private MutableLiveData<Country> language = new MutableLiveData<>();

    public LanguageViewModel(Application application) {
        super(application);
    }

    /**
     * Returned as read-only LiveData, so observers get the latest Country when they start and each
     * later change.
     */
    public LiveData<Country> getLanguage() {
        return language;
    }

    /**
     * The observable value is updated through setValue, on the main thread.
     */
    public void setLanguage(Country country) {
        language.setValue(country);
    }

}
