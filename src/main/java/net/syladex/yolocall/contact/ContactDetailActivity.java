/*
 * Shows one saved contact, found by the contact_id extra, with its avatar, flag, name, dialing
 * code and national number. It also offers buttons to call the contact, open an options sheet and
 * invite friends. The contact arrives asynchronously from ContactRepository.findContact, so
 * contact is null until then. The options sheet reports back through onEdit, onDelete and
 * onCancel, each of which first dismisses it. The invite button's text comes from the cloud config
 * credit amount, and the bottom area is hidden when there is no profile or the user is not
 * verified.
 */
package net.syladex.yolocall.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ContactOptionsSheet;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ResultBuilder;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.InviteFriendsActivity;
import net.syladex.yolocall.util.AvatarLoader;

public class ContactDetailActivity extends CommonActivity implements ContactOptionsSheet.ContactOptionsListener {

    private ImageView closeButton, avatarView, flagView, callView, menuView;
    private TextView nameView, isdCodeView, phoneView;
    /**
     * Read from the intent in loadContact and stays null if the intent had no extras. It is passed
     * to the options sheet and to the edit screen.
     */
    private String contactId;
    /**
     * Holds the latest non-null entity from the repository observer and is null until the first
     * one arrives.
     */
    private ContactEntity contact;
    private ContactOptionsSheet menuDialog;
    private View bottomView;
    private Button inviteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        setContentView(R.layout.activity_contact_detail);
        bindViews();
        // loadContact and setListeners both need the views from bindViews. The call button checks
        // contact itself, because loading is asynchronous.
        loadContact();
        setListeners();
    }

    private void bindViews() {
        closeButton = findViewById(R.id.close_contact_detail);
        avatarView = findViewById(R.id.contact_avatar);
        flagView = findViewById(R.id.flag);
        callView = findViewById(R.id.call_contact);
        menuView = findViewById(R.id.contact_menu);
        bottomView = findViewById(R.id.bottom_btn);
        inviteButton = findViewById(R.id.finish);
        nameView = findViewById(R.id.contact_name);
        isdCodeView = findViewById(R.id.region_isd_code);
        phoneView = findViewById(R.id.contact_phone);
    }

    private void setListeners() {
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The call gets a copy holding only the name and phone number, not the stored
                // entity. Nothing happens until contact is loaded.
                if (contact == null) {
                    return;
                }
                ContactEntity contactEntity = new ContactEntity();
                contactEntity.contactData = new ContactData();
                contactEntity.contactData.setName(contact.contactData.getName());
                PhoneNumber phoneNumber = new PhoneNumber(contact.contactData.phoneNumber.getRegionCode(),
                        contact.contactData.phoneNumber.getCountryCode(), contact.contactData.phoneNumber.getNationalNumber());
                contactEntity.contactData.setPhoneNumber(phoneNumber);

                CallManager.callContact(ContactDetailActivity.this, contactEntity);
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteFriendsActivity.start(ContactDetailActivity.this, "contact_detail");
            }
        });

        // The button text is set again on each non-null cloud config value, with the invite credit
        // amount formatted into the string resource.
        CloudConfigViewModel cloudConfigViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
        cloudConfigViewModel.getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse cloudConfigResponse) {
                if (cloudConfigResponse == null) {
                    return;
                }
                inviteButton.setText(getResources().getString(R.string.credit_invite_info, CreditFormatter.format(cloudConfigResponse.getCreditInvite())));
            }
        });
    }

    private void showMenu() {
        // A new sheet is created on every tap and kept in menuDialog, so the listener callbacks
        // can dismiss it.
        menuDialog = new ContactOptionsSheet(contactId);
        menuDialog.setListener(this);
        menuDialog.show(getSupportFragmentManager(), "bottom");
    }

    private void loadContact() {
        Intent intent = getIntent();
        // Without extras, no contact is loaded, and the bottom-area check below is skipped as
        // well, because it comes after this return.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        contactId = intent.getStringExtra("contact_id");
        // The observer is tied to this activity's lifecycle, so later changes to the stored
        // contact refresh the views. A null value is ignored and keeps the previous values on
        // screen.
        ContactRepository.findContact(getApplicationContext(), contactId).observe(this, new Observer<ContactEntity>() {
            @Override
            public void onChanged(ContactEntity contactEntity) {
                if (contactEntity == null) {
                    return;
                }
                contact = contactEntity;

                PhoneNumber number = contactEntity.contactData.getPhoneNumber();
                AvatarLoader.loadAvatar(getApplicationContext(),
                        number.getNationalNumber(),
                        avatarView, true);
                FlagImageLoader.load(getApplicationContext(), number.getRegionCode(), flagView);

                nameView.setText(contactEntity.contactData.getName());
                // Only the national number is shown here; the country code goes in the separate
                // dialing-code view.
                phoneView.setText(number.getNationalNumber() + "");
                isdCodeView.setText("+" + number.getCountryCode());
            }
        });

        // When there is no profile or the user is not verified, the invite area is hidden.
        // INVISIBLE keeps its space in the layout.
        if (AuthManager.getInstance(getApplicationContext()).getUserProfile() == null ||
                !AuthManager.getInstance(getApplicationContext()).getUser().isVerified()) {
            bottomView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onEdit() {
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }

        // The same contact_id is passed on and this screen is finished, so going back from the
        // editor does not return here.
        Intent intent = new Intent(ContactDetailActivity.this, EditContactActivity.class);
        intent.putExtra("contact_id", contactId);
        ActivityNavigator.navigate(ContactDetailActivity.this, intent);
        finish();
    }

    @Override
    public void onDelete() {
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }

        // The loading dialog appears even when contact is null. Deletion is requested only if the
        // contact has loaded.
        final LoadingDialog loading = LoadingDialog.showLoading(this);
        if (contact != null) {
            ContactRepository.deleteContact(ContactDetailActivity.this, contact).observe(ContactDetailActivity.this, new Observer<ResultBuilder<Placeholder>>() {
                @Override
                public void onChanged(ResultBuilder<Placeholder> t) {
                    if (t.isLoaded()) {
                        loading.dismiss();
                    }
                }
            });
        }
        // finish() runs right after the delete request, without waiting for its result.
        finish();
    }

    @Override
    public void onCancel() {
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    /**
     * Opens the detail screen for a contact id, which AddContactActivity does after a save. The id
     * becomes the contact_id extra that loadContact reads.
     */
    public static void start(@NonNull Context context, @NonNull String contactId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("contact_id", contactId);
        ActivityNavigator.navigate(context, intent);
    }

}
