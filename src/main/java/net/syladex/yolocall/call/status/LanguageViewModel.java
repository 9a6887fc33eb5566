package net.syladex.yolocall.call.status;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;

import net.syladex.yolocall.base.i18n.region.Country;

/**
 * Holds the selected Country for observers.
 */
public class LanguageViewModel extends AndroidViewModel {

    private p<Country> language = new p<>();

    public LanguageViewModel(Application application) {
        super(application);
    }

    public LiveData<Country> getLanguage() {
        return language;
    }

    /**
     * The observable value is updated through member b.
     */
    public void setLanguage(Country country) {
        language.b(country);
    }

}
