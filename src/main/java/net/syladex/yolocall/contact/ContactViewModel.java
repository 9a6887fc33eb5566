package net.syladex.yolocall.contact;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;

import net.syladex.yolocall.common.contact.ContactData;

/**
 * Holds UI state for the contact screens, scoped by the caller's owner.
 */
public class ContactViewModel extends AndroidViewModel {

    private p<Boolean> loadingState = new p<>();
    private p<Integer> countState = new p<>();

    private p<ContactData> contactData = new p<>();

    private Context context;

    public ContactViewModel(Application application) {
        super(application);
        context = application.getApplicationContext();
    }


    public void setLoading(boolean loading) {
        // Setter that must be called on the main thread, as with setValue.
        loadingState.b(loading);
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<Integer> getCount() {
        return countState;
    }

    public void setCount(int count) {
        countState.b(count);
    }

    public LiveData<ContactData> getContactData()
    {
        return contactData;
    }

    public void setContactData(ContactData contactData)
    {
        this.contactData.b(contactData);
    }
}
