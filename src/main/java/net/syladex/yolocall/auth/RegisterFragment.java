/*
 * Drives the phone-number sign-up screen. It reads the phone, password and SMS code inputs, checks
 * them locally and through RegisterValidator, and hands registration, code sending and Google or
 * Facebook sign-in to AuthViewModel. Every error or status goes into the view model's result code.
 * One observer turns each code into the hint view that is shown, so clicks and the text watcher
 * only set codes. Views are bound in onViewCreated; onActivityCreated then creates the view
 * models, attaches the observers and only last attaches the listeners.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.entry.GoogleSignInHelper;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.auth.viewmodel.CountViewModel;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.report.event.AuthReportUtils;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;

/**
 * @description 注册页面
 * 布局文件：{@link net.syladex.touchcall.R.layout#fragment_auth_register}.xml
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener {

    /**
     * The inflated layout, kept so bindViews can look up child views after onCreateView returns.
     */
    private View rootView;
    private TextView registerButton;
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private TextView sendSmsCodeButton;
    private TextView jumpToLoginView;
    private TextView phoneNumberErrorView;
    private TextView passwordErrorView;
    private TextView smsCodeErrorView;
    private ImageView showPasswordView;
    private ImageView hidePasswordView;
    private ImageView googleLoginView;
    private ImageView facebookLoginView;

    private LinearLayout regionNameInfoLayout;
    private LinearLayout regionCodeInfoLayout;
    private TextView regionNameView;
    private TextView regionIsdCodeView;
    private ImageView flagView;
    /**
     * The picker currently on screen, held so onRegionSelected can dismiss it; null when none is
     * shown.
     */
    private RegionPickerDialog regionPickerDialog;
    private ShadowView sendSmsShadowView;

    private AuthViewModel viewModel;
    private CallbackManager callbackManager;
    /**
     * The token from the last successful Facebook login in this fragment, reused by
     * startFacebookLogin while it is unexpired.
     */
    private AccessToken accessToken;//facebook

    /**
     * Scoped to the host activity rather than this fragment; the jump-to-login click only sets its
     * count to 0.
     */
    private CountViewModel activityViewModel;
    /**
     * Holds at most one loading dialog; the loading observer replaces it each time the flag
     * changes.
     */
    private LoadingDialog loadingDialog = null;
    private List<String> facebookPermissions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auth_register, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Created here so it exists before onActivityCreated registers the Facebook callback
        // against it and before onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View models must exist before any observer or listener below touches viewModel.
        // Listeners are bound last, so no click or text change arrives before the observers are in
        // place.
        initViewModels();
        observeRegionInfo();
        observeSendCodeTimer();
        observeErrors();
        observePasswordVisibility();
        registerFacebookCallback();
        bindListeners();
    }

    private void bindViews() {
        registerButton = rootView.findViewById(R.id.register_in);
        jumpToLoginView = rootView.findViewById(R.id.jump_to_login);
        phoneNumberInput = rootView.findViewById(R.id.phone_number);
        passwordInput = rootView.findViewById(R.id.password);
        smsCodeInput = rootView.findViewById(R.id.sms_code);
        sendSmsCodeButton = rootView.findViewById(R.id.send_sms_code);
        phoneNumberErrorView = rootView.findViewById(R.id.phone_number_error_hint);
        passwordErrorView = rootView.findViewById(R.id.password_error_hint);
        smsCodeErrorView = rootView.findViewById(R.id.sms_code_error_hint);
        showPasswordView = rootView.findViewById(R.id.show_password);
        hidePasswordView = rootView.findViewById(R.id.hide_password);
        regionNameInfoLayout = rootView.findViewById(R.id.region_name_info);
        regionCodeInfoLayout = rootView.findViewById(R.id.region_code_info);
        regionNameView = rootView.findViewById(R.id.region_name);
        regionIsdCodeView = rootView.findViewById(R.id.region_isd_code);
        flagView = rootView.findViewById(R.id.flag);
        sendSmsShadowView = rootView.findViewById(R.id.shadow_send_sms_code);
        googleLoginView = rootView.findViewById(R.id.google_login);
        facebookLoginView = rootView.findViewById(R.id.facebook_login);
    }

    private void registerFacebookCallback() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    private void handleLoginResult(LoginResult loginResult) {
                        // Stored so a later Facebook click can reuse it without a new login.
                        accessToken = loginResult.getAccessToken();
                        viewModel.signInWithFacebook(accessToken.getToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Errors are reported with the exception text and also shown in a toast;
                        // cancellation does nothing.
                        AuthReportUtils.reportActionWithMessage("facebook", e.toString(), getContext());
                        ToastUtils.show(getContext(), "error" +e.toString());
                    }
                });

    }

    private void bindListeners() {
        // All three inputs share one watcher that resets the result code, so editing any field
        // clears whichever hint is shown.
        phoneNumberInput.addTextChangedListener(inputTextWatcher);
        passwordInput.addTextChangedListener(inputTextWatcher);
        smsCodeInput.addTextChangedListener(inputTextWatcher);

        registerButton.setOnClickListener(this);
        jumpToLoginView.setOnClickListener(this);
        sendSmsCodeButton.setOnClickListener(this);
        showPasswordView.setOnClickListener(this);
        hidePasswordView.setOnClickListener(this);
        regionNameInfoLayout.setOnClickListener(this);
        regionCodeInfoLayout.setOnClickListener(this);
        regionIsdCodeView.setOnClickListener(this);
        facebookLoginView.setOnClickListener(this);
        googleLoginView.setOnClickListener(this);
    }

    private void initViewModels() {
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        activityViewModel = ViewModelProviders.of(getActivity()).get(CountViewModel.class);
        // Starts from 0, which the error observer maps to its default branch, hiding all three
        // hints.
        viewModel.setResultCode(0);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Any previous dialog is dismissed first, so a repeated true never stacks two
                // dialogs; a null or false value leaves none shown.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (isLoading != null && isLoading) {
                    loadingDialog = LoadingDialog.showLoading(getActivity());
                }
            }
        });
    }

    private void observeRegionInfo() {
        viewModel.getCountry().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(Country country) {
                FlagImageLoader.load(getContext(), country.getCountryCode(), flagView);
                regionNameView.setText(country.getName());
                // The dialing code gets a plus prefix, e.g. 44 is shown as +44.
                String dialingCode = "+" + country.getDialingCode();
                regionIsdCodeView.setText(dialingCode);
            }
        });
    }

    private void observeSendCodeTimer() {
        viewModel.getCountdown().observe(this, seconds -> {
            if (seconds == 0) {//倒计时结束，重置界面
                sendSmsCodeButton.setText(getString(R.string.fragment_auth_send_again));
                sendSmsCodeButton.setClickable(true);
                sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.radius_gradient_button));
                sendSmsShadowView.setShadowColor(Color.parseColor("#8CD89E"));
            } else {
                // While counting, the label is the seconds followed by the timer_second text (e.g.
                // 45 and that unit), and the button is made unclickable and greyed so no second
                // code can be requested.
                sendSmsCodeButton.setText(seconds + getString(R.string.timer_second));
                sendSmsCodeButton.setClickable(false);
                sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_disable_bg));
                sendSmsShadowView.setShadowColor(getResources().getColor(R.color.fbutton_color_concrete));
            }
        });
    }

    private void observeErrors() {
        viewModel.getResultCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer code) {
                // Each code shows at most the one matching hint and hides the others; codes 23, 24
                // and 1005 leave the SMS hint as it was. Local checks use 1001 to 1005, and 101
                // and 102 mark passed checks. Any other value, including 0 from the text watcher,
                // hides everything.
                switch (code) {
                    // Codes 7 and 29 share the user-already-exists message on the phone hint.
                    case 7:
                    case 29:
                        phoneNumberErrorView.setVisibility(View.VISIBLE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        phoneNumberErrorView.setText(getString(R.string.auth_error_user_already_exist));
                        break;
                    case 8:
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        // Code 8 (a code was sent a moment ago) hides all hints and restarts the
                        // resend countdown.
                        viewModel.startCountdown();
                        break;
                    case 23:
                        phoneNumberErrorView.setVisibility(View.VISIBLE);
                        passwordErrorView.setVisibility(View.GONE);
                        phoneNumberErrorView.setText(getString(R.string.auth_error_phone_number_not_supported));
                        break;
                    case 21:
                        passwordErrorView.setVisibility(View.VISIBLE);
                        phoneNumberErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        passwordErrorView.setText(getString(R.string.auth_error_password_error));
                        break;
                    case 26:
                        smsCodeErrorView.setVisibility(View.VISIBLE);
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setText(getString(R.string.auth_error_sms_code_expired));
                        break;
                    case 22:
                        smsCodeErrorView.setVisibility(View.VISIBLE);
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setText(getString(R.string.auth_error_sms_code_error));
                        break;
                    case 24://安全验证不通过
                        phoneNumberErrorView.setVisibility(View.VISIBLE);
                        passwordErrorView.setVisibility(View.GONE);
                        phoneNumberErrorView.setText(getString(R.string.auth_error_security_check_failure));
                        break;
                    case 27:
                        phoneNumberErrorView.setVisibility(View.VISIBLE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        phoneNumberErrorView.setText(getString(R.string.auth_error_phone_text_error));
                        break;
                    // Codes 101 and 102 are set just after the phone validity check succeeds,
                    // clearing all hints before the request is made.
                    case 101:
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        break;
                    case 102:
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        break;
                    case 1001:
                        phoneNumberErrorView.setVisibility(View.VISIBLE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        phoneNumberErrorView.setText(getString(R.string.auth_error_phone_empty));
                        break;
                    case 1002:
                        passwordErrorView.setVisibility(View.VISIBLE);
                        phoneNumberErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        passwordErrorView.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 1003:
                        smsCodeErrorView.setVisibility(View.VISIBLE);
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setText(R.string.auth_error_sms_code_empty);
                        break;
                    case 1005:
                        passwordErrorView.setVisibility(View.VISIBLE);
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setText(getString(R.string.fragment_auth_error_text_password));
                        break;
                    default:
                        phoneNumberErrorView.setVisibility(View.GONE);
                        passwordErrorView.setVisibility(View.GONE);
                        smsCodeErrorView.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observePasswordVisibility() {
        // The agreed flag is reset to false before observing, so the password starts masked with
        // the show icon visible. True swaps the icons and reveals plain text.
        viewModel.setAgreed(false);
        viewModel.getAgreed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isAgreed) {
                if (isAgreed) {
                    hidePasswordView.setVisibility(View.VISIBLE);
                    showPasswordView.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordView.setVisibility(View.VISIBLE);
                    hidePasswordView.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Built on each click on top of the same view model, so its checks report through the same
        // result code.
        RegisterValidator validator = new RegisterValidator(viewModel);
        // Computed for every click, whichever view was tapped. It is null when the phone field is
        // empty; otherwise it is built from the selected country and the typed digits.
        PhoneNumber phoneNumber = !TextUtils.isEmpty(phoneNumberInput.getText().toString())
                ? PhoneNumberUtils.fromCountryAndDigits(viewModel.getCountry().getValue(), phoneNumberInput.getText().toString())
                : null;
        switch (view.getId()) {
            // The region name, the code area and the dialing-code text all open the same picker,
            // preselected on the current country. Only the last is wrapped in a try that prints
            // and ignores a failure.
            case R.id.region_name_info: {
                regionPickerDialog = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                break;
            }
            case R.id.region_code_info: {
                regionPickerDialog = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                break;
            }
            case R.id.show_password: {
                viewModel.setAgreed(true);
                // Moves the cursor to the end of the text after the visibility change.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            }
            case R.id.hide_password: {
                viewModel.setAgreed(false);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            }
            case R.id.region_isd_code: {
                try {
                    regionPickerDialog = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.jump_to_login: {
                // Sets the shared count to 0 and does nothing else here.
                activityViewModel.setCount(0);
                break;
            }
            case R.id.register_in:
                // Checks run in a fixed order and stop at the first failure; each is reported
                // under sign_up with the same code it sets. The order is empty phone 1001, empty
                // password 1002, empty SMS code 1003, then password format 1005. For example, a
                // 5-character password with a code filled in stops at 1005 and never reaches the
                // validator.
                AuthReportUtils.reportAction("sign_up", getContext());
                if (null == phoneNumber) {
                    AuthReportUtils.reportActionWithResult("sign_up", 1001, getContext());
                    viewModel.setResultCode(1001);
                    return;
                } else if (TextUtils.isEmpty(passwordInput.getText())) {
                    AuthReportUtils.reportActionWithResult("sign_up", 1002, getContext());
                    viewModel.setResultCode(1002);
                    return;
                } else if (TextUtils.isEmpty(smsCodeInput.getText())) {
                    AuthReportUtils.reportActionWithResult("sign_up", 1003, getContext());
                    viewModel.setResultCode(1003);
                    return;
                } else if (!RegisterValidator.isValidPassword(passwordInput.getText().toString())) {
                    AuthReportUtils.reportActionWithResult("sign_up", 1005, getContext());
                    viewModel.setResultCode(1005);
                    return;
                } else {
                    // Only when every local check passes does the validator recheck the fields and
                    // run the asynchronous phone validity check. Its listener decides between
                    // registering and code 27.
                    validator.validateAndRegister(phoneNumber, passwordInput.getText().toString(), smsCodeInput.getText().toString(), new CompleteListener<Placeholder>() {
                        @Override
                        public void onComplete(@NonNull Task2<Placeholder> task) {
                            // On success, 101 clears the hints and registration uses the inputs as
                            // they read now, not as they were when clicked. A failed check is
                            // reported and shown as 27 on the phone hint.
                            if (task.isCompleted()) {
                                viewModel.setResultCode(101);
                                doRegister(phoneNumber, passwordInput.getText().toString(), smsCodeInput.getText().toString());
                            } else {

                                AuthReportUtils.reportActionWithResult("sign_up", 27, getContext());
                                viewModel.setResultCode(27);
                            }
                        }
                    });

                }
                break;
            case R.id.facebook_login:
                startFacebookLogin();
                break;
            case R.id.google_login:
                startGoogleLogin();
                break;
            case R.id.send_sms_code:
                // Sending a code needs a phone number and, through the validator, a password that
                // passes isValidPassword; the SMS field is not checked here.
                if (null == phoneNumber) {
                    viewModel.setResultCode(1001);
                    return;
                } else {
                    validator.validateAndSendCode(phoneNumber, passwordInput.getText().toString(), new CompleteListener<Placeholder>() {
                        @Override
                        public void onComplete(@NonNull Task2<Placeholder> task) {
                            // On a valid number, 102 clears the hints and a code is requested with
                            // the register open key; an invalid number shows 27.
                            if (task.isCompleted()) {
                                viewModel.setResultCode(102);
                                sendSmsCode(phoneNumber, "register");
                            } else {
                                viewModel.setResultCode(27);
                            }
                        }
                    });
                }
                break;
        }
    }


    private void doRegister(PhoneNumber phoneNumber, String password, String code) {
        // Checks the password once more and shows the empty-password toast instead of calling
        // signUp.
        if (password != null && password.length() != 0) {
            viewModel.signUp(phoneNumber, password, code);
        } else {
            ToastUtils.show(getContext(), getString(R.string.auth_error_password_empty));
        }
    }

    /**
     * Passes the open key through unchanged; this screen calls it only with register.
     */
    private void sendSmsCode(PhoneNumber phoneNumber, String openKey) {
        viewModel.sendCode(phoneNumber, openKey);
    }

    private void startGoogleLogin() {
         // The result arrives in onActivityResult under GoogleSignInHelper.REQUEST_CODE_GOOGLE.
         GoogleSignInHelper.startSignIn(this);

    }

    private void startFacebookLogin() {
        // Adds public_profile to the field's list on each call, before any login request uses it.
        facebookPermissions.add("public_profile");
        // An unexpired token already in hand skips a second login and sends the sign-in again with
        // that token.
        if (accessToken != null && !accessToken.isExpired()) {
            viewModel.signInWithFacebook(accessToken.getToken());
        }else{
            AuthReportUtils.reportAction("facebook", getContext());
            LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by request code. Every other result goes to the Facebook
        // callback manager, which drives the callback registered in registerFacebookCallback.
        if (requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        } else {
            // Pass the activity result back to the Facebook SDK
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException on failure; on success the account's ID token is
            // passed to the view model.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            viewModel.signInWithGoogle(idToken);

        } catch (ApiException e) {
            // The failure text joins the status code with the task's exception and is only logged.
            String res = "signInResult:failed code=" + e.getStatusCode() +completedTask.getException().toString();
            Log.w("tag", res);
            if (e.getStatusCode() != 12501 ){//12501：用户取消了 google 登录
                AuthReportUtils.reportActionWithResult("google", e.getStatusCode(), getContext());
                ToastUtils.show(getContext(), getString(R.string.unknown_error));
            }
        }
    }

    @Override
    public void onRegionSelected(Country country) {
        // Stores the chosen country in the view model, then dismisses and forgets the picker
        // opened by onClick.
        viewModel.setCountry(country);
        if (regionPickerDialog != null) {
            regionPickerDialog.dismiss();
            regionPickerDialog = null;
        }
    }
    /**
     * Shared by the three inputs; only afterTextChanged acts.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A code of 0 falls to the error observer's default branch, hiding every hint as soon
            // as the user edits.
            viewModel.setResultCode(0);
        }
    };
}
