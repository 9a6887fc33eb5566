/*
 * Shows a form that binds a mail address to the signed-in account: the user enters the address,
 * requests a verification code for it, then types that code, plus a password only when the
 * account's login method is "phone". Views are looked up in onViewCreated, then onActivityCreated
 * wires the AuthViewModel observers, click handlers and the password row. All feedback flows
 * through one integer error code in the view model: onClick sets local codes instead of calling
 * the view model when a check fails, any edit resets the code to 0, and one observer turns each
 * code into the hint that shows. Separate countdown and loading LiveData drive the resend button
 * and a modal dialog.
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
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthValidator;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.report.event.AuthReportUtils;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.base.i18n.region.Country;

public class BindMailFragment extends BaseFragment implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener {

    private View rootView;
    private AuthViewModel viewModel;
    private TextView bindMailButton;
    private TextView sendSmsCodeButton;
    private EditText mailAccountInput;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private TextView mailErrorHint;
    private TextView passwordErrorHint;
    private TextView smsCodeErrorHint;
    private ImageView showPasswordIcon;
    private ImageView hidePasswordIcon;
    private ImageView finishButton;
    private ShadowView sendSmsShadowView;
    /**
     * Set only by the region cases in onClick and cleared in onRegionSelected once the picker is
     * dismissed.
     */
    private RegionPickerDialog regionPickDialog;

    /**
     * Shared by all three inputs. Its only work is in afterTextChanged.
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
            // Code 0 has no case in observeErrorHints, so it falls to the default branch and hides
            // every hint as soon as the user edits any field.
            viewModel.setErrorCode(0);
        }
    };
    /**
     * Holds the dialog currently on screen so the loading observer can dismiss it before showing
     * another one.
     */
    private LoadingDialogFragment loadingDialog = null;

    /**
     * The password row and its divider show only when the user's login method is exactly "phone".
     * This matches onClick, which validates and sends the password only in that case and sends an
     * empty string otherwise.
     */
    private void initData() {
        if (!"phone".equals(AuthManager.getInstance(getContext()).getUser().getLoginWith())) {
            rootView.findViewById(R.id.ll_bind_mail_pwd).setVisibility(View.GONE);
            rootView.findViewById(R.id.divider_bind_mail_pwd).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_bind_mail_pwd).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divider_bind_mail_pwd).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs viewModel to be assigned first, because the shared watcher calls
     * viewModel.setErrorCode on every edit.
     */
    private void initEvent() {
        mailAccountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        smsCodeInput.addTextChangedListener(textWatcher);
        bindMailButton.setOnClickListener(this);
        sendSmsCodeButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * Runs from onViewCreated, so every field here is set before onActivityCreated attaches
     * observers and listeners to them.
     */
    private void initView() {
        bindMailButton = rootView.findViewById(R.id.bind_mail);
        sendSmsCodeButton = rootView.findViewById(R.id.send_sms_code);
        mailAccountInput = rootView.findViewById(R.id.mail_account);
        passwordInput = rootView.findViewById(R.id.password);
        smsCodeInput = rootView.findViewById(R.id.sms_code);
        finishButton = rootView.findViewById(R.id.finish);
        mailErrorHint = rootView.findViewById(R.id.mail_account_error_hint);
        passwordErrorHint = rootView.findViewById(R.id.password_error_hint);
        smsCodeErrorHint = rootView.findViewById(R.id.sms_code_error_hint);
        showPasswordIcon = rootView.findViewById(R.id.show_password);
        hidePasswordIcon = rootView.findViewById(R.id.hide_password);
        sendSmsShadowView = rootView.findViewById(R.id.shadow_send_sms_code);
    }

    /**
     * The view model is scoped to this fragment. Its error code starts at 0 so no hint is shown on
     * entry.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        viewModel.setErrorCode(0);
        // Each emission first dismisses any existing dialog. So true replaces the dialog, while
        // false or null only closes it, and at most one dialog is tracked.
        viewModel.getLoading().observe(this, isLoading -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (isLoading != null && isLoading) {
                loadingDialog = LoadingDialogFragment.show(getActivity());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViewModel must come first because every observe and initEvent call below uses
        // viewModel.
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        observeSmsCountdown();
        observeErrorHints();
        observePasswordVisibility();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Region ids are handled here too, but initEvent registers this listener only on the bind,
        // send-code, show, hide and finish views.
        switch (v.getId()) {
            case R.id.bind_mail:
                // Each bind attempt is reported once, and every local failure is also reported
                // with the same code that drives the hint.
                AuthReportUtils.reportAction("mail_bind", getContext());
                // Checks run in a fixed order and the first failure wins. An empty mail gives
                // 1001, then an empty code gives 1003, then a malformed mail gives 27. For
                // example, "  x " with an empty code field yields 1003, because the trimmed "x" is
                // not empty and the code check runs before mail validation.
                if (TextUtils.isEmpty(mailAccountInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_bind", 1001, getContext());
                    viewModel.setErrorCode(1001);
                    return;
                } else if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_bind", 1003, getContext());
                    viewModel.setErrorCode(1003);
                    return;
                } else if (!AuthValidator.isValidMail(mailAccountInput.getText().toString().trim())) {
                    AuthReportUtils.reportActionWithResult("mail_bind", 27, getContext());
                    viewModel.setErrorCode(27);
                    return;
                }
                // The double negation cancels, so the password is checked only for "phone" logins.
                // It is checked untrimmed, and a failure gives 1005.
                if (!!"phone".equals(AuthManager.getInstance(getContext()).getUser().getLoginWith()) && !AuthValidator.isValidPassword(passwordInput.getText().toString())) {
                    AuthReportUtils.reportActionWithResult("mail_bind", 1005, getContext());
                    viewModel.setErrorCode(1005);
                    return;
                }
                // Code 101 clears all hints before the request. The mail is sent trimmed, while
                // the password and code are sent as typed.
                viewModel.setErrorCode(101);
                bindMail(mailAccountInput.getText().toString().trim(), !"phone".equals(AuthManager.getInstance(getContext()).getUser().getLoginWith()) ? "" : passwordInput.getText().toString(), smsCodeInput.getText().toString());
                break;
            case R.id.send_sms_code:
                // Uses the same mail checks as binding but reports nothing. The code field is not
                // required here.
                if (TextUtils.isEmpty(mailAccountInput.getText().toString().trim())) {
                    viewModel.setErrorCode(1001);
                    return;
                } else if (!AuthValidator.isValidMail(mailAccountInput.getText().toString().trim())) {
                    viewModel.setErrorCode(27);
                    return;
                }
                // Code 102 clears the hints. When the view model later sets code 8,
                // observeErrorHints starts the resend countdown.
                viewModel.setErrorCode(102);
                sendSmsCode(mailAccountInput.getText().toString().trim(), "bind");
                break;
            case R.id.show_password:
                viewModel.setPasswordVisible(true);
                // Moves the caret to the end of the password after the view model's visibility
                // change.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.hide_password:
                viewModel.setPasswordVisible(false);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.finish:
                try {
                    // Does nothing when the activity is gone or closing. Otherwise it pops this
                    // fragment if the back stack has entries and finishes the activity when it is
                    // empty. Any exception is only printed.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.region_code_info:
            case R.id.region_isd_code:
            case R.id.region_name_info:
                if (viewModel.getRegion().getValue() != null) {
                    // Opens the picker preselected on the current region's country code. Nothing
                    // opens while the region LiveData has no value.
                    regionPickDialog = RegionPickerDialog.showRegionPicker(viewModel.getRegion().getValue().getCountryCode(), getActivity(), this);
                }
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, and it is kept in rootView for the later
        // findViewById calls in initView and initData.
        rootView = inflater.inflate(R.layout.fragment_auth_mail_bind, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * A value of 0 re-enables the button with the "send again" text and the active background and
     * shadow. Any other value, such as 30, shows "30" followed by the seconds string and blocks
     * clicks until the view model counts down to 0.
     */
    private void observeSmsCountdown() {
        viewModel.getCountdown().observe(this, countdown -> {
            if (countdown == 0) {
                sendSmsCodeButton.setText(getString(R.string.fragment_auth_send_again));
                sendSmsCodeButton.setClickable(true);
                sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.radius_gradient_button));
                sendSmsShadowView.setShadowColor(getResources().getColor(R.color.shadow_color_8cd89e));
            } else {
                sendSmsCodeButton.setText(countdown + getString(R.string.timer_second));
                sendSmsCodeButton.setClickable(false);
                sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_disable_bg));
                sendSmsShadowView.setShadowColor(getResources().getColor(R.color.fbutton_color_concrete));
            }
        });
    }

    // Maps server and local validation codes to the matching error hint
    private void observeErrorHints() {
        viewModel.getErrorCode().observe(this, errorCode -> {
            // Codes 1001, 1003, 27 and 1005 come from the local checks in onClick, and 101 and 102
            // mark a request about to start. Other codes reach this observer through the same
            // LiveData. Unlisted codes, including 0, hide all three hints.
            switch (errorCode) {
                case 1:
                    mailErrorHint.setVisibility(View.VISIBLE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setVisibility(View.GONE);
                    mailErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                    break;
                case 29:
                    mailErrorHint.setVisibility(View.VISIBLE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setVisibility(View.GONE);
                    mailErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                    break;
                case 7:
                    mailErrorHint.setVisibility(View.VISIBLE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setVisibility(View.GONE);
                    // The message is formatted with the currently typed, trimmed address.
                    mailErrorHint.setText(getString(R.string.auth_error_mail_already_bind, mailAccountInput.getText().toString().trim()));
                    break;
                case 27:
                    mailErrorHint.setVisibility(View.VISIBLE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setVisibility(View.GONE);
                    mailErrorHint.setText(getString(R.string.auth_error_mail_text_error));
                    break;
                case 22:
                    smsCodeErrorHint.setVisibility(View.VISIBLE);
                    mailErrorHint.setVisibility(View.GONE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_error));
                    break;
                case 23:
                    // This case and 24 and 1005 below set only two hints, so the code hint keeps
                    // whatever visibility it had before.
                    mailErrorHint.setVisibility(View.VISIBLE);
                    passwordErrorHint.setVisibility(View.GONE);
                    mailErrorHint.setText(getString(R.string.auth_error_mail_not_supported));
                    break;
                case 8:
                    // Code sent: hide hints and start the resend countdown
                    mailErrorHint.setVisibility(View.GONE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setVisibility(View.GONE);
                    viewModel.startCountdown();
                    break;
                case 24:
                    mailErrorHint.setVisibility(View.VISIBLE);
                    passwordErrorHint.setVisibility(View.GONE);
                    mailErrorHint.setText(getString(R.string.auth_error_security_check_failure));
                    break;
                case 21:
                    passwordErrorHint.setVisibility(View.VISIBLE);
                    mailErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setVisibility(View.GONE);
                    passwordErrorHint.setText(getString(R.string.auth_error_password_error));
                    break;
                case 26:
                    smsCodeErrorHint.setVisibility(View.VISIBLE);
                    mailErrorHint.setVisibility(View.GONE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_expired));
                    break;
                case 1005:
                    passwordErrorHint.setVisibility(View.VISIBLE);
                    mailErrorHint.setVisibility(View.GONE);
                    passwordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                    break;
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
                    smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_empty));
                    break;
                default:
                    mailErrorHint.setVisibility(View.GONE);
                    passwordErrorHint.setVisibility(View.GONE);
                    smsCodeErrorHint.setVisibility(View.GONE);
            }
        });
    }

    private void observePasswordVisibility() {
        // Starts masked, so the show icon is visible and the hide icon gone until the user taps
        // it.
        viewModel.setPasswordVisible(false);
        viewModel.getPasswordVisible().observe(this, show -> {
            if (show) {
                hidePasswordIcon.setVisibility(View.VISIBLE);
                showPasswordIcon.setVisibility(View.GONE);
                // HideReturnsTransformationMethod displays the characters plainly, and
                // PasswordTransformationMethod masks them again.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showPasswordIcon.setVisibility(View.VISIBLE);
                hidePasswordIcon.setVisibility(View.GONE);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
    }

    /**
     * Results return only through the view model's LiveData: loading for the dialog and errorCode
     * for the hints.
     */
    private void bindMail(String account, String password, String smsCode) {
        viewModel.bindMail(getContext(), account, password, smsCode);
    }

    @Override
    public void onRegionSelected(Country region) {
        // Stores the chosen country in the view model, then dismisses and forgets the picker if
        // this fragment opened it.
        viewModel.setCountry(region);
        BaseDialogFragment dialog = regionPickDialog;
        if (dialog != null) {
            dialog.dismiss();
            regionPickDialog = null;
        }
    }

    /**
     * The type passed from onClick is always "bind". Success is signalled by error code 8, which
     * starts the countdown.
     */
    private void sendSmsCode(String mailAccount, String type) {
        viewModel.sendVerifyCode(mailAccount, type);
    }
}
