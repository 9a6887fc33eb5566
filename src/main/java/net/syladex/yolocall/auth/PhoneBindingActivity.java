/*
 * Lets a user attach a phone number and password to their account: pick a region, request an SMS
 * code, type it in, and submit. Region, countdown, error code, password visibility, loading and
 * bind success are all observable values in AuthViewModel, and each observer here only repaints
 * views from them. Clicks first run a RegisterValidator, then ask the view model to send a code or
 * to bind. A successful bind builds a credit dialog and sets a success flag on the view model.
 * That flag's observer shows the dialog, and dismissing the dialog closes the activity.
 */
package net.syladex.yolocall.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.stats.BindCreditRecord;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.credit.util.CreditFormatter;

/**
 * Serves as the click listener for all seven clickable views and as the region picker's callback,
 * so onClick and onRegionSelected are the only entry points for user actions.
 */
public class PhoneBindingActivity extends CommonActivity implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener {
    private LinearLayout regionNameLayout, regionCodeLayout;
    private TextView regionName, regionIsdCode;
    private EditText phoneNumberInput, passwordInput;
    private ImageView flagView, closeView, showPasswordView;
    private TextView sendSmsButton, phoneNumberError, passwordError, smsCodeError, bindButton;
    private EditText smsCodeInput;
    /**
     * Set only while the region picker is showing; onRegionSelected dismisses it and sets it back
     * to null.
     */
    private RegionPickerDialog regionPicker;
    /**
     * Holds the most recently shown loading dialog so the loading observer can dismiss it when
     * loading turns false.
     */
    private LoadingDialog loadingDialog;
    private AuthViewModel viewModel;
    /**
     * Assigned by bindPhone on success and read by the bind result observer, so it must be
     * assigned before the success flag changes.
     */
    private CreditDialogBuilder resultDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        DisplayUtils.setLightStatusBar(getWindow(), true);
        // Views are looked up first because every observer below writes to them; the view model
        // comes next because the observers and the text watcher read it.
        bindViews();
        initViewModel();
        observeRegion();
        observeSmsCountdown();
        observeErrors();
        observePasswordVisibility();
        observeLoading();
        observeBindResult();
        // Listeners are attached last. LiveData delivers values only once the activity is started,
        // so the countdown observer's setClickable(false) runs after setOnClickListener, which
        // makes the button clickable.
        bindListeners();

    }

    private void initViewModel() {
        // Scoped to this activity, so the same view model instance is returned after a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        // Resets the error code to 0, which the error observer handles by hiding all three hints.
        viewModel.setResultCode(0);
    }

    private void bindViews() {
        regionNameLayout = (LinearLayout) findViewById(R.id.region_name_info);
        regionCodeLayout = (LinearLayout) findViewById(R.id.region_code_info);
        regionName = (TextView) findViewById(R.id.region_name);
        regionIsdCode = (TextView) findViewById(R.id.region_isd_code);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number);
        passwordInput = (EditText) findViewById(R.id.password);
        flagView = (ImageView) findViewById(R.id.flag);
        closeView = (ImageView) findViewById(R.id.close_binding);
        showPasswordView = (ImageView) findViewById(R.id.show_password);
        sendSmsButton = (TextView) findViewById(R.id.send_sms_code);
        phoneNumberError = (TextView) findViewById(R.id.phone_number_error_hint);
        passwordError = (TextView) findViewById(R.id.password_error_hint);
        smsCodeError = (TextView) findViewById(R.id.sms_code_error_hint);
        smsCodeInput = (EditText) findViewById(R.id.sms_code);
        bindButton = (TextView) findViewById(R.id.bind_phone);
    }

    private void bindListeners() {
        // Listen for data change
        passwordInput.addTextChangedListener(textWatcher);
        phoneNumberInput.addTextChangedListener(textWatcher);
        smsCodeInput.addTextChangedListener(textWatcher);

        sendSmsButton.setOnClickListener(this);
        regionNameLayout.setOnClickListener(this);
        regionCodeLayout.setOnClickListener(this);
        showPasswordView.setOnClickListener(this);
        regionIsdCode.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void observeRegion() {
        viewModel.getCountry().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(Country country) {
                // When user picked a new country.
                FlagImageLoader.load(getApplicationContext(), country.getCountryCode(), flagView);
                regionName.setText(country.getName());
                // A dialing code of 44 is shown as "+44"; this view is also clickable and opens
                // the region picker.
                String dialingCodeText = "+" + country.getDialingCode();
                regionIsdCode.setText(dialingCodeText);
            }
        });
    }

    private void observeSmsCountdown() {
        viewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer countdown) {
                // The Integer is unboxed here. At 0 the button gets the send-again text and takes
                // taps again; otherwise a value such as 42 is shown followed by the seconds
                // suffix, and the button stops taking taps.
                if (countdown == 0) {
                    sendSmsButton.setText(getString(R.string.fragment_auth_send_again));
                    sendSmsButton.setClickable(true);
                } else {
                    sendSmsButton.setText(countdown + getString(R.string.timer_second));
                    sendSmsButton.setClickable(false);
                }
            }
        });
    }

    private void observeErrors() {
        // With the different error code, set the error show each EditText.
        viewModel.getResultCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Each case shows at most one hint and hides the others. Of these codes, onClick
                // itself sets 1001 for an empty phone, 102 before sending, 101 before binding and
                // 27 after a failed validation.
                switch (integer) {
                    case 7:
                        phoneNumberError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        phoneNumberError.setText(getString(R.string.auth_error_user_already_exist));
                        break;
                    // Codes 24 and 23 leave the SMS code hint unchanged, unlike most other cases.
                    case 24:
                        phoneNumberError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        phoneNumberError.setText(getString(R.string.auth_error_security_check_failure));
                        break;
                    case 26:
                        smsCodeError.setVisibility(View.VISIBLE);
                        phoneNumberError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setText(getString(R.string.auth_error_sms_code_expired));
                        break;
                    case 22:
                        smsCodeError.setVisibility(View.VISIBLE);
                        phoneNumberError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setText(getString(R.string.auth_error_sms_code_error));
                        break;
                    case 27:
                        phoneNumberError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        phoneNumberError.setText(getString(R.string.auth_error_phone_text_error));
                        break;
                    case 23:
                        phoneNumberError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        phoneNumberError.setText(getString(R.string.auth_error_phone_number_not_supported));
                        break;
                    case 21:
                        passwordError.setVisibility(View.VISIBLE);
                        phoneNumberError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.auth_error_password_error));
                        break;


                    case 1001:
                        phoneNumberError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        phoneNumberError.setText(getString(R.string.auth_error_phone_empty));
                        break;
                    case 1002:
                        passwordError.setVisibility(View.VISIBLE);
                        phoneNumberError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 1003:
                        smsCodeError.setVisibility(View.VISIBLE);
                        phoneNumberError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setText(getString(R.string.auth_error_sms_code_empty));
                        break;
                    case 101:
                        phoneNumberError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        break;
                    case 102:
                        phoneNumberError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        break;
                    // Code 8 clears the hints and starts the resend countdown, which then drives
                    // the send button through the countdown observer.
                    case 8:
                        phoneNumberError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        viewModel.startCountdown();
                        break;
                    // Code 29 shows the same text as code 7.
                    case 29:
                        phoneNumberError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        phoneNumberError.setText(getString(R.string.auth_error_user_already_exist));
                        break;
                    // Code 0, set at start and on every text edit, and any code not listed both
                    // hide all hints.
                    case 0:
                    default:
                        phoneNumberError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        smsCodeError.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observePasswordVisibility() {
        // The agreed flag serves as the password-visible flag on this screen. It is set to false
        // before observing so the password starts masked and the toggle in onClick has a value to
        // negate.
        viewModel.setAgreed(false);
        viewModel.getAgreed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // Change the password visible.
                if (visible) {
                    showPasswordView.setImageResource(R.mipmap.ic_visible);
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod masks them.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordView.setImageResource(R.mipmap.ic_unvisible);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void observeLoading() {
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // A null value counts as not loading.
                if (loading != null && loading) {
                    // Each true value shows a new dialog, and its reference replaces the stored
                    // one.
                    loadingDialog = LoadingDialog.showLoading(PhoneBindingActivity.this);
                } else {
                    // Covers a false value arriving before any dialog has been shown.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * onClick always passes "bind" as cate.
     */
    private void sendSmsCode(PhoneNumber phoneNumber, String cate) {
        // cate selects which kind of SMS code is sent.
        viewModel.sendCode(phoneNumber, cate);
    }

    private void bindPhone(PhoneNumber phoneNumber, String password, String smsCode) {
        // The outcome comes back through the listener. Success prepares the result dialog, error
        // code 7 shows a toast, and any other failure shows a different toast.
        viewModel.bindCredit(getApplicationContext(), phoneNumber, password, smsCode, new CompleteListener<BindCreditRecord>() {
            @Override
            public void onComplete(Task2<BindCreditRecord> result) {
                if (result.isCompleted()) {
                    // Prepare the result dialog, then report the success to the view model, whose
                    // observer shows it.
                    resultDialog = new CreditDialogBuilder().setType((int) result.getResult().getBindCredit()).
                            setTitle(String.valueOf(result.getResult().getBindCredit())).
                            setMessage(getString(R.string.string_common_success)).
                            setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Dismissing the credit dialog finishes the activity, so the
                                    // screen stays open until the user closes the result.
                                    PhoneBindingActivity.this.finish();
                                }
                            });
                    // result.isCompleted() is true in this branch, so this posts true. It comes
                    // after resultDialog is assigned because the observer reads that field.
                    viewModel.setCanResend(result.isCompleted());
                } else if (result.getErrorCode() == 7) {
                    // Uses the same user-already-exist text as error code 7 in the error observer,
                    // but as a toast rather than a field hint.
                    ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.auth_error_user_already_exist));
                } else {
                    // All other failures get this fixed English message instead of a string
                    // resource.
                    ToastUtils.show(getApplicationContext(), "Network error! Please try again!");
                }
            }
        });
    }

    /**
     * Shows the dialog prepared by bindPhone each time the success flag becomes true; false values
     * do nothing. The Boolean is unboxed in the check.
     */
    private void observeBindResult() {
        viewModel.getCanResend().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Show the result dialog once binding succeeded.
                if (success) {
                    CreditFormatter.showCreditDialog(PhoneBindingActivity.this, resultDialog, 0L);
                }
            }
        });
    }

    // Clears the shown errors whenever an input changes.
    private TextWatcher textWatcher = new TextWatcher() {
        // Only afterTextChanged does any work; the interface requires the other two callbacks.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher instance serves all three fields, so any edit to the phone, password or
            // SMS code sets code 0 and hides every hint. viewModel is read when the callback runs,
            // which is after onCreate has set it.
            viewModel.setResultCode(0);
        }
    };


    @Override
    public void onClick(View v) {
        // A new validator is created on every click, including close and region clicks, and it
        // shares this activity's view model.
        RegisterValidator registerValidator = new RegisterValidator(viewModel);
        final PhoneNumber phoneNumber;
        // The phone number is built before the switch for every click. Empty text gives null, and
        // only the send and bind cases check for it.
        if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
            // Build the phone number from the selected country and the typed digits.
            phoneNumber = PhoneNumberUtils.fromCountryAndDigits(viewModel.getCountry().getValue(), phoneNumberInput.getText().toString());
        } else {
            phoneNumber = null;
        }
        switch (v.getId()) {
            case R.id.close_binding:
                finish();
                break;
            case R.id.send_sms_code:
                // When user click button to get SMS Code.
                if (phoneNumber == null) {
                    // Code 1001 shows the empty-phone hint, and the return skips the validator
                    // entirely.
                    viewModel.setResultCode(1001);
                    return;
                }
                // Copied into a final local so the anonymous callback can use it.
                final PhoneNumber fPhone = phoneNumber;
                registerValidator.validateAndSendCode(phoneNumber, passwordInput.getText().toString(), new CompleteListener<Placeholder>() {
                    @Override
                    public void onComplete(@NonNull Task2<Placeholder> task) {
                        // The validator sets the password hints itself and calls back only with
                        // the phone number check, so a failure here is code 27, the phone hint.
                        if (task.isCompleted()) {//验证并发送 短信
                            // Code 102 clears every hint before the code request is made.
                            viewModel.setResultCode(102);
                            // "bind" is passed as cate to the view model's sendCode.
                            sendSmsCode(fPhone, "bind");
                        } else {
                            viewModel.setResultCode(27);
                        }
                    }
                });
                break;
            case R.id.bind_phone:
                // When user click bind button to try get bind result.
                if (phoneNumber == null) {
                    viewModel.setResultCode(1001);
                    return;
                }
                final PhoneNumber fPhoneNumber = phoneNumber;
                registerValidator.validateAndRegister(phoneNumber, passwordInput.getText().toString(), smsCodeInput.getText().toString(), new CompleteListener<Placeholder>() {
                    @Override
                    public void onComplete(@NonNull Task2<Placeholder> task) {
                        if (task.isCompleted()) {//验证并且绑定
                            // Code 101 clears the hints. The password and SMS code are read again
                            // from the inputs when the callback runs, not when the button was
                            // clicked.
                            viewModel.setResultCode(101);
                            bindPhone(fPhoneNumber, passwordInput.getText().toString(), smsCodeInput.getText().toString());
                        } else {
                            // As in the send case, a failed check shows the phone text error hint.
                            viewModel.setResultCode(27);
                        }
                    }
                });
                break;
            case R.id.show_password:
                // Negates the current visibility flag; the observer then swaps the icon and the
                // transformation method.
                viewModel.setAgreed(!viewModel.getAgreed().getValue());
                // Moves the cursor after the last character, for example to position 8 for an
                // eight-character password, so toggling visibility leaves the cursor at the end.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.region_code_info:
                // Show the region picker; the chosen region comes back through onRegionSelected.
                regionPicker = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), this, this);
                break;
            case R.id.region_isd_code:
                // The ISD code view and the region name layout open the same picker, also passing
                // the current country's code.
                regionPicker = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), this, this);
                break;
            case R.id.region_name_info:
                regionPicker = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), this, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRegionSelected(Country country) {
        // Apply the chosen region and close the region picker if it is showing.
        viewModel.setCountry(country);
        if (regionPicker != null) {
            regionPicker.dismiss();
            // Cleared so that a later selection does not dismiss a dialog that is already closed.
            regionPicker = null;
        }
    }
}
