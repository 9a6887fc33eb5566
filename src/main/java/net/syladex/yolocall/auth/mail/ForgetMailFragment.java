/*
 * Runs a password-reset form for a mail account: it reads a mail address, a new password and a
 * verification code, checks them locally, and passes valid input to an AuthViewModel that sends
 * the code or performs the reset. All screen state comes back through the view model's observed
 * values. An integer status code picks which of three error hints is shown, a countdown locks the
 * send button, a loading flag shows a dialog, and a boolean switches password masking. Views are
 * bound in onViewCreated, then onActivityCreated wires observers and click handlers, so view
 * fields are set before any observer or listener can run.
 */
package net.syladex.yolocall.auth.mail;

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

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthValidator;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog.OnRegionSelectedListener;
import net.syladex.yolocall.common.report.event.AuthReportUtils;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.base.i18n.region.Country;

/**
 * Serves as the click listener for its own buttons and icons, and as the region picker's callback,
 * since this instance is passed to RegionPickerDialog.
 */
public class ForgetMailFragment extends BaseFragment implements View.OnClickListener, OnRegionSelectedListener {
    private View rootView;
    private AuthViewModel viewModel;
    private TextView resetPasswordButton;
    private TextView sendSmsButton;
    private EditText mailAccountInput;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private RegionPickerDialog regionPickDialog;
    private TextView mailAccountErrorHint;
    private TextView passwordErrorHint;
    private TextView smsCodeErrorHint;
    private ImageView showPasswordIcon;
    private ImageView hidePasswordIcon;
    private ImageView finishIcon;
    private ShadowView sendSmsShadowView;
    /**
     * One watcher is shared by all three inputs. Any edit sets the status code to 0, which
     * observeErrorCodes maps to hiding every hint, so an old error disappears as soon as the user
     * types. It reads viewModel, so it is attached only in initEvent, after initViewModel has run.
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
            viewModel.setErrorCode(0);
        }
    };
    /**
     * Holds the dialog shown while loading is true; it is null whenever no dialog is up, and the
     * loading observer replaces or clears it.
     */
    private LoadingDialogFragment loadingDialog = null;

    /**
     * Must run after initView, because every field used here comes from it, and after
     * initViewModel, because the watcher and click paths use viewModel; onActivityCreated calls it
     * last for this reason.
     */
    private void initEvent() {
        mailAccountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        smsCodeInput.addTextChangedListener(textWatcher);
        resetPasswordButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        finishIcon.setOnClickListener(this);
    }

    /**
     * Looks up children of the view inflated in onCreateView. It is called from onViewCreated,
     * which runs before onActivityCreated, so observers registered there find these fields already
     * set.
     */
    private void initView() {
        resetPasswordButton = (TextView) rootView.findViewById(R.id.reset_password);
        sendSmsButton = (TextView) rootView.findViewById(R.id.send_sms_code);
        mailAccountInput = (EditText) rootView.findViewById(R.id.mail_account);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        smsCodeInput = (EditText) rootView.findViewById(R.id.sms_code);
        finishIcon = (ImageView) rootView.findViewById(R.id.finish);
        mailAccountErrorHint = (TextView) rootView.findViewById(R.id.mail_account_error_hint);
        passwordErrorHint = (TextView) rootView.findViewById(R.id.password_error_hint);
        smsCodeErrorHint = (TextView) rootView.findViewById(R.id.sms_code_error_hint);
        showPasswordIcon = (ImageView) rootView.findViewById(R.id.show_password);
        hidePasswordIcon = (ImageView) rootView.findViewById(R.id.hide_password);
        sendSmsShadowView = rootView.findViewById(R.id.shadow_send_sms_code);
    }

    private void initViewModel() {
        // The view model is scoped to this fragment, so it can outlive a view rebuild. Resetting
        // the code to 0 here clears a leftover error from a previous view.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        viewModel.setErrorCode(0);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Any open dialog is dismissed first, so each change leaves at most one dialog. A
                // null value only dismisses, false dismisses and leaves the field null, and true
                // opens a new one.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (loading == null)
                    return;
                if (loading) {
                    loadingDialog = LoadingDialogFragment.show(getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViewModel comes first because every later step reads viewModel; each observer uses
        // this fragment as its lifecycle owner.
        initViewModel();
        observeSmsTimer();
        observeErrorCodes();
        observePasswordVisibility();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                try {
                    // Does nothing once the activity is gone or closing. Otherwise it pops the
                    // back stack when it has entries, or finishes the activity when it is empty or
                    // there is no fragment manager. Any exception is printed and swallowed.
                    if (getActivity() == null || getActivity().isFinishing()
                            || getActivity().isDestroyed())
                        return;
                    if (getFragmentManager() != null) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.region_code_info:
            case R.id.region_name_info:
            case R.id.region_isd_code:
                // The picker opens only when a region is already set, and it uses that region's
                // country code as the starting selection.
                if (viewModel.getRegion().getValue() != null) {
                    regionPickDialog = RegionPickerDialog.showRegionPicker(viewModel.getRegion().getValue().getCountryCode(), getActivity(), this);
                }
                break;
            case R.id.show_password:
                viewModel.setPasswordVisible(true);
                // After the visibility change, this puts the cursor at the end of the current
                // text.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.hide_password:
                viewModel.setPasswordVisible(false);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.reset_password:
                // Checks run in a fixed order and the first failure wins: empty mail 1001, empty
                // password 1002, empty code 1003, bad mail format 27, invalid password 1005. Each
                // failure is reported with its code. For example, mail "x" with an empty password
                // gives 1002, because the format check is never reached.
                AuthReportUtils.reportAction("mail_reset", getContext());
                if (TextUtils.isEmpty(mailAccountInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_reset", 1001, getContext());
                    viewModel.setErrorCode(1001);
                } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_reset", 1002, getContext());
                    viewModel.setErrorCode(1002);
                } else if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_reset", 1003, getContext());
                    viewModel.setErrorCode(1003);
                } else if (!AuthValidator.isValidMail(mailAccountInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_reset", 27, getContext());
                    viewModel.setErrorCode(27);
                } else if (!AuthValidator.isValidPassword(passwordInput.getText().toString())) {
                    AuthReportUtils.reportActionWithResult("mail_reset", 1005, getContext());
                    viewModel.setErrorCode(1005);
                } else {
                    // Code 101 hides all hints (see observeErrorCodes) just before the reset
                    // request is made.
                    viewModel.setErrorCode(101);
                    resetPassword(mailAccountInput.getText().toString().trim(), passwordInput.getText().toString(), smsCodeInput.getText().toString());
                }
                break;
            case R.id.send_sms_code:
                // Sending a code needs a valid mail and password but no code. This path reports no
                // events and sets 102, which hides all hints, before asking for a code of type
                // "reset".
                if (TextUtils.isEmpty(mailAccountInput.getText().toString().trim())) {
                    viewModel.setErrorCode(1001);
                } else if (!AuthValidator.isValidMail(mailAccountInput.getText().toString().trim())) {
                    viewModel.setErrorCode(27);
                } else if (!AuthValidator.isValidPassword(passwordInput.getText().toString())) {
                    viewModel.setErrorCode(1005);
                } else {
                    viewModel.setErrorCode(102);
                    sendSmsCode(mailAccountInput.getText().toString().trim(), "reset");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auth_mail_forget, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void observeSmsTimer() {
        // A value of 0 re-enables the button with the "send again" text and active styling. Any
        // other value shows the number followed by the seconds string and blocks clicks; for
        // example, 45 shows "45" plus that suffix with the disabled background.
        viewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer remainingSec) {
                if (remainingSec == 0) {
                    sendSmsButton.setText(getString(R.string.fragment_auth_send_again));
                    sendSmsButton.setClickable(true);
                    sendSmsButton.setBackground(getResources().getDrawable(R.drawable.radius_gradient_button));
                    sendSmsShadowView.setShadowColor(getResources().getColor(R.color.shadow_color_8cd89e));
                } else {
                    sendSmsButton.setText(remainingSec + getString(R.string.timer_second));
                    sendSmsButton.setClickable(false);
                    sendSmsButton.setBackground(getResources().getDrawable(R.drawable.btn_disable_bg));
                    sendSmsShadowView.setShadowColor(getResources().getColor(R.color.fbutton_color_concrete));
                }
            }
        });
    }

    // Shows the error hint that matches the status code published by the view model
    private void observeErrorCodes() {
        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // Codes 1001 to 1005 and 27 are set by onClick above; the other codes come only
                // from the view model. Any code not listed hides all three hints.
                switch (errorCode) {
                    case 0:
                    case 101:
                    case 102:
                        mailAccountErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                    // Code 8 is the only place in this file that starts the countdown that locks
                    // the send button.
                    case 8:
                        mailAccountErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        viewModel.startCountdown();
                        break;
                    case 1002:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailAccountErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 1001:
                        mailAccountErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        mailAccountErrorHint.setText(getString(R.string.auth_error_mail_empty));
                        break;
                    case 1003:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        mailAccountErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_empty));
                        break;
                    case 21:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailAccountErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_error));
                        break;
                    // Codes 1 and 29 show the same user-not-found message under the mail field.
                    case 1:
                    case 29:
                        mailAccountErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        mailAccountErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                        break;
                    case 22:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        mailAccountErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_error));
                        break;
                    case 27:
                        mailAccountErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        mailAccountErrorHint.setText(getString(R.string.auth_error_mail_text_error));
                        break;
                    // Code 23, like 24 and 1005 below, does not touch the code hint, which keeps
                    // whatever visibility it had before.
                    case 23:
                        mailAccountErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        mailAccountErrorHint.setText(getString(R.string.auth_error_mail_not_supported));
                        break;
                    case 26:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        mailAccountErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_expired));
                        break;
                    case 24:
                        mailAccountErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        mailAccountErrorHint.setText(getString(R.string.auth_error_security_check_failure));
                        break;
                    case 1005:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        mailAccountErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                        break;
                    default:
                        mailAccountErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observePasswordVisibility() {
        // Setting false before observing means the form starts masked, and the first callback
        // shows the "show" icon with the hide icon gone.
        viewModel.setPasswordVisible(false);
        viewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                if (visible) {
                    hidePasswordIcon.setVisibility(View.VISIBLE);
                    showPasswordIcon.setVisibility(View.GONE);
                    // HideReturnsTransformationMethod shows the password as plain text, and
                    // PasswordTransformationMethod below masks it again.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setVisibility(View.VISIBLE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void resetPassword(String account, String password, String verifyCode) {
        // Forwards the already checked values; this fragment sees the outcome only through the
        // observed loading and status values.
        viewModel.resetPassword(account, password, verifyCode);
    }

    @Override
    public void onRegionSelected(Country regionInfo) {
        // Stores the chosen country, then closes the picker and drops the reference so the next
        // tap creates a fresh dialog.
        viewModel.setCountry(regionInfo);
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
            regionPickDialog = null;
        }
    }

    private void sendSmsCode(String account, String type) {
        // Forwards the trimmed mail and the request type to the view model; as with resetPassword,
        // results arrive only through the observed values.
        viewModel.sendVerifyCode(account, type);
    }
}
