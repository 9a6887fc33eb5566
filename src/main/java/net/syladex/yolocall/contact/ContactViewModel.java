/*
 * Holds UI state for the contact screens as LiveData: an empty-list flag, a count, the current
 * contact data and a refresh request. The setters use setValue, so they must be called on the main
 * thread.
 */
package net.syladex.yolocall.contact;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.common.contact.ContactData;

public class ContactViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private MutableLiveData<Integer> countState = new MutableLiveData<>();

    private MutableLiveData<ContactData> contactData = new MutableLiveData<>();

    // True asks the device-contact list to re-read the device contacts.
    private MutableLiveData<Boolean> refreshEvent = new MutableLiveData<>();

    private Context context;

    public ContactViewModel(Application application) {
        super(application);
        // The application context outlives any activity, so keeping it here does not hold an
        // activity in memory.
        context = application.getApplicationContext();
    }


    public void setLoading(boolean loading) {
        loadingState.setValue(loading);
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<Integer> getCount() {
        return countState;
    }

    public void setCount(int count) {
        countState.setValue(count);
    }

    public LiveData<ContactData> getContactData()
    {
        return contactData;
    }

    public void setContactData(ContactData contactData)
    {
        this.contactData.setValue(contactData);
    }

    public MutableLiveData<Boolean> getRefreshEvent()
    {
        return refreshEvent;
    }
}
