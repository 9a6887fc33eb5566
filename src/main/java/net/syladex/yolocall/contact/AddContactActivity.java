/*
 * Screen for adding a contact, with a name field, a phone field and a region picker whose dialing
 * code and flag are shown beside the number. Starting values come from intent extras, or from a
 * contact chosen with ContactPicker; a chosen contact is passed through ContactViewModel, and its
 * observer fills the fields. Validation results travel as integer codes through
 * viewModel.setCount, and the count observer shows the matching error text; any edit in either
 * field resets the code to 0. On finish, the region is resolved, the number is parsed and checked,
 * and the contact is saved through ContactRepository, after which the new contact's detail screen
 * opens.
 */
package net.syladex.yolocall.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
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
import net.syladex.yolocall.common.network.ResultBuilder;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.util.AvatarLoader;

public class AddContactActivity extends CommonActivity implements
        View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener {

    ImageView closeButton;
    ImageView avatarView;
    ImageView flagView;
    LinearLayout regionInfoLayout;
    LinearLayout regionCodeInfoLayout;
    ImageView goToSystemView;
    private EditText nameEdit, phoneEdit;
    private TextView regionNameView, isdCodeView, phoneErrorView, nameErrorView, finishView;
    /**
     * regionCode is the region the typed number is parsed against. It defaults to CN and is
     * updated by the picker and by a chosen contact.
     */
    private String regionCode, phoneText;
    private long nationalNumber;
    private RegionPickerDialog regionDialog;
    private ContactViewModel viewModel;

    /**
     * Both edit fields share this watcher, so editing either one clears whatever error is shown by
     * posting code 0.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            viewModel.setCount(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        setContentView(R.layout.activity_add_new_contact);
        // bindViews must come first because the next two calls write into the views.
        // observeViewModel must come before loadIntentData, because setText there fires the text
        // watcher, and the watcher calls viewModel.setCount.
        bindViews();
        observeViewModel();
        loadIntentData();
    }

    private void bindViews() {

        closeButton = findViewById(R.id.close_add_new_contact);
        avatarView = findViewById(R.id.edit_profile_avatar);
        nameEdit = findViewById(R.id.edit_contact_name);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit = findViewById(R.id.phone_number);
        phoneEdit.addTextChangedListener(textWatcher);
        regionInfoLayout = findViewById(R.id.region_info);
        regionCodeInfoLayout = findViewById(R.id.region_code_info);
        flagView = findViewById(R.id.flag);
        regionNameView = findViewById(R.id.region_name);
        isdCodeView = findViewById(R.id.region_isd_code);
        finishView = findViewById(R.id.finish);
        phoneErrorView = findViewById(R.id.phone_error_hint);
        nameErrorView = findViewById(R.id.name_error_hint);
        goToSystemView = findViewById(R.id.go_to_system);

        closeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        regionInfoLayout.setOnClickListener(this);
        regionCodeInfoLayout.setOnClickListener(this);
        finishView.setOnClickListener(this);
        goToSystemView.setOnClickListener(this);

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // A missing extra gives -1, so phoneText becomes "-1". Both "-1" and "0" are turned into
        // null below, which leaves the phone field empty.
        phoneText = "" + intent.getLongExtra("NationalNumber", -1);
        nationalNumber = intent.getLongExtra("NationalNumber", -1);
        regionCode = intent.getStringExtra("RegionCode");
        nameEdit.setText(intent.getStringExtra("contact_name"));
        nameEdit.setSelection(nameEdit.getText().length());
        // Falls back to CN when the RegionCode extra is missing or empty.
        if (TextUtils.isEmpty(regionCode))
            regionCode = "CN";
        if (TextUtils.equals(phoneText, "-1") || TextUtils.equals(phoneText, "0"))
            phoneText = null;
        phoneEdit.setText(phoneText);
        // The region arrives through a callback. The name, dialing code and flag are filled only
        // if the task completed with a non-null country.
        RegionManager.getInstance(this).fetchRegion(regionCode, new CompleteListener<Country>() {
            @Override
            public void onComplete(@NonNull Task2<Country> task) {
                if (task.isCompleted()) {
                    Country country = task.getResult();
                    if (country != null) {
                        regionNameView.setText(country.getName());
                        isdCodeView.setText("+" + country.getDialingCode());
                        FlagImageLoader.load(getApplicationContext(), country.getCountryCode(), flagView);
                    }
                }
            }
        });
        // The avatar is looked up by nationalNumber, which is -1 when the intent had no number.
        AvatarLoader.loadAvatar(getApplicationContext(), nationalNumber, avatarView, true);
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        // Codes come from the text watcher (0) and from saveContact (27, 1001, 1006). Any other
        // value leaves both error views as they are.
        viewModel.getCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                // 0: no error, 27: invalid phone, 1001: empty phone, 1006: empty name
                switch (result) {
                    case 0:
                        // The phone hint uses GONE and the name hint uses INVISIBLE, so only the
                        // phone hint gives up its space in the layout.
                        phoneErrorView.setVisibility(View.GONE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        break;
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
                    case 1006:
                        phoneErrorView.setVisibility(View.GONE);
                        nameErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setText(getString(R.string.contact_name_empty));
                        break;
                    default:
                        break;
                }

            }
        });
        viewModel.getContactData().observe(this, new Observer<ContactData>() {
            @Override
            public void onChanged(ContactData contactData) {
                // A value arrives here after a contact is chosen with ContactPicker in
                // onActivityResult.
                if (contactData != null) {
                    nameEdit.setText(contactData.getName());
                    nameEdit.setSelection(contactData.getName().length());
                    // A national number of 0 leaves whatever the phone field already holds.
                    if (contactData.getPhoneNumber().getNationalNumber() != 0)
                        phoneEdit.setText("" + contactData.getPhoneNumber().getNationalNumber());

                    // Unlike loadIntentData, this callback also sets regionCode, so a later finish
                    // parses the number against the chosen contact's region.
                    RegionManager.getInstance(getApplicationContext()).fetchRegion(contactData.getPhoneNumber().getRegionCode(),
                            new CompleteListener<Country>() {
                        @Override
                        public void onComplete(Task2<Country> task) {
                            if (task.isCompleted()) {
                                regionNameView.setText(task.getResult().getName());
                                isdCodeView.setText("+" + task.getResult().getDialingCode());
                                regionCode = task.getResult().getCountryCode();
                                FlagImageLoader.load(getApplicationContext(), task.getResult().getCountryCode(), flagView);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.region_info:
                // Tapping the region name or the dialing code opens the same picker, preselecting
                // regionCode. The dialog is kept so onRegionSelected can dismiss it.
                regionDialog = RegionPickerDialog.showRegionPicker(regionCode, this, this);
                break;
            case R.id.region_code_info:
                regionDialog = RegionPickerDialog.showRegionPicker(regionCode, this, this);
                break;
            case R.id.close_add_new_contact:
                AvatarLoader.loadAvatar(getApplicationContext(), nationalNumber, avatarView, true);
                finish();
                break;
            case R.id.finish:
                // The region is fetched again at save time, so the number is built from the
                // Country for the current regionCode. Nothing is saved if this lookup does not
                // complete.
                RegionManager.getInstance(getApplicationContext()).fetchRegion(regionCode, new CompleteListener<Country>() {
                    @Override
                    public void onComplete(@NonNull Task2<Country> task) {
                        if (task.isCompleted()) {
                            // The raw text of the phone field is parsed against the fetched
                            // country. saveContact treats a resulting national number of 0 as an
                            // empty phone.
                            PhoneNumber phoneNumber = PhoneNumberUtils.fromCountryAndDigits(
                                    task.getResult(),
                                    phoneEdit.getText().toString());
                            saveContact(nameEdit.getText().toString(), phoneNumber);
                        }
                    }
                });
                break;
            case R.id.go_to_system:
                // The chosen contact comes back through onActivityResult.
                ContactPicker.pickContact(this);
                break;
        }

    }

    @Override
    public void onRegionSelected(Country country) {
        regionNameView.setText(country.getName());
        isdCodeView.setText("+" + country.getDialingCode());
        FlagImageLoader.load(getApplicationContext(), country.getCountryCode(), flagView);
        regionCode = country.getCountryCode();
        if (regionDialog != null) {
            regionDialog.dismiss();
        }
    }

    /**
     * Checks run in order: empty number (1001), then empty name (1006), then an asynchronous
     * validity check (27), and only the first failure is reported. For example, an empty name
     * together with an empty number reports only 1001.
     */
    private void saveContact(final String displayName, final PhoneNumber phoneNumber) {

        if (phoneNumber.getNationalNumber() == 0) {
            viewModel.setCount(1001);
            return;
        } else if (TextUtils.isEmpty(displayName)) {
            viewModel.setCount(1006);
            return;
        }

        PhoneNumberUtils.isValid(phoneNumber, new CompleteListener<Placeholder>() {
            @Override
            public void onComplete(@NonNull Task2<Placeholder> task) {
                if (!task.isCompleted()) {
                    viewModel.setCount(27);
                    return;
                }
                ContactEntity contactEntity = new ContactEntity();
                contactEntity.contactData = new ContactData(displayName, phoneNumber);

                // The loading dialog appears only after validation passes. The repository observer
                // below dismisses it once the result is loaded.
                final LoadingDialog loading = LoadingDialog.showLoading(AddContactActivity.this);

                ContactRepository.addContact(AddContactActivity.this, contactEntity).observe(AddContactActivity.this, new Observer<ResultBuilder<ContactEntity>>() {
                    @Override
                    public void onChanged(ResultBuilder<ContactEntity> contactEntityResultBuilder) {
                        // Updates sent before loading finishes are ignored.
                        if (!contactEntityResultBuilder.isLoaded()) {
                            return;
                        }
                        if (contactEntityResultBuilder.isLoaded()) {
                            loading.dismiss();
                        }
                        // Error code 42 is handled like success: the detail screen opens with the
                        // returned entity's id and this screen closes. Any other error only hides
                        // the loading dialog and keeps the form open.
                        if (contactEntityResultBuilder.isCompleted() || contactEntityResultBuilder.getErrorCode() == 42) {
                            ContactDetailActivity.start(AddContactActivity.this, contactEntityResultBuilder.getResult().id);
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to ContactPicker.readContact together with its request
        // code and data.
        ContactPicker.readContact(this, requestCode, data, new ContactPicker.ContactCallback() {
            @Override
            public void onContactResult(@NonNull ContactData contactData) {

                if (contactData == null) {
                    return;
                }

                // The view model receives a new ContactData holding only the name and phone
                // number. Its observer then fills the fields and the region.
                ContactData data = new ContactData(contactData.getName(), contactData.getPhoneNumber());
                viewModel.setContactData(data);
            }
        });
    }

}
