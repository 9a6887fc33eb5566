/*
 * Test helpers that add a contact through ContactRepository and read back what the stub server
 * holds for the signed-in account. Each call blocks by polling ApiTestServer.until until its
 * LiveData reports loaded. closeDatabase resets the DatabaseManager singleton so each test gets a
 * database for its own application.
 */
package net.syladex.yolocall.contact;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.network.ResultBuilder;

/**
 * A signed-in account's contacts on the API server replacement, and the local database.
 */
final class ContactTestSupport {

    private ContactTestSupport() {
    }

    /** Saves a contact through the app's repository: on the server, then in the database. */
    static ContactEntity add(Context context, String name, long number) throws Exception {
        ContactEntity contact = new ContactEntity();
        // Every contact is a GB number with country code 44; only the national number varies.
        contact.contactData = new ContactData(name, new PhoneNumber("GB", 44, number));
        LiveData<ResultBuilder<ContactEntity>> added = ContactRepository.addContact(context, contact);
        // The empty observer keeps the LiveData active so the repository's work is delivered; it
        // is never removed.
        added.observeForever(value -> { });
        // Polls until the repository reports the request done, then returns the saved entity.
        ApiTestServer.until(() -> added.getValue().isLoaded());
        return added.getValue().getResult();
    }

    /** The account's contacts as the server keeps them (a full sync into an emptied table). */
    static List<ContactEntity> onServer(Context context) throws Exception {
        // Emptying the table first makes the load sync everything from the server, so the result
        // reflects the server, not the device.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseManager.getInstance(context).contactDao().deleteAll()).get();
        // Sync is turned on here, before loadContacts.
        ContactRepository.enableSync();
        LiveData<ResultBuilder<List<ContactEntity>>> loaded = ContactRepository.loadContacts(context);
        loaded.observeForever(value -> { });
        ApiTestServer.until(() -> loaded.getValue().isLoaded());
        return loaded.getValue().getResult();
    }

    static void closeDatabase(Context context) throws Exception {
        DatabaseManager.getInstance(context).close();
        // The private static field is cleared by reflection so the next getInstance builds a new
        // database.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
