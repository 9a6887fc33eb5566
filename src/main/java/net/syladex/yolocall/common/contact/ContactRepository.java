/*
 * Keeps contacts in step between the server and the local Room table, and hands results to the UI
 * as LiveData. Each write (add, delete, update) calls the server first, and only on success
 * changes the local table on a background executor, posting the outcome through the same LiveData.
 * Loading checks a cached flag: when it is set, the server list replaces the whole local table and
 * the flag is cleared, and in either case the caller then observes the local table. enableSync
 * sets the flag again, so the next load fetches from the server once more.
 */
package net.syladex.yolocall.common.contact;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.CompletedTask;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.result.TaskDispatcher;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.ResultBuilder;
import net.syladex.yolocall.common.network.UrlBuilder;

public class ContactRepository {
    private static final String TAG = "f";

    /**
     * Runs after the server list has been written locally, so later loads read only the local
     * table.
     */
    static void onSyncCompleted() {
        disableSync();
    }

    /**
     * 添加联系人
     */
    @NonNull
    public static LiveData<ResultBuilder<ContactEntity>> addContact(@NonNull final Context context, @NonNull final ContactEntity contact) {
        // Starts with a reset result before the request is sent, so observers have a value right
        // away.
        final MediatorLiveData liveData = new MediatorLiveData<>();
        liveData.setValue(new ResultBuilder().resetFlags());

        ContactAddRequest request = new ContactAddRequest();
        request.addContact(contact);

        // Sends a request holding this one contact to contacts/add; the first contact in the reply
        // is taken as the saved one.
        ApiClient.getInstance(context).send(
                UrlBuilder.buildUrl(ApiPaths.API_HOST, "contacts/add")
                , request
                , new CompleteListener<ContactListResponse>() {
                    @Override
                    public void onComplete(Task2<ContactListResponse> task) {
                        ContactListResponse response = task.getResult();
                        // On failure the result keeps the server's error code and message, plus
                        // the first returned contact when the reply has one.
                        if (!task.isCompleted()) {
                            // Code 42 (the number is saved already) carries that contact, which
                            // the caller opens as on success.
                            liveData.setValue(new ResultBuilder().resolveWith(task.getErrorCode(), response != null && response.getContacts() != null && !response.getContacts().isEmpty() ? response.getContacts().get(0) : null, task.getMessage()));
                            return;
                        }

                        // A success with no contact in it cannot be stored, so it is reported as
                        // error code -9999 with no data.
                        if (response == null || response.getContacts() == null || response.getContacts().size() == 0) {
                            liveData.setValue(new ResultBuilder().resolveWith(-9999, null, null));
                            return;
                        }

                        // 存储到数据库
                        AppExecutors.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The server's copy is stored rather than the argument, so the
                                // local row matches what the server returned.
                                final ContactEntity addedContact = response.getContacts().get(0);

                                DatabaseManager
                                        .getInstance(context)
                                        .contactDao()
                                        .insert(addedContact);

                                liveData.postValue(new ResultBuilder().resolveWith(0, addedContact, null));
                            }
                        });

                    }
                });
        return liveData;
    }

    /**
     * 删除联系人
     */
    @NonNull
    public static LiveData<ResultBuilder<Placeholder>> deleteContact(@NonNull final Context context, @NonNull final ContactEntity contact) {
        // Same flow as addContact: a reset value, then the server call, then a local change only
        // after the server succeeds.
        final MediatorLiveData liveData = new MediatorLiveData();
        liveData.setValue(new ResultBuilder().resetFlags());

        ContactDeleteRequest request = new ContactDeleteRequest();
        request.addContactId(contact.id);

        ApiClient.getInstance(context).send(
                UrlBuilder.buildUrl(ApiPaths.API_HOST, "contacts/del")
                , request
                , new CompleteListener<Placeholder>() {
                    @Override
                    public void onComplete(Task2<Placeholder> task) {
                        // On failure the local row is kept and the result is built from the failed
                        // task.
                        if (!task.isCompleted()) {
                            liveData.setValue(new ResultBuilder().resolveFrom(task));
                            return;
                        }

                        AppExecutors.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after the server has confirmed the delete; the result
                                // is posted because this code runs on the executor.
                                DatabaseManager.getInstance(context).contactDao().delete(contact);

                                liveData.postValue(new ResultBuilder().resolveWith(0, null, null));
                            }
                        });
                    }
                });
        return liveData;
    }

    /**
     * 修改contactData
     */
    @NonNull
    public static LiveData<ResultBuilder<Placeholder>> updateContact(@NonNull final Context context, @NonNull final ContactEntity contact) {
        final MediatorLiveData liveData = new MediatorLiveData();
        liveData.setValue(new ResultBuilder().resetFlags());

        ContactUpdateRequest request = new ContactUpdateRequest();
        // The server receives only the id and the contact data, while the local update below
        // writes the whole entity.
        request.setContactId(contact.id);
        request.setContactData(contact.contactData);

        ApiClient.getInstance(context).send(
                UrlBuilder.buildUrl(ApiPaths.API_HOST, "contacts/update")
                , request
                , new CompleteListener<Placeholder>() {
                    @Override
                    public void onComplete(Task2<Placeholder> task) {
                        // A failed update leaves the local row unchanged.
                        if (!task.isCompleted()) {
                            liveData.setValue(new ResultBuilder().resolveFrom(task));
                            return;
                        }

                        AppExecutors.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager.getInstance(context).contactDao().update(contact);

                                liveData.postValue(new ResultBuilder().resolveWith(0, null, null));
                            }
                        });
                    }
                });
        return liveData;
    }

    @NonNull
    public static LiveData<ContactEntity> findContact(@NonNull Context context, @NonNull String contactId) {
        // Reads only the local table and makes no server call.
        return DatabaseManager.getInstance(context).contactDao().observeContact(contactId);
    }

    /**
     * The saved contacts with this national number, read from the local table and updated with it.
     */
    @NonNull
    public static LiveData<List<ContactEntity>> findContacts(@NonNull Context context, final long nationalNumber) {
        // Filters in memory each time the whole table is emitted, rather than querying by number:
        // with nationalNumber 2025550123, only contacts whose phone number has exactly that
        // national number are kept.
        return Transformations.map(DatabaseManager.getInstance(context).contactDao().observeAll(), all -> {
            List<ContactEntity> found = new ArrayList<>();
            for (ContactEntity contact : all) {
                // Contacts with no contact data or no phone number are skipped instead of failing
                // the comparison.
                if (contact.contactData != null && contact.contactData.phoneNumber != null
                        && contact.contactData.phoneNumber.getNationalNumber() == nationalNumber) {
                    found.add(contact);
                }
            }
            return found;
        });
    }

    @NonNull
    public static LiveData<ResultBuilder<List<ContactEntity>>> loadContacts(@NonNull final Context context) {
        final MediatorLiveData liveData = new MediatorLiveData();
        liveData.setValue(new ResultBuilder().resetFlags());

        // The flag reads true until disableSync has stored false, so the first load, and any load
        // after enableSync, goes to the server.
        if (shouldSyncWithServer()) {
            liveData.setValue(new ResultBuilder().resetFlags());
            ApiClient.getInstance(context).send(
                    UrlBuilder.buildUrl(ApiPaths.API_HOST, "contacts/get")
                    , new RequestParams()
                    , new CompleteListener<ContactListResponse>() {
                        @Override
                        public void onComplete(final Task2<ContactListResponse> task) {
                            // 处理网络异常
                            if (!task.isCompleted()) {
                                // A network failure leaves the sync flag set, so the next load
                                // tries the server again, and no local source is attached to this
                                // LiveData.
                                final String errorText = task.getMessage();
                                liveData.setValue(new ResultBuilder().resolveWith(task.getErrorCode(), null, errorText));
                                return;
                            }

                            AppExecutors.get().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // 原则是,以服务器端的数据为准
                                    // 先清空本地数据
                                    try {
                                        // The server list is taken as the whole truth: the local
                                        // table is emptied first, so contacts deleted on the
                                        // server disappear locally too.
                                        DatabaseManager.getInstance(context).contactDao().deleteAll();
                                    } catch (Exception e) {
                                        throw new NullPointerException();
                                    }

                                    ContactListResponse response = task.getResult();
                                    // response.getContacts() 有可能为null
                                    if (response != null && response.getContacts() != null) {
                                        DatabaseManager.getInstance(context)
                                                .contactDao()
                                                .insertAll(response.getContacts());
                                    }

                                    // The flag is cleared only after the table has been rewritten,
                                    // so a failure earlier in this block leaves sync on for the
                                    // next load.
                                    onSyncCompleted();

                                    // Moves back to the main thread because loadLocalContacts
                                    // calls addSource, which must run there.
                                    net.syladex.yolocall.base.navigation.MainThread.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadLocalContacts(context, liveData);
                                        }
                                    });
                                }
                            });

                        }
                    });
        } else {
            // With no sync, results come straight from the local table.
            loadLocalContacts(context, liveData);
        }

        return liveData;
    }

    /**
     * Attaches the local table as a source. Each emission of the table replaces the result with
     * code 0 and the full list, so later local inserts, deletes and updates reach the same
     * observer.
     */
    @MainThread
    private static void loadLocalContacts(Context context, final MediatorLiveData<ResultBuilder<List<ContactEntity>>> liveData) {
        liveData.addSource(DatabaseManager.getInstance(context).contactDao().observeAll(), new Observer<List<ContactEntity>>() {
            public void onChanged(List<ContactEntity> contactEntities) {
                liveData.setValue(new ResultBuilder().resolveWith(
                        0
                        , contactEntities
                        , null));
            }
        });
    }

    /**
     * 判断是否需要与服务器进行强同步
     */
    private static boolean shouldSyncWithServer() {
        // A missing key counts as true, so syncing stays on until disableSync stores false.
        boolean should = YoloCache.getBoolean(ContactSyncKeys.SYNC_WITH_SERVER_KEY, true);
        Logger.log(TAG, "should sync with server: " + should);
        return should;
    }

    /**
     * 当完成与服务器的强同步后
     */
    private static void disableSync() {
        YoloCache.put(ContactSyncKeys.SYNC_WITH_SERVER_KEY, false);
    }

    /**
     * Call this to make the next loadContacts replace the local table with the server list.
     */
    public static void enableSync() {
        YoloCache.put(ContactSyncKeys.SYNC_WITH_SERVER_KEY, true);
    }

    /**
     * Looks up the local rows with this national number (the callers' "is it saved" check) and
     * never calls the server.
     */
    public static void deleteLocalContact(@NonNull final Context context,
                                          final long contactId,
                                          final CompleteListener<Placeholder> completeListener) {
        // Runs the lookup on the executor and reports through the listener via TaskDispatcher
        // instead of returning a value.
        AppExecutors.get().execute(new Runnable() {
            @Override
            public void run() {
                int affectedCount = 0;
                try {
                    // A failing query is logged and treated as zero matches, so it reports the
                    // same failure as having no saved contact.
                    affectedCount = DatabaseManager.getInstance(context).contactDao().countByPhone(contactId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Two matching rows give affectedCount 2 and setCompleted(true); the count itself
                // is not passed on.
                CompletedTask<Placeholder> task = new CompletedTask<>();
                // No saved contact with this number counts as a failure.
                if (affectedCount > 0) {
                    task.setCompleted(true);
                } else {
                    task.setCompleted(false);
                }
                TaskDispatcher.dispatch(task, completeListener);
            }
        });
    }

}
