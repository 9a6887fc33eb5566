/*
 * Runs the e-mail sign-up screen. It checks the mail, password and verification code fields, then
 * asks AuthViewModel to send a code or register, and it can also start Facebook or Google sign-in.
 * Clicks and text edits write integer status codes into the view model, and an observer maps each
 * code back to the matching hint, so the error code is the state that input handling and display
 * share. Separate observers drive the loading dialog, the resend countdown and the password
 * visibility toggle. Views are found in onViewCreated before onActivityCreated wires the observers
 * and listeners, and sign-in results come back through onActivityResult.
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
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.common.report.event.AuthReportUtils;

/**
 * Implements OnClickListener itself, so the single onClick switch on view id handles every button
 * wired in initEvent.
 */
public class RegisterMailFragment extends BaseFragment implements View.OnClickListener {
    private TextView registerInView;
    private TextView finishView;
    private EditText mailAccountEdit;
    private EditText passwordEdit;
    private EditText smsCodeEdit;
    private TextView sendSmsCodeView;
    private ImageView showPasswordView;
    private ImageView hidePasswordView;
    private TextView mailErrorHint;
    private TextView passwordErrorHint;
    private TextView smsCodeErrorHint;
    private ShadowView sendSmsShadow;
    private ImageView facebookLoginView;
    private ImageView googleLoginView;

    /**
     * Inflated layout kept from onCreateView; initView looks up every child view in it.
     */
    private View rootView;
    /**
     * Scoped to this fragment; holds the error code, loading flag, countdown and password
     * visibility that the observers below render.
     */
    private AuthViewModel viewModel;
    /**
     * Scoped to the host activity through ViewModelProviders.of(getActivity()); used only by the
     * finish button to send an action to the activity side.
     */
    private SharedAuthViewModel activityViewModel;
    /**
     * Read permissions passed to the Facebook login request.
     */
    private List<String> facebookPermissions = new ArrayList<>();
    /**
     * Created in onViewCreated; it must exist before registerFacebookCallback runs in
     * onActivityCreated, and it receives every activity result whose request code is not the
     * Google one.
     */
    private CallbackManager callbackManager;
    /**
     * Stays null until a Facebook login succeeds; loginWithFacebook reuses it while it is
     * unexpired instead of opening the login again.
     */
    private AccessToken accessToken;


    /**
     * Shared by all three input fields: any edit resets the error code to 0, which makes
     * observeErrors hide every hint.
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
            viewModel.setErrorCode(0);
        }
    };
    /**
     * Non-null only while a loading dialog is on screen; the loading observer keeps it so the
     * dialog can be dismissed later.
     */
    private LoadingDialogFragment loadingDialog = null;

    /**
     * Needs the views found by initView, so it must run after onViewCreated. It is called last in
     * onActivityCreated, after the view model exists, because the watcher and the click handlers
     * write to it.
     */
    private void initEvent() {
        mailAccountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        smsCodeEdit.addTextChangedListener(textWatcher);
        registerInView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        sendSmsCodeView.setOnClickListener(this);
        showPasswordView.setOnClickListener(this);
        hidePasswordView.setOnClickListener(this);
        facebookLoginView.setOnClickListener(this);
        googleLoginView.setOnClickListener(this);
    }

    private void initView() {
        registerInView = rootView.findViewById(R.id.register_in);
        finishView = rootView.findViewById(R.id.finish);
        mailAccountEdit = rootView.findViewById(R.id.mail_account);
        passwordEdit = rootView.findViewById(R.id.password);
        smsCodeEdit = rootView.findViewById(R.id.sms_code);
        sendSmsCodeView = rootView.findViewById(R.id.send_sms_code);
        mailErrorHint = rootView.findViewById(R.id.mail_account_error_hint);
        passwordErrorHint = rootView.findViewById(R.id.password_error_hint);
        smsCodeErrorHint = rootView.findViewById(R.id.sms_code_error_hint);
        showPasswordView = rootView.findViewById(R.id.show_password);
        hidePasswordView = rootView.findViewById(R.id.hide_password);
        sendSmsShadow = rootView.findViewById(R.id.shadow_send_sms_code);
        googleLoginView = rootView.findViewById(R.id.google_login);
        facebookLoginView = rootView.findViewById(R.id.facebook_login);

    }

    /**
     * Must run before the other observe methods because they all use viewModel. Setting code 0
     * first starts the screen with every hint hidden.
     */
    private void initViewModel() {
        activityViewModel = ViewModelProviders.of(getActivity()).get(SharedAuthViewModel.class);
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        viewModel.setErrorCode(0);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any shown dialog is dismissed first, so two true values in a row replace the
                // dialog rather than stacking two; false or null leaves none shown.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (aBoolean != null && aBoolean) {
                    loadingDialog = LoadingDialogFragment.show(getActivity());
                }
            }
        });
    }

    /**
     * Order matters: view models first, then the observers, then the Facebook callback on the
     * callbackManager made in onViewCreated, and the listeners last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        observeSmsCountdown();
        observeErrors();
        observePasswordVisibility();
        registerFacebookCallback();
        initEvent();
    }

    /**
     * Routes results by request code: the Google code goes to the Google result handler, and any
     * other code goes to the Facebook callback manager when it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in a fixed order and stop at the first failure, which is reported and set
            // as a code: empty mail 1001, empty password 1002, empty code 1003, invalid password
            // 1005, invalid mail 27. For example, an invalid mail with an empty code yields 1003,
            // not 27. Only when all checks pass is 101 set and registration started.
            case R.id.register_in:
                AuthReportUtils.reportAction("mail_sign_up", view.getContext());
                String userName = mailAccountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    AuthReportUtils.reportActionWithResult("mail_sign_up", 1001, view.getContext());
                    viewModel.setErrorCode(1001);
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_up", 1002, view.getContext());
                    viewModel.setErrorCode(1002);
                    return;
                }
                if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_up", 1003, view.getContext());
                    viewModel.setErrorCode(1003);
                    return;
                }
                if (!AuthValidator.isValidPassword(passwordEdit.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_up", 1005, view.getContext());
                    viewModel.setErrorCode(1005);
                    return;
                }
                if (!AuthValidator.isValidMail(mailAccountEdit.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_sign_up", 27, view.getContext());
                    viewModel.setErrorCode(27);
                    return;
                }
                // observeErrors treats 101 like 0, so all hints are cleared before the request
                // starts.
                viewModel.setErrorCode(101);
                // Mail and password are trimmed; the code text is passed as typed.
                registerAccount(mailAccountEdit.getText().toString().trim(),
                        passwordEdit.getText().toString().trim(), smsCodeEdit.getText().toString());
                break;
            case R.id.finish:
                // With entries on the back stack the top one is popped.
                // Otherwise the shared activity model receives action 1.
                if(getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }else {
                    activityViewModel.setAction(1);
                }
                break;
            // Only the flag is set here; the visibility observer swaps the icons and the
            // transformation. The cursor is then placed after the last character.
            case R.id.show_password:
                viewModel.setPasswordVisible(true);
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case R.id.hide_password:
                viewModel.setPasswordVisible(false);
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            // Needs only a non-empty, valid mail and sets the same codes 1001 and 27 as sign-up,
            // but nothing is reported. Code 102 clears the hints before the request is sent with
            // the page name register.
            case R.id.send_sms_code:
                if (TextUtils.isEmpty(mailAccountEdit.getText().toString().trim())) {
                    viewModel.setErrorCode(1001);
                    return;
                }
                if (!AuthValidator.isValidMail(mailAccountEdit.getText().toString().trim())) {
                    viewModel.setErrorCode(27);
                    return;
                }
                viewModel.setErrorCode(102);
                sendSmsCode(mailAccountEdit.getText().toString().trim(), "register");
                break;
            case R.id.facebook_login:
                loginWithFacebook();
                break;
            case R.id.google_login:
                signInWithGoogle();
                break;
            default:
                break;
        }
    }


    /**
     * Only inflates and stores the root; view lookup waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_mail_register, container, false);
        this.rootView = view;
        return view;
    }

    /**
     * Finds the views and creates the callback manager before onActivityCreated needs both.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        callbackManager = CallbackManager.Factory.create();
    }

    private void loginWithFacebook() {
        // Each click appends "public_profile" again. A login is only started when there is no
        // token or the token has expired; otherwise the sign-in is sent again with that token.
        facebookPermissions.add("public_profile");
        if (accessToken == null || accessToken.isExpired()) {
            AuthReportUtils.reportAction("facebook", getContext());
            LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
        } else {
            viewModel.signInWithFacebook(accessToken.getToken());
        }
    }

    /**
     * Passes this fragment to the helper; onActivityResult expects the Google result under the
     * helper's REQUEST_CODE_GOOGLE.
     */
    private void signInWithGoogle() {
        GoogleSignInHelper.startSignIn(this);
    }

    /**
     * Zero re-enables the button as send again, with the active background and shadow color. Any
     * other value shows the seconds left and disables clicks; for example, 5 shows 5 followed by
     * the timer_second text.
     */
    private void observeSmsCountdown() {
        viewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer second) {
                if (second == 0) {
                    sendSmsCodeView.setText(getString(R.string.fragment_auth_send_again));
                    sendSmsCodeView.setClickable(true);
                    sendSmsCodeView.setBackground(getResources().getDrawable(R.drawable.radius_gradient_button));
                    sendSmsShadow.setShadowColor(getResources().getColor(R.color.shadow_color_8cd89e));
                } else {
                    sendSmsCodeView.setText(second + getString(R.string.timer_second));
                    sendSmsCodeView.setClickable(false);
                    sendSmsCodeView.setBackground(getResources().getDrawable(R.drawable.btn_disable_bg));
                    sendSmsShadow.setShadowColor(getResources().getColor(R.color.fbutton_color_concrete));
                }
            }
        });
    }

    private void observeErrors() {
        // Shows the hint that belongs to the status code reported by the view model
        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // Each case shows one hint with its text and hides the others, while 0, 101, 102
                // and any unlisted code hide all three. One hint can serve several codes: 7 and 29
                // both show the user-exists text, and the password hint carries 1002, 1005 and 21.
                switch (errorCode) {
                    case 0:
                    case 101:
                    case 102:
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                    case 1001:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        mailErrorHint.setText(getString(R.string.auth_error_mail_empty));
                        break;
                    case 1002:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 1003:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(R.string.auth_error_sms_code_empty);
                        break;
                    case 1005:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                        break;
                    // Codes 21, 22, 26, 23, 24, 7, 29 and 8 are never set in this fragment; they
                    // arrive through the view model's error code.
                    case 21:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_error));
                        break;
                    case 22:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_error));
                        break;
                    case 26:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_expired));
                        break;
                    case 7:
                    case 29:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        mailErrorHint.setText(getString(R.string.auth_error_user_already_exist));
                        break;
                    // Code 8 (a code was sent a moment ago) shows no hint and restarts the resend
                    // countdown.
                    case 8:
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        viewModel.startCountdown();
                        break;
                    case 27:
                        mailErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        mailErrorHint.setText(getString(R.string.auth_error_mail_text_error));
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
                    default:
                        mailErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * On success the token is stored for reuse by loginWithFacebook and used to sign in; a cancel
     * is ignored; an error is reported with its message and shown in a toast.
     */
    private void registerFacebookCallback() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();
                viewModel.signInWithFacebook(accessToken.getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                AuthReportUtils.reportActionWithMessage("facebook", exception.toString(), getContext());
                ToastUtils.showMessage(getContext(), false, "error" + exception.toString());
            }
        });
    }

    /**
     * Setting false before observing makes the first value mask the password, with the show icon
     * visible.
     */
    private void observePasswordVisibility() {
        viewModel.setPasswordVisible(false);
        viewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The icons are swapped so only the button for the opposite action is visible;
                // true shows plain text through HideReturnsTransformationMethod.
                if (aBoolean) {
                    hidePasswordView.setVisibility(View.VISIBLE);
                    showPasswordView.setVisibility(View.GONE);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordView.setVisibility(View.VISIBLE);
                    hidePasswordView.setVisibility(View.GONE);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * A blank password shows a toast instead of sending a request, although onClick has already
     * rejected that case with code 1002.
     */
    private void registerAccount(String username, String password, String code) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResource(getContext(), false, R.string.auth_error_password_empty);
        } else {
            viewModel.register(username,  password, code);
        }
    }

    /**
     * The page name is passed as given; onClick uses register.
     */
    private void sendSmsCode(String username, String pageName) {
        viewModel.sendVerifyCode(username, pageName);
    }

    /**
     * getResult throws ApiException when sign-in failed; for a successful account, the ID token is
     * sent to the view model.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String credentials = account.getIdToken();
            viewModel.signInWithGoogle(credentials);
        } catch (ApiException e) {
            String result = "signInResult:failed code=" + e.getStatusCode() +
                    completedTask.getException().toString();
            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                AuthReportUtils.reportActionWithResult("google", e.getStatusCode(), getContext());
                ToastUtils.showResource(getContext(), false, R.string.unknown_error);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

}
