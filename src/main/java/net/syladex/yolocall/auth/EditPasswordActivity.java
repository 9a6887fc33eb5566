/*
 * Lets a signed-in user change their password by entering the current one, a new one and a
 * confirmation, each with show and hide icons that swap visibility and the field's masking.
 * Pressing finish checks all three entries with RegisterValidator.isValidPassword. It then marks a
 * change as requested and asks the validator to compare the new and confirm entries. Results come
 * back through the AuthViewModel's result code LiveData: a 0 while a change is requested sends the
 * current and new passwords through signInWithPassword, and a failure code from that call is
 * written back to the same LiveData so the observer shows the matching hint. A separate loading
 * LiveData drives a LoadingDialog.
 */
package net.syladex.yolocall.auth;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;
import net.syladex.yolocall.common.util.DisplayUtils;

public class EditPasswordActivity extends ToolbarCommonActivity implements View.OnClickListener {

    ImageView showCurrentPasswordIcon;
    ImageView hideCurrentPasswordIcon;
    ImageView showNewPasswordIcon;
    ImageView hideNewPasswordIcon;
    ImageView showCheckPasswordIcon;
    ImageView hideCheckPasswordIcon;

    EditText currentPassword;
    EditText newPassword;
    EditText checkPassword;
    TextView finishButton;
    TextView currentPasswordErrorHint;
    TextView checkPasswordErrorHint;
    TextView newPasswordErrorHint;
    AuthViewModel viewModel;
    LoadingDialog loadingDialog;
    /**
     * The finish button sets this flag after its three field checks pass. Only a result code of 0
     * observed while it is true clears it and submits the change, so a 0 at any other time just
     * hides the hints.
     */
    private boolean passwordChangeRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        setContentView(R.layout.activity_edit_password);
        setToolbarTitle(R.string.activity_edit_password);

        bindViews();
        // observeLoading obtains the viewModel, so it must run before observeErrors, which reads
        // it.
        observeLoading();
        observeErrors();
    }

    private void bindViews() {
        showCurrentPasswordIcon = findViewById(R.id.show_current_password);
        hideCurrentPasswordIcon = findViewById(R.id.hide_current_password);
        showNewPasswordIcon = findViewById(R.id.show_new_password);
        hideNewPasswordIcon = findViewById(R.id.hide_new_password);
        showCheckPasswordIcon = findViewById(R.id.show_check_password);
        hideCheckPasswordIcon = findViewById(R.id.hide_check_password);
        currentPassword = findViewById(R.id.current_password);
        newPassword = findViewById(R.id.new_password);
        checkPassword = findViewById(R.id.check_password);
        finishButton = findViewById(R.id.finish);
        currentPasswordErrorHint = findViewById(R.id.current_password_error_hint);
        checkPasswordErrorHint = findViewById(R.id.check_password_error_hint);
        newPasswordErrorHint = findViewById(R.id.new_password_error_hint);

        finishButton.setOnClickListener(this);
        showCurrentPasswordIcon.setOnClickListener(this);
        hideCurrentPasswordIcon.setOnClickListener(this);
        showNewPasswordIcon.setOnClickListener(this);
        hideNewPasswordIcon.setOnClickListener(this);
        showCheckPasswordIcon.setOnClickListener(this);
        hideCheckPasswordIcon.setOnClickListener(this);
    }

    private void observeLoading() {
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // A false value dismisses the dialog stored by the last true value, if there is one.
                if (show) {
                    // Each true replaces the stored reference, so after two trues in a row a false
                    // dismisses only the second dialog.
                    loadingDialog = LoadingDialog.showLoading(EditPasswordActivity.this);
                } else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void observeErrors() {
        viewModel.getResultCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer resultCode) {
                // Codes 21 and 1004 each show one hint with its own text and hide the other two,
                // while 0 and every other code hide all three. For example, 1004 puts the not-same
                // text under the confirm field and hides the current and new hints.
                switch (resultCode) {
                    case 0:
                        currentPasswordErrorHint.setVisibility(View.GONE);
                        checkPasswordErrorHint.setVisibility(View.GONE);
                        newPasswordErrorHint.setVisibility(View.GONE);
                        // Clearing the flag before submitting keeps a repeated 0 from sending the
                        // change twice. The texts are read now, at result time, not when finish
                        // was pressed.
                        if (passwordChangeRequested) {
                            passwordChangeRequested = false;
                            submitPasswordChange(currentPassword.getText().toString(), newPassword.getText().toString());
                        }
                        break;
                    case 21:
                        currentPasswordErrorHint.setVisibility(View.VISIBLE);
                        checkPasswordErrorHint.setVisibility(View.GONE);
                        newPasswordErrorHint.setVisibility(View.GONE);
                        currentPasswordErrorHint.setText(getString(R.string.auth_error_password_error));
                        break;
                    case 1004:
                        checkPasswordErrorHint.setVisibility(View.VISIBLE);
                        currentPasswordErrorHint.setVisibility(View.GONE);
                        newPasswordErrorHint.setVisibility(View.GONE);
                        checkPasswordErrorHint.setText(getString(R.string.activity_edit_password_not_same));
                        break;
                    default:
                        currentPasswordErrorHint.setVisibility(View.GONE);
                        checkPasswordErrorHint.setVisibility(View.GONE);
                        newPasswordErrorHint.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // Each show/hide pair works as one toggle: the tapped icon hides, its partner appears, and
        // the field's masking flips to match.
        switch (v.getId()) {
            case R.id.show_current_password:
                showCurrentPasswordIcon.setVisibility(View.GONE);
                hideCurrentPasswordIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(true, currentPassword);
                break;
            case R.id.hide_current_password:
                hideCurrentPasswordIcon.setVisibility(View.GONE);
                showCurrentPasswordIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(false, currentPassword);
                break;
            case R.id.show_new_password:
                showNewPasswordIcon.setVisibility(View.GONE);
                hideNewPasswordIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(true, newPassword);
                break;
            case R.id.hide_new_password:
                hideNewPasswordIcon.setVisibility(View.GONE);
                showNewPasswordIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(false, newPassword);
                break;
            case R.id.show_check_password:
                showCheckPasswordIcon.setVisibility(View.GONE);
                hideCheckPasswordIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(true, checkPassword);
                break;
            case R.id.hide_check_password:
                hideCheckPasswordIcon.setVisibility(View.GONE);
                showCheckPasswordIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(false, checkPassword);
                break;
            case R.id.finish:
                // The three format checks run in order. The first failure shows only its own hint,
                // hides the others and leaves the switch without touching passwordChangeRequested.
                // For example, a valid current but invalid new password shows the new-password
                // hint and never checks the confirm field.
                RegisterValidator validator = new RegisterValidator(viewModel);
                // current password
                if (!RegisterValidator.isValidPassword(currentPassword.getText().toString())) {
                    currentPasswordErrorHint.setVisibility(View.VISIBLE);
                    checkPasswordErrorHint.setVisibility(View.GONE);
                    newPasswordErrorHint.setVisibility(View.GONE);
                    currentPasswordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                    break;
                }
                // new password
                if (!RegisterValidator.isValidPassword(newPassword.getText().toString())) {
                    newPasswordErrorHint.setVisibility(View.VISIBLE);
                    currentPasswordErrorHint.setVisibility(View.GONE);
                    checkPasswordErrorHint.setVisibility(View.GONE);
                    newPasswordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                    break;
                }
                // confirm password
                if (!RegisterValidator.isValidPassword(checkPassword.getText().toString())) {
                    checkPasswordErrorHint.setVisibility(View.VISIBLE);
                    currentPasswordErrorHint.setVisibility(View.GONE);
                    newPasswordErrorHint.setVisibility(View.GONE);
                    checkPasswordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                    break;
                }

                // This is set before checkPasswordConfirm is called, so any result code of 0
                // delivered to the observer from then on, including one delivered during that
                // call, submits the change.
                passwordChangeRequested = true;
                validator.checkPasswordConfirm(newPassword.getText().toString(), checkPassword.getText().toString());
        }
    }

    private void setPasswordVisible(boolean visible, EditText editText) {
        if (visible) {
            // HideReturnsTransformationMethod shows the typed characters in plain form, while
            // PasswordTransformationMethod masks them.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // This puts the cursor after the last character so the user keeps typing at the end after
        // toggling.
        editText.setSelection(editText.getText().length());
    }

    private void submitPasswordChange(String currentPassword, String newPassword) {
        // The current password and the new password are passed in that order. Success ends the
        // activity, and any failure reports through setResultCode rather than directly to the
        // views.
        viewModel.signInWithPassword(currentPassword, newPassword, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                if (task.isCompleted()) {
                    finish();
                } else {
                    // Feeding the task's error code back into the result code LiveData lets the
                    // observer pick the hint; for example, 21 puts the password-error text under
                    // the current password field.
                    viewModel.setResultCode(task.getErrorCode());
                }
            }
        });
    }
}
