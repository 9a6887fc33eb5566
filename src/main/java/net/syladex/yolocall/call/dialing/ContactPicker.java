/*
 * Lets the user pick a phone contact and turns the pick into a call. pickContact launches the
 * system picker at once if READ_CONTACTS is granted. Otherwise it requests the permission with
 * type 2 and observes PermissionViewModel until that type is reported, then launches the picker.
 * The host's onActivityResult hands the result to onContactPicked or readContact. readContact
 * queries the name and number, strips separators, parses the number asynchronously and delivers a
 * ContactData to the callback. onContactPicked wraps that ContactData in a Callee and opens the
 * call confirm dialog.
 */
package net.syladex.yolocall.call.dialing;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.permission.PermissionHelper;
import net.syladex.yolocall.base.permission.PermissionViewModel;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;

import java.lang.ref.WeakReference;

/**
 * [pick phone number from contact]
 * <p>
 */
public class ContactPicker {

    /**
     * The picker is launched with this code, and it is the only code readContact accepts; a result
     * forwarded with any other code is dropped without a callback.
     */
    public static final int REQUEST_CODE_PICK_CONTACT = 0x3001;

    /**
     * Holds the last permission observer weakly, so a repeat call can unregister it first and the
     * static field does not keep the captured activity alive.
     */
    private static WeakReference<Observer<Integer>> sPermissionObserver;

    public static void pickContact(final BaseActivity activity) {
        // The activity both hosts the permission request and receives the picker result.
        pickContact(activity, activity);
    }

    public static void pickContact(final BaseActivity activity, final Object target) {

        if (PermissionHelper.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS})) {

            startPicker(target);

        } else {

            // Request type 2 is the value the observer below waits for; changing one means
            // changing the other.
            PermissionHelper.requestPermissions(activity,
                    activity.getString(R.string.activity_call_rationale_record_audio),
                    2,
                    new String[]{Manifest.permission.READ_CONTACTS});
            //get permission result
            Observer<Integer> previous = sPermissionObserver == null ? null : sPermissionObserver.get();
            // Without removing the earlier observer, two calls before a grant would leave two
            // observers, each starting its own picker.
            if (previous != null) {
                ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().removeObserver(previous);
            }
            Observer<Integer> observer = new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    // same request type as passed above
                    if (integer == 2) {
                        // Removing itself before launching makes one reported grant start exactly
                        // one picker.
                        ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().removeObserver(this);
                        startPicker(target);
                    }
                }
            };
            sPermissionObserver = new WeakReference<>(observer);
            ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().observe(activity, observer);

        }
    }

    private static void startPicker(Object activity_or_fragment) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //限制Intent的结果
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

        try {
            // A fragment is checked first so the result reaches the fragment's onActivityResult; a
            // target of any other type launches nothing.
            if (activity_or_fragment instanceof BaseFragment) {
                ((BaseFragment) activity_or_fragment).startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
            } else if (activity_or_fragment instanceof BaseActivity) {
                ((BaseActivity) activity_or_fragment).startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
            }
        } catch (Throwable e) {
            // A failed launch, such as no app handling ACTION_PICK, is only printed.
            e.printStackTrace();
        }
    }

    public static void onContactPicked(final FragmentActivity activity, int requestCode, Intent data) {
        // Only a parsed contact leads to the confirm dialog; a wrong code, missing data or an
        // incomplete parse shows nothing.
        readContact(activity, requestCode, data, new ContactCallback() {
            @Override
            public void onContactResult(@NonNull ContactData contactData) {
                if (contactData == null) {
                    return;
                }
                Callee callee = new Callee();
                callee.contactData = contactData;
                CallManager.showCallConfirmDialog(activity, callee);
            }
        });
    }

    /**
     * The returned value is null on every path; the contact reaches the caller only through the
     * callback, after the asynchronous parse finishes.
     */
    @Nullable
    public static ContactData readContact(final FragmentActivity activity, int requestCode, Intent data, final ContactCallback callback) {
        if (requestCode != REQUEST_CODE_PICK_CONTACT) {
            return null;
        }
        if (data == null) {
            return null;
        }
        //处理返回的数据
        try {

            Uri uri = data.getData();
            // Get the PhoneNumber Data from the URI
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);

            String contactName = "";
            String contactNumber = "";
            //获得号码
            while (cursor.moveToNext()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            cursor.close();
            if (!TextUtils.isEmpty(contactNumber)) {
                // Dashes become spaces, then all spaces are removed, so "12-34 56" becomes
                // "123456".
                contactNumber = contactNumber.replaceAll("-", " ");
                contactNumber = contactNumber.replaceAll(" ", "");
            }

            final String finalContactName = contactName;

            PhoneNumberUtils.parseAsync(activity, contactNumber, new CompleteListener<PhoneNumber>() {
                @Override
                public void onComplete(@NonNull Task2<PhoneNumber> task) {
                    // An incomplete parse ends here without calling back.
                    if (!task.isCompleted()) {
                        return;
                    }
                    ContactData contactData = new ContactData(finalContactName, task.getResult());
                    callback.onContactResult(contactData);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface ContactCallback {
        void onContactResult(@NonNull ContactData contactData);
    }

}
