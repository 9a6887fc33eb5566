/*
 * Every public entry point hands its work to AppExecutors and returns a new LiveData that a
 * background post fills later. loadContacts and getSystemContact only check the permission.
 * importContacts and refreshContacts may first ask for it and wait on PermissionViewModel. All
 * reads go through query, which builds and sorts the whole list each time. The static listener is
 * shared by every load, so one caller's setListener affects all of them.
 */
package net.syladex.yolocall.call.syscontact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.permission.PermissionHelper;
import net.syladex.yolocall.base.permission.PermissionViewModel;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.SystemContactEntity;
import net.syladex.yolocall.common.network.ApiResult;

/**
 * The device's contacts, read from the contacts provider with one entry per phone number, sorted
 * by name with names that don't start with a letter last. Importing asks for READ_CONTACTS and
 * records that the import was done; from then on the list is read again on each load. Each read
 * runs off the main thread, between the listener's onLoadStart and onLoadEnd.
 */
public class SystemContactManager {

    /**
     * True once the device contacts were imported.
     */
    public static final String IMPORTED_KEY = "sp_key_contact_system_contact";

    // The permission request type reported back through PermissionViewModel.
    private static final int REQUEST_TYPE_READ_CONTACTS = 3;

    /**
     * A single listener for all loads; setting a new one replaces the old one, and null turns the
     * callbacks off.
     */
    private static SystemContactListener listener;

    public interface SystemContactListener {
        void onLoadStart();

        void onLoadEnd();
    }

    public static void setListener(SystemContactListener listener) {
        SystemContactManager.listener = listener;
    }

    /**
     * Reads the device contacts; fails with code -1 without the permission.
     */
    public static LiveData<ApiResult<List<SystemContactEntity>>> loadContacts() {
        // A fresh LiveData per call, set exactly once by the background read, either with the list
        // or with the -1 failure.
        MutableLiveData<ApiResult<List<SystemContactEntity>>> result = new MutableLiveData<>();
        read(BaseApplication.getAppContext(), result);
        return result;
    }

    /**
     * Asks for the permission when it is missing, then reads the contacts and records the import.
     * A refused permission gives no result.
     */
    public static LiveData<ApiResult<List<SystemContactEntity>>> importContacts(final BaseActivity activity) {
        final MutableLiveData<ApiResult<List<SystemContactEntity>>> result = new MutableLiveData<>();
        final String[] permissions = {Manifest.permission.READ_CONTACTS};
        // When the permission is already granted the read starts at once, and no observer or
        // dialog is involved.
        if (PermissionHelper.hasPermissions(activity, permissions)) {
            read(activity.getApplicationContext(), result);
            return result;
        }
        // The view model is scoped to the activity, so this is the same instance that the
        // permission flow reports request types to.
        final MutableLiveData<Integer> permissionResult =
                ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult();
        // The observer lives as long as the activity. LiveData hands a new active observer its
        // latest value, so a 3 still held from an earlier request also starts the read. If no
        // report of type 3 ever comes, result is never set.
        permissionResult.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                if (type != null && type == REQUEST_TYPE_READ_CONTACTS) {
                    // Detaching before the read means a later report of the same type cannot start
                    // a second read into the same result.
                    permissionResult.removeObserver(this);
                    read(activity.getApplicationContext(), result);
                }
            }
        });
        PermissionHelper.requestPermissions(activity,
                activity.getString(R.string.contact_rationale_read_contacts),
                REQUEST_TYPE_READ_CONTACTS, permissions);
        return result;
    }

    /**
     * Reads the contacts again, asking for the permission if it was taken back.
     */
    public static LiveData<ApiResult<List<SystemContactEntity>>> refreshContacts(BaseActivity activity) {
        // Takes exactly the import path, so a successful refresh also sets IMPORTED_KEY again.
        return importContacts(activity);
    }

    /**
     * The entry with this id, or null when the device has none.
     */
    public static LiveData<SystemContactEntity> getSystemContact(final String id) {
        final MutableLiveData<SystemContactEntity> result = new MutableLiveData<>();
        final Context context = BaseApplication.getAppContext();
        // Runs the full query and scans it in order, so the first row with a matching id wins.
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SystemContactEntity found = null;
                // Without the permission nothing is queried, and null is posted just as for an
                // unknown id.
                if (hasPermission(context)) {
                    for (SystemContactEntity entity : query(context)) {
                        // The id is the phone row's _ID from the query projection, so it names one
                        // number, not a whole contact.
                        if (entity.id.equals(id)) {
                            found = entity;
                            break;
                        }
                    }
                }
                result.postValue(found);
            }
        });
        return result;
    }

    private static void read(final Context context, final MutableLiveData<ApiResult<List<SystemContactEntity>>> result) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The listener is read once, so onLoadStart and onLoadEnd go to the same listener
                // even if setListener runs during the read.
                SystemContactListener current = listener;
                if (current != null) {
                    current.onLoadStart();
                }
                ApiResult<List<SystemContactEntity>> apiResult = new ApiResult<>();
                if (hasPermission(context)) {
                    // Code 0 carries the sorted list. The import flag is written on every
                    // successful read, including those started by loadContacts.
                    apiResult.set(0, query(context), null);
                    YoloCache.put(IMPORTED_KEY, true);
                } else {
                    // Code -1 carries no list and the permission name as its third value.
                    apiResult.set(-1, null, Manifest.permission.READ_CONTACTS);
                }
                // postValue delivers on the main thread later, so onLoadEnd can run before
                // observers see the result.
                result.postValue(apiResult);
                if (current != null) {
                    current.onLoadEnd();
                }
            }
        });
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Numbers without a plus sign are read as numbers of the current region; numbers that don't
     * parse are left out.
     */
    private static List<SystemContactEntity> query(Context context) {
        List<SystemContactEntity> contacts = new ArrayList<>();
        Country region = RegionManager.getInstance(context).getCurrentRegion();
        // With no current region the default region is null, so only numbers that begin with +
        // parse, and the rest are dropped by the catch below.
        String defaultRegion = region == null ? null : region.getCountryCode();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // The column order fixes the indexes used below: 0 is the row id, 1 the display name and 2
        // the number.
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // No selection or sort order is given, so every phone row on the device is returned. A
        // contact with two numbers yields two entities with the same name.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        // A null cursor yields an empty list, and the sort is skipped.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                try {
                    // With region GB, "020 7946 0000" parses to country code 44 and national
                    // number 2079460000, and getRegionCodeForNumber gives "GB".
                    Phonenumber.PhoneNumber parsed = util.parse(number, defaultRegion);
                    PhoneNumber phoneNumber = new PhoneNumber(util.getRegionCodeForNumber(parsed),
                            parsed.getCountryCode(), parsed.getNationalNumber());
                    SystemContactEntity entity = new SystemContactEntity();
                    entity.id = cursor.getString(0);
                    entity.contactData = new ContactData(cursor.getString(1), phoneNumber);
                    contacts.add(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // The finally block closes the cursor even when something in the loop throws outside
            // the inner catch.
            cursor.close();
        }
        // Names are trimmed, and a null name counts as empty. Entries whose names start with a
        // letter come first, and each group is ordered ignoring case. For example, "bob", "
        // Alice", "123" and "" sort as Alice, bob, "", 123.
        Collections.sort(contacts, new Comparator<SystemContactEntity>() {
            @Override
            public int compare(SystemContactEntity a, SystemContactEntity b) {
                String nameA = a.contactData.getName() == null ? "" : a.contactData.getName().trim();
                String nameB = b.contactData.getName() == null ? "" : b.contactData.getName().trim();
                boolean letterA = startsWithLetter(nameA);
                boolean letterB = startsWithLetter(nameB);
                if (letterA != letterB) {
                    return letterA ? -1 : 1;
                }
                return nameA.compareToIgnoreCase(nameB);
            }
        });
        return contacts;
    }

    private static boolean startsWithLetter(String name) {
        if (name.isEmpty()) {
            return false;
        }
        // Only ASCII A to Z count as letters, so "Émile" or a name in another script sorts with
        // the non-letters. Locale.US keeps the uppercasing the same on every device, for example
        // for "i" under a Turkish locale.
        char first = name.substring(0, 1).toUpperCase(Locale.US).charAt(0);
        return first >= 'A' && first <= 'Z';
    }
}
