/*
 * Checks ContactRepository against ApiTestServer and the local Room database. Each test signs in
 * as a fresh account, so server-side contacts from other tests cannot show up. Repository calls
 * return LiveData of ResultBuilder, and loaded keeps that LiveData observed until a loaded value
 * arrives. After each test the database is closed and the DatabaseManager singleton cleared.
 */
package net.syladex.yolocall.common.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.network.ResultBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // A random token gives a new account each time, so contact numbers reused across tests do
        // not collide on the server.
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
    }

    @After
    public void closeDatabase() throws Exception {
        DatabaseManager.getInstance(context).close();
        // Clears the static instance field by reflection so the next test's getInstance does not
        // find the closed manager there.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aNumberAlreadySavedGivesBackThatContact() throws Exception {
        ResultBuilder<ContactEntity> first = loaded(ContactRepository.addContact(context, contact("Ann", 7700900123L)));
        assertTrue(first.isCompleted());

        ResultBuilder<ContactEntity> again = loaded(ContactRepository.addContact(context, contact("Ann 2", 7700900123L)));

        // Adding a number already saved yields code 42 and hands back the first contact's id
        // instead of a new one.
        assertEquals(42, again.getErrorCode());
        assertEquals(first.getResult().id, again.getResult().id);
    }

    @Test
    public void contactsComeFromTheServerOnceThenFromTheDevice() throws Exception {
        ResultBuilder<ContactEntity> added = loaded(ContactRepository.addContact(context, contact("Bo", 7700900456L)));
        // Empties only the device table, so the next load can only find the contact on the server.
        clearLocalContacts();

        List<ContactEntity> synced = loaded(ContactRepository.loadContacts(context)).getResult();
        assertEquals(1, synced.size());
        assertEquals(added.getResult().id, synced.get(0).id);

        clearLocalContacts();
        // After the local table is emptied a second time the load returns nothing, so the server
        // is not asked again once contacts came from it.
        assertEquals(0, loaded(ContactRepository.loadContacts(context)).getResult().size());
    }

    private void clearLocalContacts() throws Exception {
        // Runs deleteAll on a worker thread and blocks on get until it has finished, since Room
        // rejects queries on the main thread.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseManager.getInstance(context).contactDao().deleteAll()).get();
    }

    private static ContactEntity contact(String name, long number) {
        ContactEntity contact = new ContactEntity();
        contact.contactData = new ContactData(name, new PhoneNumber("GB", 44, number));
        return contact;
    }

    private static <T> ResultBuilder<T> loaded(LiveData<ResultBuilder<T>> liveData) throws Exception {
        // An empty observer keeps the LiveData active so its source keeps delivering values while
        // the test waits.
        liveData.observeForever(value -> { });
        ApiTestServer.until(() -> liveData.getValue() != null && liveData.getValue().isLoaded());
        return liveData.getValue();
    }
}
