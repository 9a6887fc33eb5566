/*
 * Screen for editing an existing contact: it loads the contact named by the "contact_id" intent
 * extra, fills name, number, region and avatar, and writes the edit back through
 * ContactRepository. An activity-scoped ContactViewModel holds two values: an integer code that
 * selects which validation hint is shown, and contact data chosen in the system phone picker,
 * which refills the form. On finish the current regionCode is resolved to a Country, the typed
 * digits become a PhoneNumber, and saveContact checks the name, sends a code request through
 * RegisterValidator and only then updates the stored contact. Any edit to either field resets the
 * hint code to 0.
 */
package net.syladex.yolocall.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.RegisterValidator;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.dialing.ContactPicker;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.network.ResultBuilder;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.util.AvatarLoader;

public class EditContactActivity extends CommonActivity implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener{

    ImageView closeButton;
    ImageView avatarView;
    private EditText nameEditText;
    private EditText phoneEditText;
    ImageView flagView;
    private TextView regionNameView;
    private TextView regionIsdCodeView;
    private TextView finishButton;
    private TextView phoneErrorView;
    private TextView nameErrorView;
    LinearLayout regionInfoLayout;
    LinearLayout regionCodeInfoLayout;
    /**
     * National number of the contact as loaded; used for the avatar and not updated when the phone
     * field is edited.
     */
    private long nationalNumber;
    /**
     * Region code of the current selection; set by loading, by the region picker and by a system
     * pick, and read when saving.
     */
    private String regionCode;
    ImageView goToSystemButton;
    /**
     * Kept so onRegionSelected can dismiss the picker it opened.
     */
    private RegionPickerDialog regionDialog;
    private ContactViewModel viewModel;
    private Pair<String, String> contactPair;
    /**
     * Id of the contact being edited; the saved entity carries the same id.
     */
    private String contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        setContentView(R.layout.activity_edit_contact);

        // Order matters: nameWatcher calls viewModel.setCount and the setText calls made by
        // loadContact can trigger it, so observeViewModel must assign viewModel before loadContact
        // runs.
        initViews();
        observeViewModel();
        loadContact();
    }

    private void initViews() {
        closeButton = findViewById(R.id.close_add_new_contact);
        avatarView = findViewById(R.id.edit_profile_avatar);
        nameEditText = findViewById(R.id.edit_contact_name);
        // The same watcher is attached to both fields, so editing either one clears the shown
        // hint.
        nameEditText.addTextChangedListener(nameWatcher);
        phoneEditText = findViewById(R.id.phone_number);
        phoneEditText.addTextChangedListener(nameWatcher);
        regionInfoLayout = findViewById(R.id.region_info);
        regionCodeInfoLayout = findViewById(R.id.region_code_info);
        flagView = findViewById(R.id.flag);
        regionNameView = findViewById(R.id.region_name);
        regionIsdCodeView = findViewById(R.id.region_isd_code);
        finishButton = findViewById(R.id.finish);
        phoneErrorView = findViewById(R.id.phone_error_hint);
        nameErrorView = findViewById(R.id.name_error_hint);
        goToSystemButton = findViewById(R.id.go_to_system);

        closeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        regionInfoLayout.setOnClickListener(this);
        regionCodeInfoLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        goToSystemButton.setOnClickListener(this);
    }

    private void loadContact() {
        // Same string as ContactKeys.EXTRA_CONTACT_ID.
        contactId = getIntent().getStringExtra("contact_id");
        ContactRepository.findContact(this, contactId).observe(this, new Observer<ContactEntity>() {
            @Override
            public void onChanged(ContactEntity contactEntity) {

                // Emissions without a contact or without contact data are skipped, leaving the
                // form as it is.
                if(contactEntity == null || contactEntity.contactData == null) {
                    return;
                }
                nationalNumber = contactEntity.contactData.getPhoneNumber().getNationalNumber();
                regionCode = contactEntity.contactData.getPhoneNumber().getRegionCode();
                nameEditText.setText(contactEntity.contactData.getName());
                // Puts the cursor at the end of the loaded name.
                nameEditText.setSelection(contactEntity.contactData.getName().length());
                // An empty stored region falls back to "CN", both for display and for the next
                // save.
                if(TextUtils.isEmpty(regionCode)){
                    regionCode = "CN";
                }
                // The phone field shows the national number in decimal; String.valueOf on a long
                // never produces leading zeros.
                phoneEditText.setText(String.valueOf(nationalNumber));
                // Region details arrive asynchronously; a failed or null result leaves the region
                // views unchanged.
                RegionManager.getInstance(EditContactActivity.this).fetchRegion(regionCode, new CompleteListener<Country>() {
                    @Override
                    public void onComplete(@NonNull Task2<Country> task) {
                        if (task.isCompleted()) {
                            Country country = task.getResult();
                            if (country == null) {
                                return;
                            }

                            regionNameView.setText(country.getName());
                            regionIsdCodeView.setText("+" + country.getDialingCode());
                            FlagImageLoader.load(getApplicationContext(),country.getCountryCode(), flagView);
                        }
                    }
                });

                AvatarLoader.loadAvatar(getApplicationContext(), nationalNumber, avatarView, true);
            }
        });
    }

    private void observeViewModel() {
        // Scoped to this activity, so the hint code and picked data survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        viewModel.getCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 0 hides the error hints; the other codes pick which hint is shown
                switch (integer) {
                    case 0:
                        phoneErrorView.setVisibility(View.GONE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        break;

                    // Set by saveContact when the code request fails; codes without a case below
                    // leave both hints as they were.
                    case 27:
                        phoneErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        phoneErrorView.setText(getString(R.string.auth_error_phone_text_error));
                        break;

                    case 1001:
                        phoneErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        phoneErrorView.setText(getString(R.string.auth_error_phone_empty));
                        break;

                    // Set by saveContact when the name is empty; only the name hint is shown.
                    case 1006:
                        phoneErrorView.setVisibility(View.GONE);
                        nameErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setText((getString(R.string.contact_name_empty)));
                        break;
                }
            }
        });

        // Fed by onActivityResult after a system pick; refills the form and, once the region
        // resolves, regionCode, so the next save uses the picked region.
        viewModel.getContactData().observe(this, new Observer<ContactData>() {
            @Override
            public void onChanged(ContactData contactData) {
                if (contactData != null) {
                    nameEditText.setText(contactData.getName());
                    // These setText calls fire nameWatcher, which resets the hint code to 0.
                    nameEditText.setSelection(contactData.getName().length());
                    phoneEditText.setText(String.valueOf(contactData.getPhoneNumber().getNationalNumber()));
                    RegionManager.getInstance(getApplicationContext())
                            .fetchRegion(contactData.getPhoneNumber().getRegionCode(), new CompleteListener<Country>() {
                                @Override
                                public void onComplete(Task2<Country> task) {
                                    if (task.isCompleted()) {
                                        regionNameView.setText(task.getResult().getName());
                                        regionIsdCodeView.setText("+" + task.getResult().getDialingCode());
                                        FlagImageLoader.load(getApplicationContext(), task.getResult().getCountryCode(), flagView);
                                        regionCode = task.getResult().getCountryCode();
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_add_new_contact:
                // Reloads the avatar for the original number before closing.
                AvatarLoader.loadAvatar(getApplicationContext(), nationalNumber, avatarView, true);
                finish();
                break;

            case R.id.finish:
                // Saving first resolves regionCode to a Country, then PhoneNumberUtils combines it
                // with the raw digits in the phone field; if resolution does not complete, nothing
                // is saved and no hint appears.
                RegionManager.getInstance(getApplicationContext()).fetchRegion(regionCode, new CompleteListener<Country>() {
                    @Override
                    public void onComplete(@NonNull Task2<Country> task) {
                        if (task.isCompleted()) {
                            PhoneNumber phoneNumber = PhoneNumberUtils.fromCountryAndDigits(task.getResult(),
                                    phoneEditText.getText().toString());
                            saveContact(contactId,nameEditText.getText().toString(), phoneNumber);
                        }
                    }
                });
                break;

            case R.id.region_info:
                // Both region rows open the same picker, preselected with the current regionCode.
                regionDialog = RegionPickerDialog.showRegionPicker(regionCode, this, this);
                break;

            case R.id.region_code_info:
                regionDialog = RegionPickerDialog.showRegionPicker(regionCode, this, this);
                break;

            case R.id.go_to_system:
                pickContactFromSystem();
                break;
        }

    }

    @Override
    public void onRegionSelected(Country selectedRegion) {
        // Updates the shown region and regionCode at once; the phone number itself is rebuilt only
        // when finish is tapped.
        regionNameView.setText(selectedRegion.getName());
        regionIsdCodeView.setText("+" + selectedRegion.getDialingCode());
        FlagImageLoader.load(getApplicationContext(), selectedRegion.getCountryCode(), flagView);
        regionCode = selectedRegion.getCountryCode();
        if(regionDialog != null) {
            regionDialog.dismiss();
        }
    }

    private void pickContactFromSystem() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The system contacts' phone-number directory type, so the picker lists phone entries.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        // This request code comes back in onActivityResult and is handed to
        // ContactPicker.readContact.
        startActivityForResult(intent, 12289);
    }

    private void saveContact(String contactId, String name, PhoneNumber phoneNumber) {
        // An empty or null name sets code 1006 and stops before any network call.
        if (TextUtils.isEmpty(name)) {
            viewModel.setCount(1006);
            return;
        }

        // The number is sent as country code plus decimal national number; the contact is stored
        // only if this call completes, otherwise code 27 shows the phone error.
        RegisterValidator.sendSmsCodeTo(phoneNumber.getCountryCode(), String.valueOf(phoneNumber.getNationalNumber()), new CompleteListener<Placeholder>() {
            @Override
            public void onComplete(Task2<Placeholder> task) {
                if (task.isCompleted()) {
                    // A new entity with the original id and the edited name and number.
                    ContactEntity contact = new ContactEntity();
                    contact.contactData = new ContactData(name, phoneNumber);
                    contact.id = contactId;
                    // The loading dialog stays up until the update reports a loaded result.
                    LoadingDialog dialog = LoadingDialog.showLoading(EditContactActivity.this);
                    ContactRepository.updateContact(getApplicationContext(), contact) .observe(EditContactActivity.this, new Observer<ResultBuilder<Placeholder>>() {
                        @Override
                        public void onChanged(ResultBuilder<Placeholder> result) {
                            if (!result.isLoaded()) {
                                return;
                            }

                            dialog.dismiss();
                            // Error code 42 is handled the same as success: the detail screen for
                            // this id opens and the editor closes. Any other failure only
                            // dismisses the loading dialog and keeps the form open.
                            if (result.isCompleted() || result.getErrorCode() == 42) {
                                ContactDetailActivity.start(EditContactActivity.this, contact.id);
                                finish();
                            }
                        }
                    });


                } else
                    viewModel.setCount(27);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code and data intent go to ContactPicker.readContact; resultCode is not
        // passed on.
        ContactPicker.readContact(this, requestCode, data, new ContactPicker.ContactCallback(){
            @Override
            public void onContactResult(@NonNull ContactData contact) {
                if (contact == null) {
                    return;
                }
                // Copies name and number into a new ContactData and posts it, and the contactData
                // observer then refills the form.
                ContactData contactData = new ContactData(contact.getName(), contact.getPhoneNumber());
                viewModel.setContactData(contactData);
            }
        });
    }

    /**
     * Field initializer, so the watcher already exists when initViews attaches it to both fields.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change to name or phone hides the error hints through code 0.
            viewModel.setCount(0);
        }
    };
}
