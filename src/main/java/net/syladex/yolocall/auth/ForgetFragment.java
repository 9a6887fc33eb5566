/*
 * Runs a password-reset screen: the user picks a region, types a phone number, a new password and
 * an SMS code, asks for the code, and then submits the reset. Clicks are checked locally first,
 * then passed to an AuthValidator, and on success sent through the AuthViewModel. The
 * fragment-scoped view model holds the state that the fragment only observes: region, error code,
 * resend countdown, loading flag and password visibility. Every outcome is written as an integer
 * error code, and one observer turns that code into at most one visible hint. Views are looked up
 * in onViewCreated, and everything that needs the view model is wired afterwards in
 * onActivityCreated.
 */
package net.syladex.yolocall.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.report.event.AuthReportUtils;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;

/**
 * 忘记密码界面
 *
 */
public class ForgetFragment extends BaseFragment implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener {
    /**
     * The inflated layout, kept so that initView can look up every child view from it.
     */
    private View rootView;
    private ImageView finishButton;
    private TextView resetPasswordButton;
    private TextView sendSmsCodeButton;
    private ShadowView sendSmsShadow;
    private ImageView showPasswordIcon;
    private ImageView hidePasswordIcon;
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private LinearLayout regionNameInfoLayout;
    private LinearLayout regionCodeInfoLayout;
    private ImageView flagImage;
    private TextView regionNameText;
    private TextView regionIsdCodeText;
    private TextView phoneErrorHint;
    private TextView passwordErrorHint;
    private TextView smsCodeErrorHint;

    /**
     * Holds the open region picker so onRegionSelected can dismiss it; null when no picker is
     * shown.
     */
    private RegionPickerDialog regionPickDialog;
    /**
     * The loading dialog currently on screen, or null when none is showing; the loading observer
     * keeps at most one open.
     */
    private LoadingDialogFragment loadingDialog = null;

    /**
     * Obtained in initViewModel, so it is null until onActivityCreated runs; anything that touches
     * it must come after that.
     */
    private AuthViewModel viewModel;

    /**
     * Despite its name, initEvent attaches this one watcher to the phone, password and SMS code
     * fields, so editing any of them clears the current error.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Error code 0 makes the error observer hide all three hints.
            viewModel.setErrorCode(0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_auth_forget, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only finds views here; listeners are attached later in initEvent, once the view model
        // exists.
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model must be created first, because every observer and the shared text watcher
        // call it. The watchers are attached last, so no text change can reach a null view model.
        initViewModel();
        observeRegion();
        observeCountdown();
        observeErrorHints();
        observePasswordVisibility();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // A fresh validator wrapping the shared view model is built for each click.
        final AuthValidator authValidator = new AuthValidator(viewModel);
        // The phone number is parsed before the switch on every click, even for buttons that don't
        // use it. Empty input gives null, and the send and reset branches treat null as error
        // 1001.
        final PhoneNumber phoneNumber = TextUtils.isEmpty(phoneNumberInput.getText().toString()) ? null :
                PhoneNumberUtils.fromCountryAndDigits(viewModel.getRegion().getValue(), phoneNumberInput.getText().toString());

        switch (v.getId()) {
            case R.id.finish:
                try {
                    // Leaves the screen only while the activity is still alive. It pops this
                    // fragment if the back stack has entries, or else finishes the whole activity.
                    // Any exception is printed and the click is ignored.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.send_sms_code:
                // Sending a code needs both a phone number and a password that passes
                // isValidPassword. The code checks them in that order and shows only the first
                // failure.
                if (phoneNumber == null) {
                    viewModel.setErrorCode(1001);
                    return;
                }
                // The password is checked only for validity here, not for emptiness separately, so
                // an empty password shows the 1005 hint rather than the 1002 one.
                if (!AuthValidator.isValidPassword(passwordInput.getText().toString())) {
                    viewModel.setErrorCode(1005);
                    return;
                }
                // The validator answers through the callback. Only a completed result goes on to
                // request the code, and any other result shows the 27 hint on the phone field.
                authValidator.validateAndSendCode(phoneNumber, passwordInput.getText().toString(),
                        new CompleteListener<Placeholder>() {
                            @Override
                            public void onComplete(@NonNull Task2<Placeholder> apiResponse) {
                                if (apiResponse.isCompleted()) {
                                    // Code 102 hides every hint before the request goes out. The
                                    // later outcome of sendCode, such as code 8 which starts the
                                    // countdown, comes back through the same error code observer.
                                    viewModel.setErrorCode(102);
                                    requestSmsCode(phoneNumber, "reset");
                                } else {
                                    viewModel.setErrorCode(27);
                                }
                            }
                        });
                break;
            case R.id.show_password:
                // After the visibility flag changes, the cursor is put back after the last
                // character so the user can keep typing where they were.
                viewModel.setPasswordVisible(true);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.hide_password:
                viewModel.setPasswordVisible(false);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.region_name_info:
            case R.id.region_code_info:
            case R.id.region_isd_code:
                // The picker needs the current region's country code to preselect, so it is not
                // opened while no region has been set.
                if (viewModel.getRegion().getValue() != null) {
                    regionPickDialog = RegionPickerDialog.showRegionPicker(viewModel.getRegion().getValue().getCountryCode(), getActivity(), this);
                }
                break;
            case R.id.reset_password:
                // The attempt is reported before any check. Each failed check is then reported
                // with the same code it shows, so the report and the on-screen hint always agree.
                AuthReportUtils.reportAction("reset", getContext());
                // The checks run in a fixed order, phone, empty password, empty SMS code, then
                // password validity, and the first failure stops the click. For example, with a
                // phone number but an empty password and an empty code, only 1002 is reported and
                // shown.
                if (phoneNumber == null) {
                    AuthReportUtils.reportActionWithResult("reset", 1001, getContext());
                    viewModel.setErrorCode(1001);
                    return;
                }
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    AuthReportUtils.reportActionWithResult("reset", 1002, getContext());
                    viewModel.setErrorCode(1002);
                    return;
                }
                if (TextUtils.isEmpty(smsCodeInput.getText())) {
                    AuthReportUtils.reportActionWithResult("reset", 1003, getContext());
                    viewModel.setErrorCode(1003);
                    return;
                }
                if (!AuthValidator.isValidPassword(passwordInput.getText().toString())) {
                    AuthReportUtils.reportActionWithResult("reset", 1005, getContext());
                    viewModel.setErrorCode(1005);
                    return;
                }
                // On completion the password and SMS code are read again from the fields rather
                // than reused from the click, so they reflect the inputs at the moment the
                // validator answers.
                authValidator.validateAndRegister(phoneNumber, passwordInput.getText().toString(), smsCodeInput.getText().toString(),
                        new CompleteListener<Placeholder>() {
                            @Override
                            public void onComplete(@NonNull Task2<Placeholder> apiResponse) {

                                if (apiResponse.isCompleted()) {
                                    // Code 101 hides every hint before the reset request is made.
                                    // A failure is reported as 27 as well as shown.
                                    viewModel.setErrorCode(101);
                                    resetPassword(phoneNumber, passwordInput.getText().toString(), smsCodeInput.getText().toString());
                                } else {
                                    AuthReportUtils.reportActionWithResult("reset", 27, getContext());
                                    viewModel.setErrorCode(27);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void initView() {
        resetPasswordButton = rootView.findViewById(R.id.reset_password);
        regionNameText = rootView.findViewById(R.id.region_name);
        regionIsdCodeText = rootView.findViewById(R.id.region_isd_code);
        sendSmsCodeButton = rootView.findViewById(R.id.send_sms_code);
        phoneNumberInput = rootView.findViewById(R.id.phone_number);
        passwordInput = rootView.findViewById(R.id.password);
        smsCodeInput = rootView.findViewById(R.id.sms_code);
        finishButton = rootView.findViewById(R.id.finish);
        phoneErrorHint = rootView.findViewById(R.id.phone_number_error_hint);
        passwordErrorHint = rootView.findViewById(R.id.password_error_hint);
        smsCodeErrorHint = rootView.findViewById(R.id.sms_code_error_hint);
        showPasswordIcon = rootView.findViewById(R.id.show_password);
        hidePasswordIcon = rootView.findViewById(R.id.hide_password);
        regionNameInfoLayout = rootView.findViewById(R.id.region_name_info);
        regionCodeInfoLayout = rootView.findViewById(R.id.region_code_info);
        flagImage = rootView.findViewById(R.id.flag);
        sendSmsShadow = rootView.findViewById(R.id.shadow_send_sms_code);
    }

    private void initViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so its state lasts
        // across configuration changes but is not shared with other fragments.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        // Starts with no error, so no hint is visible when the screen opens.
        viewModel.setErrorCode(0);

        //监听总体loading状态
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any existing dialog is dismissed before deciding whether to show a new one. This
                // means repeated true values never stack dialogs.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // A null value is treated as false, so only a real true opens the dialog.
                if (aBoolean != null && aBoolean) {
                    loadingDialog = LoadingDialogFragment.show(getActivity());
                }
            }
        });
    }

    private void initEvent() {
        // All three fields share one watcher, so editing any input clears whichever error hint is
        // showing.
        phoneNumberInput.addTextChangedListener(passwordTextWatcher);
        passwordInput.addTextChangedListener(passwordTextWatcher);
        smsCodeInput.addTextChangedListener(passwordTextWatcher);
        resetPasswordButton.setOnClickListener(this);
        sendSmsCodeButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        regionNameInfoLayout.setOnClickListener(this);
        regionCodeInfoLayout.setOnClickListener(this);
        regionIsdCodeText.setOnClickListener(this);
    }

    private void observeCountdown() {
        viewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The value is unboxed for this comparison, so the countdown must never be posted
                // as null. At 0 the button becomes clickable again with the enabled style and
                // shadow.
                if (integer == 0) {
                    sendSmsCodeButton.setText(ForgetFragment.this.getString(R.string.fragment_auth_send_again));
                    sendSmsCodeButton.setClickable(true);
                    sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.radius_gradient_button));
                    sendSmsShadow.setShadowColor(getResources().getColor(R.color.shadow_color_8cd89e));
                } else {
                    // While counting, the button shows the remaining seconds followed by the unit
                    // string, for example 45 followed by the timer_second text. It stays
                    // unclickable with the disabled style.
                    sendSmsCodeButton.setText(integer + ForgetFragment.this.getString(R.string.timer_second));
                    sendSmsCodeButton.setClickable(false);
                    sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_disable_bg));
                    sendSmsShadow.setShadowColor(getResources().getColor(R.color.fbutton_color_concrete));
                }
            }
        });
    }

    private void observeErrorHints() {
        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                // The code is unboxed for the switch, so null must never be posted. Most cases
                // show exactly one hint and hide the other two. Cases 1005, 23 and 24 leave the
                // SMS code hint as it was.
                switch (code) {
                    case 1001:
                        phoneErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneErrorHint.setText(getString(R.string.auth_error_phone_empty));
                        break;
                    case 1002:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        phoneErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 1003:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_empty));
                        break;
                    case 1005:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                        break;
                    // Codes 1 and 29 show the same user-not-exist message on the phone hint.
                    case 1:
                        phoneErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                        break;
                    case 23:
                        phoneErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        phoneErrorHint.setText(getString(R.string.auth_error_phone_number_not_supported));
                        break;
                    case 24:
                        phoneErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        phoneErrorHint.setText(getString(R.string.auth_error_security_check_failure));
                        break;
                    case 27:
                        phoneErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneErrorHint.setText(getString(R.string.auth_error_phone_text_error));
                        break;
                    case 29:
                        phoneErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                        break;
                    case 0:
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                    // Code 8 (a code was sent a moment ago) hides every hint and restarts the resend
                    // countdown.
                    case 8:
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        viewModel.startCountdown();
                        break;
                    case 21:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        phoneErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_error));
                        break;
                    case 22:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_error));
                        break;
                    case 26:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_expired));
                        break;
                    // The success markers set just before the send and reset requests only clear
                    // the hints.
                    case 102:
                    case 101:
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                    // Any code not listed, including ones the view model may add later, simply
                    // hides every hint.
                    default:
                        phoneErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observePasswordVisibility() {
        // The flag is reset to hidden before observing, so the field starts masked and the first
        // observer call shows the show-password icon.
        viewModel.setPasswordVisible(false);
        viewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showPassword) {
                // Exactly one of the two icons is visible at a time. The visible icon is the
                // action its click performs: hide when text is shown, show when it is masked.
                if (showPassword) {
                    hidePasswordIcon.setVisibility(View.VISIBLE);
                    showPasswordIcon.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setVisibility(View.VISIBLE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void observeRegion() {
        viewModel.getRegion().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(Country regionInfo) {
                // Fires on every region change, including one made through onRegionSelected, and
                // refreshes the flag, the name and the dialing code together.
                FlagImageLoader.load(getContext(), regionInfo.getCountryCode(), flagImage);
                regionNameText.setText(regionInfo.getName());
                // The dialing code gets a plus sign in front, so a dialing code of 86 is shown as
                // "+86".
                final String isdCodeText = "+" + regionInfo.getDialingCode();
                regionIsdCodeText.setText(isdCodeText);
            }
        });
    }

    @Override
    public void onRegionSelected(Country region) {
        // Setting the country makes the region observer refresh the flag and labels. It also
        // changes the region that the next click uses to parse the phone number.
        viewModel.setCountry(region);
        // The picker is closed and the reference dropped only if this fragment still holds one.
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
            regionPickDialog = null;
        }
    }

    private void resetPassword(PhoneNumber phoneNumber, String password, String smsCode) {
        // The result of the request is reported back through the view model's error code and
        // loading values, which the observers above display.
        viewModel.recoverPassword(phoneNumber, password, smsCode);
    }

    private void requestSmsCode(PhoneNumber phoneNumber, String process) {
        // The process argument tells the view model which flow the code is for; the send button
        // always passes "reset".
        viewModel.sendCode(phoneNumber, process);
    }
}
