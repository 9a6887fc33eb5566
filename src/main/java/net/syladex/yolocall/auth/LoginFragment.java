/*
 * Runs the sign-in screen. It reads a phone number, password and region, checks them, and passes
 * phone, Facebook or Google sign-in to a fragment-scoped AuthViewModel. That view model's LiveData
 * drives the UI: a result code picks which error row shows, a loading flag shows or dismisses a
 * LoadingDialog, the agreed flag masks or reveals the password, and the country fills in the flag,
 * name and dialing code. Views are found in onViewCreated and all wiring happens in
 * onActivityCreated, with the view models created first because every observer and listener reads
 * them. Requests to finish, register or reset the password are made by setting a count on an
 * activity-scoped CountViewModel.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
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
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.LimitedAuth.LimitedAuthActivity;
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
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.report.event.AuthReportUtils;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;

/**
 * One onClick handles every clickable view by switching on its id, and onRegionSelected receives
 * the country chosen in the region picker.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener {

    private CallbackManager callbackManager;
    private View rootView;
    private EditText phoneNumberInput, passwordInput;
    private TextView loginButton;
    private TextView forgetPasswordText, registerText;
    private TextView phoneErrorText, passwordErrorText;
    private ImageView showPasswordButton, hidePasswordButton;
    private ImageView googleLoginButton;
    /**
     * Set by a successful Facebook login. While it is present and unexpired, loginWithFacebook
     * reuses its token instead of starting a new login flow.
     */
    private AccessToken accessToken;
    private ImageView facebookLoginButton;
    private TextView regionNameText, regionIsdCodeText;
    private ImageView flagImage;
    private ImageView finishButton;
    private LinearLayout regionNameLayout, regionCodeLayout;
    private LinearLayout jumpToRegisterLayout;
    /**
     * Read permissions passed to logInWithReadPermissions; loginWithFacebook adds to this list
     * before each call.
     */
    private List<String> facebookPermissions = new ArrayList<>();
    /**
     * Holds the open picker so onRegionSelected can dismiss it; null when no picker is open.
     */
    private RegionPickerDialog regionPicker;
    /**
     * The loading dialog currently on screen, or null. The loading observer replaces it on every
     * change.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Scoped to this fragment; it holds the result code, loading flag, agreed flag and country
     * that the observers below render.
     */
    private AuthViewModel loginViewModel;
    /**
     * Scoped to the host activity, so a count set here is seen by anything else that gets this
     * view model from the same activity.
     */
    private CountViewModel authViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auth_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here so it exists before registerFacebookCallback runs in onActivityCreated,
        // which attaches the login callback to it.
        callbackManager = CallbackManager.Factory.create();
        findViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first, because every observer and listener set up after it reads
        // loginViewModel.
        initViewModels();
        observeRegion();
        observeErrors();
        observePasswordVisibility();
        registerFacebookCallback();
        bindListeners();
    }

    private void initViewModels() {
        loginViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        authViewModel = ViewModelProviders.of(getActivity()).get(CountViewModel.class);
        // Starting at 0 hides both error rows, so no error is left showing when the screen is
        // built again.
        loginViewModel.setResultCode(0);
        loginViewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Any dialog already showing is dismissed before a new one can be shown, so at
                // most one is on screen.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // A null value counts as not loading, so the dialog only appears for an explicit
                // true.
                if (loading != null && loading) {
                    loadingDialog = LoadingDialog.showLoading(getActivity());
                }
            }
        });
    }

    private void findViews() {
        loginButton = rootView.findViewById(R.id.login);
        phoneNumberInput = rootView.findViewById(R.id.phone_number);
        passwordInput = rootView.findViewById(R.id.password);
        phoneErrorText = rootView.findViewById(R.id.phone_number_error_hint);
        passwordErrorText = rootView.findViewById(R.id.password_error_hint);
        showPasswordButton = rootView.findViewById(R.id.show_password);
        hidePasswordButton = rootView.findViewById(R.id.hide_password);
        forgetPasswordText = rootView.findViewById(R.id.jump_to_forget);
        registerText = rootView.findViewById(R.id.jump_to_register);
        googleLoginButton = rootView.findViewById(R.id.google_login);
        regionNameLayout = rootView.findViewById(R.id.region_name_info);
        regionCodeLayout = rootView.findViewById(R.id.region_code_info);
        regionNameText = rootView.findViewById(R.id.region_name);
        regionIsdCodeText = rootView.findViewById(R.id.region_isd_code);
        flagImage = rootView.findViewById(R.id.flag);
        facebookLoginButton = rootView.findViewById(R.id.facebook_login);
        jumpToRegisterLayout = rootView.findViewById(R.id.jump_to_register_layout);
        finishButton = rootView.findViewById(R.id.finish);
    }

    private void bindListeners() {
        phoneNumberInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        facebookLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        hidePasswordButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        regionNameLayout.setOnClickListener(this);
        regionCodeLayout.setOnClickListener(this);
        regionIsdCodeText.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Inside LimitedAuthActivity, the link to registration is hidden and the finish button is
        // shown in its place.
        if (getActivity() instanceof LimitedAuthActivity) {
            jumpToRegisterLayout.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        }
    }

    private void registerFacebookCallback() {
        // The callback is registered without a type argument, so onSuccess receives an Object and
        // casts it to LoginResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((LoginResult)o);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // Failures are reported and shown in a toast. A cancelled login does nothing.
                AuthReportUtils.reportActionWithMessage("facebook", error.toString(), getContext());
                ToastUtils.show(getContext(), "error" + error.toString());
            }

            public void handleResult(LoginResult loginResult) {
                // The token is kept in the field so a later tap on the Facebook button can sign in
                // again without a new login flow.
                accessToken = loginResult.getAccessToken();
                loginViewModel.signInWithFacebook(accessToken.getToken());

            }
        });
    }

    private void observeErrors() {
        loginViewModel.getResultCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Codes 1, 23, 24, 27 and 1001 show the phone error row; 21, 1002 and 1005 show
                // the password row. Each shown row hides the other, so at most one is visible.
                // Codes 0, 101 and any other value hide both rows.
                switch (integer) {
                    case 1:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.auth_error_user_not_exist));
                        break;
                    case 21:
                        passwordErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setText(getString(R.string.auth_error_password_error));
                        break;
                    case 24:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.auth_error_security_check_failure));
                        break;
                    case 23:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.auth_error_phone_number_not_supported));
                        break;
                    case 1001:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.auth_error_phone_empty));
                        break;
                    case 1002:
                        passwordErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 1005:
                        passwordErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setText(getString(R.string.fragment_auth_error_text_password));
                        break;
                    case 27:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.auth_error_phone_text_error));
                        break;
                    case 0:
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        break;
                    case 101:
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        break;
                    default:
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observePasswordVisibility() {
        // Reset to false before observing, so the first value delivered masks the password and
        // shows the show button.
        loginViewModel.setAgreed(false);
        loginViewModel.getAgreed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // True shows the password as plain text with the hide button visible. False masks
                // it with the show button visible.
                if (aBoolean) {
                    hidePasswordButton.setVisibility(View.VISIBLE);
                    showPasswordButton.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordButton.setVisibility(View.VISIBLE);
                    hidePasswordButton.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void observeRegion() {
        loginViewModel.getCountry().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(Country country) {
                FlagImageLoader.load(getContext(), country.getCountryCode(), flagImage);
                regionNameText.setText(country.getName());
                // The dialing code gets a leading plus, so a code of 44 is displayed as "+44".
                regionIsdCodeText.setText("+" + country.getDialingCode());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hide_password:
                loginViewModel.setAgreed(false);
                // Moves the cursor after the last character; for a 6-character password the
                // selection becomes 6.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.show_password:
                loginViewModel.setAgreed(true);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            // Checks run in a fixed order and stop at the first failure: empty phone sets 1001,
            // empty password sets 1002, and a password rejected by isValidPassword sets 1005. Each
            // failure is reported together with its code.
            case R.id.login:
                AuthReportUtils.reportAction("sign_in", getContext());
                RegisterValidator validator = new RegisterValidator(loginViewModel);
                final PhoneNumber phoneNumber;
                if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    // The number is built from the currently selected country together with the
                    // digits typed in the field.
                    phoneNumber = PhoneNumberUtils.fromCountryAndDigits(loginViewModel.getCountry().getValue(), phoneNumberInput.getText().toString());
                } else {
                    AuthReportUtils.reportActionWithResult("sign_in", 1001, getContext());
                    loginViewModel.setResultCode(1001);
                    return;
                }

                if (TextUtils.isEmpty(passwordInput.getText())) {
                    AuthReportUtils.reportActionWithResult("sign_in", 1002, getContext());
                    loginViewModel.setResultCode(1002);
                    return;
                } else if (!RegisterValidator.isValidPassword(passwordInput.getText().toString())) {
                    AuthReportUtils.reportActionWithResult("sign_in", 1005, getContext());
                    loginViewModel.setResultCode(1005);
                    return;
                }
                // Runs only after all local checks pass. A completed task sets 101, which clears
                // both error rows, and then signs in. Any other outcome is reported and sets 27.
                validator.validateAndSendCode(phoneNumber, passwordInput.getText().toString(), new CompleteListener<Placeholder>() {
                    @Override
                    public void onComplete(@NonNull Task2<Placeholder> task) {
                        if (task.isCompleted()) {
                            loginViewModel.setResultCode(101);
                            // The password is read again when the task completes, so the field's
                            // text at that moment is the one sent.
                            loginWithPhone(phoneNumber, passwordInput.getText().toString());
                        } else {
                            AuthReportUtils.reportActionWithResult("sign_in", 27, getContext());
                            loginViewModel.setResultCode(27);
                        }
                    }
                });
                break;
            case R.id.facebook_login:
                loginWithFacebook();
                break;
            case R.id.finish:
                // Each navigation request is just a number on the shared view model: 0 for finish,
                // 2 for forgotten password, 1 for register.
                authViewModel.setCount(0);
                break;
            case R.id.jump_to_forget:
                authViewModel.setCount(2);
                break;
            case R.id.jump_to_register:
                authViewModel.setCount(1);
                break;
            case R.id.google_login:
                // The result of the Google sign-in comes back through onActivityResult under
                // GoogleSignInHelper.REQUEST_CODE_GOOGLE.
                GoogleSignInHelper.startSignIn(this);
                break;
            case R.id.region_code_info:
                try {
                    // The picker opens at the current country's code. If any step throws, for
                    // example because no country is set, the tap does nothing.
                    regionPicker = RegionPickerDialog.showRegionPicker(loginViewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                } catch (Exception e) {
                }
                break;
            case R.id.region_name_info:
                try {
                    regionPicker = RegionPickerDialog.showRegionPicker(loginViewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                } catch (Exception e) {
                }
                break;
            case R.id.region_isd_code:
                try {
                    regionPicker = RegionPickerDialog.showRegionPicker(loginViewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                } catch (Exception e) {
                }
                break;
        }
    }

    private void loginWithPhone(PhoneNumber phoneNumber, String password) {
        loginViewModel.signIn(phoneNumber, password);
    }

    private void loginWithFacebook() {
        facebookPermissions.add("public_profile");
        // A login flow starts only when no token is held or the held token has expired; with a
        // live token, the sign-in is sent again with that token.
        if (accessToken == null || accessToken.isExpired()) {
            AuthReportUtils.reportAction("facebook", getContext());
            // The result comes back through onActivityResult, which passes it to callbackManager
            // and so to the callback registered in registerFacebookCallback.
            LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
        } else {
            loginViewModel.signInWithFacebook(accessToken.getToken());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google request code is handled here. Every other result is handed to the Facebook
        // callback manager.
        if (requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        } else {
            // The manager is recreated if it is missing, so forwarding the result cannot fail on a
            // null reference.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, so the ID token is only sent for
            // a successful account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            loginViewModel.signInWithGoogle(idToken);
        } catch (ApiException e) {
            Log.w("tag", "signInResult:failed code=" + e.getStatusCode() + completedTask.getException().toString());
            // A user cancel is logged but not reported and shows no toast. Any other status code
            // is reported and shows a generic error toast.
            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                AuthReportUtils.reportActionWithResult("google", e.getStatusCode(), getContext());
                ToastUtils.show(getContext(), getString(R.string.unknown_error));
            }
        }
    }

    /**
     * Assigned when the fragment is constructed, so it is ready before bindListeners attaches it
     * to both inputs.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the phone or password field resets the code to 0, which hides whichever
            // error row was showing.
            loginViewModel.setResultCode(0);
        }
    };

    @Override
    public void onRegionSelected(Country country) {
        // Setting the country triggers the region observer, which updates the flag, the region
        // name and the dialing code.
        loginViewModel.setCountry(country);
        if (regionPicker != null) {
            // The picker is dismissed and the reference cleared, so a later tap opens a fresh
            // picker.
            regionPicker.dismiss();
            regionPicker = null;
        }
    }
}
