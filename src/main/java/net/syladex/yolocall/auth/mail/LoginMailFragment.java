/*
 * Runs the e-mail login screen: it checks the typed account and password, passes them to a
 * fragment-scoped AuthViewModel, and also offers Google and Facebook sign-in. Views are bound in
 * onViewCreated. onActivityCreated then gets the view models, starts observing loading, result
 * codes and password visibility, registers the Facebook callback, and only then attaches
 * listeners, so every handler finds loginViewModel already set. Clicks and text edits write state
 * codes into the view model, and the result-code observer turns each code into at most one visible
 * error hint. Third-party sign-in results come back through onActivityResult, which sends the
 * Google request code to handleGoogleSignInResult and every other code to the Facebook
 * CallbackManager.
 */
package net.syladex.yolocall.auth.mail;

import android.content.Intent;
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
import net.syladex.yolocall.auth.AuthValidator;
import net.syladex.yolocall.auth.entry.GoogleSignInHelper;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.auth.viewmodel.SharedAuthViewModel;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.common.report.event.AuthReportUtils;

/**
 * Acts as the single click listener for every tappable view on this screen; onClick tells them
 * apart by view id.
 */
public class LoginMailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept from onCreateView so that initView, which runs later in onViewCreated, can look up the
     * child views.
     */
    private View rootView;

    private TextView loginButton;
    private TextView forgetPasswordView;
    private TextView registerView;
    /**
     * Scoped to this fragment. It holds the result code, loading flag and password-visibility flag
     * that the observers below react to.
     */
    private AuthViewModel loginViewModel;
    private ImageView showPasswordIcon;
    // 登录frame
    private EditText mailAccount;
    private EditText passwordInput;
    private TextView mailErrorHint;
    private TextView passwordErrorHint;
    private ImageView hidePasswordIcon;
    //google &facebook
    private View googleLoginView;
    private View facebookLoginView;
    //facebook
    private CallbackManager callbackManager;
    /**
     * Caches the token from the last successful Facebook login, so loginWithFacebook can reuse it
     * while it has not expired.
     */
    private AccessToken accessToken;
    /**
     * Passed as the read permissions when a new Facebook login is started.
     */
    private List<String> permissions = new ArrayList<>();
    //return
    private ImageView finishButton;

    // Loading dialog
    private LoadingDialogFragment loadingDialog = null;

    /**
     * Shared by both input fields. Any edit resets the state to 0, which hides both error hints.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clear any error hint while the user is typing
            loginViewModel.setState(0);
        }
    };

    /**
     * Obtained from the activity rather than this fragment, so fragments of the same activity get
     * the same instance; here it is only used to ask for another page.
     */
    private SharedAuthViewModel authNavViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auth_mail_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views before onActivityCreated runs, because the observers and listeners set up
        // there use these fields.
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come first: the observers, the Facebook callback and the text watcher all
        // dereference loginViewModel.
        initViewModel();

        observeErrorState();
        observePasswordVisibility();
        setupFacebookCallback();
        initEvent();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google request code is compared first. Any other result is handed to the Facebook
        // SDK, which checks for its own request codes.
        if (requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else {
            // Creates a manager lazily if setupFacebookCallback has not run yet, so the forward
            // below does not hit a null reference.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {

        loginButton = (TextView) rootView.findViewById(R.id.login);
        mailAccount = (EditText) rootView.findViewById(R.id.mail_account);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        mailErrorHint = (TextView) rootView.findViewById(R.id.mail_account_error_hint);
        passwordErrorHint = (TextView) rootView.findViewById(R.id.password_error_hint);
        showPasswordIcon = rootView.findViewById(R.id.show_password);
        hidePasswordIcon = rootView.findViewById(R.id.hide_password);
        forgetPasswordView = rootView.findViewById(R.id.jump_to_forget);
        registerView = rootView.findViewById(R.id.jump_to_register);
        googleLoginView = rootView.findViewById(R.id.google_login);
        facebookLoginView = rootView.findViewById(R.id.facebook_login);
        finishButton = rootView.findViewById(R.id.finish);
        // This view is hidden from the start; nothing in this class makes it visible again.
        rootView.findViewById(R.id.mail_login).setVisibility(View.GONE);
    }


    private void initViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        authNavViewModel = ViewModelProviders.of(getActivity()).get(SharedAuthViewModel.class);
        // Starts from state 0, so both hints are hidden before the result-code observer is
        // attached.
        loginViewModel.setState(0);
        loginViewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Any dialog already shown is always dismissed first. Repeated true values
                // therefore replace the dialog instead of stacking a second one.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // A null value counts as not loading, so only an explicit true shows a dialog.
                if (isLoading != null && isLoading) {
                    loadingDialog = LoadingDialogFragment.show(getActivity());
                }
            }
        });
    }

    private void setupFacebookCallback() {
        // Replaces any manager that onActivityResult may have created earlier; this is the one
        // that gets the login callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token is stored before sign-in so that a later tap on the Facebook
                        // view can reuse it without a new login.
                        accessToken = loginResult.getAccessToken();
                        loginViewModel.signInWithFacebook(accessToken.getToken());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Failures are reported with the exception text and also shown in a toast.
                        // A cancel does nothing, with no report and no message.
                        AuthReportUtils.reportActionWithMessage("facebook", error.toString(), getContext());
                        ToastUtils.show(getContext(), false,
                                "error" + error.toString());
                    }
                });
    }


    private void loginWithMail(String account, String password) {
        loginViewModel.loginWithMail(account, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in a fixed order and stop at the first failure, so only one code is set.
            // For example, an account of "  " trims to empty and gives 1001 even when the password
            // is also empty. The password is checked before the mail format.
            case R.id.login: {
                AuthReportUtils.reportAction("mail_sign_in", getContext());
                if (TextUtils.isEmpty(mailAccount.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_in", 1001, getContext());
                    loginViewModel.setState(1001);
                } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_in", 1002, getContext());
                    loginViewModel.setState(1002);
                } else if (!AuthValidator.isValidPassword(passwordInput.getText().toString())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_in", 1005, getContext());
                    loginViewModel.setState(1005);
                } else if (!AuthValidator.isValidMail(mailAccount.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_in", 27, getContext());
                    loginViewModel.setState(27);
                } else {
                    // Setting 101 before the request hides both hints while the login runs.
                    loginViewModel.setState(101);
                    loginWithMail(mailAccount.getText().toString().trim(), passwordInput.getText().toString().trim());
                }
                break;
            }
            case R.id.jump_to_register:
                // 2: register page
                authNavViewModel.navigateTo(2);
                break;
            case R.id.jump_to_forget:
                // 3: forgotten password page
                authNavViewModel.navigateTo(3);
                break;
            case R.id.show_password: {
                loginViewModel.setPasswordVisible(true);
                // Moves the cursor to the end of the text after the visibility flag changes.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            }
            case R.id.hide_password: {
                loginViewModel.setPasswordVisible(false);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            }
            case R.id.google_login:
                GoogleSignInHelper.startSignIn(this);
                break;
            case R.id.facebook_login:
                loginWithFacebook();
                break;
            case R.id.finish: {
                try {
                    // Returns early if the activity is missing or already going away, so
                    // popBackStack and finish are never called on a dead host.
                    if (getActivity() == null || getActivity().isFinishing() ||getActivity().isDestroyed())
                    {
                        return;
                    }
                    // Pops this screen if there is a back stack entry to return to; otherwise
                    // closes the whole activity.
                    if (getFragmentManager()!=null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void loginWithFacebook() {
        permissions.add("public_profile");

        // If the access token is available already, no new login is started; the sign-in is sent
        // again with that token
        if (accessToken != null && !accessToken.isExpired()) {
            loginViewModel.signInWithFacebook(accessToken.getToken());
            return;
        }
        // The report is only sent when a new Facebook login is actually started, not when a cached
        // token is reused.
        AuthReportUtils.reportAction("facebook", getContext());
        // The result comes back through onActivityResult to callbackManager, which then calls the
        // callback registered in setupFacebookCallback.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    private void observeErrorState() {

        loginViewModel.getResultCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer error) {
                // Each code shows at most one hint and hides the other. 0, 101 and any code not
                // listed hide both.
                switch (error) {
                    case 0:
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        break;
                    case 1001:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        // Codes 1001, 27, 1, 23 and 24 use the mail hint. Codes 1002, 1005 and 21
                        // use the password hint.
                        mailErrorHint.setText(getString(R.string.auth_error_mail_empty));
                        break;
                    case 1002:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 1005:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                        break;
                    case 27:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        mailErrorHint.setText(getString(R.string.auth_error_mail_text_error));
                        break;
                    case 1:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        mailErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                        break;
                    case 21:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_error));
                        break;
                    case 23:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        mailErrorHint.setText(getString(R.string.auth_error_mail_not_supported));
                        break;
                    case 24:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        mailErrorHint.setText(getString(R.string.auth_error_security_check_failure));
                        break;
                    case 101:
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        break;
                    default:
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observePasswordVisibility() {
        // Resets the flag to false before observing, so the field starts masked with the show icon
        // visible.
        loginViewModel.setPasswordVisible(false);
        loginViewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                // Exactly one of the two icons is visible at any time, and tapping it sets the
                // opposite state.
                if (isVisible) {
                    hidePasswordIcon.setVisibility(View.VISIBLE);
                    showPasswordIcon.setVisibility(View.GONE);
                    // This method shows the characters as plain text; PasswordTransformationMethod
                    // in the other branch masks them.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setVisibility(View.VISIBLE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initEvent() {
        // Attached only here, after initViewModel, because afterTextChanged calls loginViewModel.
        passwordInput.addTextChangedListener(textWatcher);
        mailAccount.addTextChangedListener(textWatcher);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        googleLoginView.setOnClickListener(this);
        facebookLoginView.setOnClickListener(this);
    }

    private void handleGoogleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the sign-in task failed, so the token is only
            // read on success.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            loginViewModel.signInWithGoogle(idToken);

        } catch (ApiException e) {
            String dm = "signInResult:failed code=" + e.getStatusCode() + completedTask.getException().toString();
            // A cancelled sign-in is silent. Any other status code is reported and shown as a
            // generic error toast.
            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                AuthReportUtils.reportActionWithResult("google", e.getStatusCode(), getContext());
                ToastUtils.show(getContext(), false,
                        getString(R.string.unknown_error));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
