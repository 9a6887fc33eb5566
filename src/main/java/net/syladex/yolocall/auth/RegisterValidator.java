/*
 * Checks sign-up inputs before any network request and reports failures by setting result codes on
 * the given AuthViewModel. RegisterFragment's observer turns these codes into hints. Each validate
 * method stops at the first failing field and, only when all pass, hands the phone number to
 * PhoneNumberUtils.isValidAsync, whose listener receives the outcome. On a local failure the
 * listener is never called. Static helpers hold the password rule and a digit check.
 */
package net.syladex.yolocall.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;

public class RegisterValidator {
    private AuthViewModel viewModel;

    public RegisterValidator(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }


    public void validateAndSendCode(PhoneNumber phoneNumber, String password, CompleteListener<Placeholder> listener) {
        // Password format is checked first, so any invalid or empty password sets 1005.
        if (!isValidPassword(password)) {
            viewModel.setResultCode(1005);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            viewModel.setResultCode(1002);
            return;
        }
        PhoneNumberUtils.isValidAsync(phoneNumber, listener);
    }

    public void validateAndRegister(PhoneNumber phoneNumber, String password, String code, CompleteListener<Placeholder> listener) {
        // A national number of zero or below counts as a missing phone, code 1001.
        if (phoneNumber.getNationalNumber() <= 0) {
            viewModel.setResultCode(1001);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            viewModel.setResultCode(1002);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            viewModel.setResultCode(1003);
            return;
        }
        PhoneNumberUtils.isValidAsync(phoneNumber, listener);
    }

    public void checkPasswordConfirm(String password, String passwordConfirm) {
        if (!isValidPassword(password)) {
            viewModel.setResultCode(1005);
            return;
        }

        // Format is checked first; then a matching confirmation sets 0 and a mismatch sets 1004.
        if (password.equals(passwordConfirm)) {
            viewModel.setResultCode(0);
        } else {
            viewModel.setResultCode(1004);
        }
    }

    public static boolean isValidPassword(String password) {
        // The length must be 6 to 16 inclusive with no space: abc123 passes, while abc12 (5
        // characters) and abc 123 fail.
        return !TextUtils.isEmpty(password) && password.length() <= 16 && password.length() >= 6 && !password.contains(" ");
    }

    public static void sendSmsCodeTo(int countryCode, String number, CompleteListener<Placeholder> listener) {
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.setCountryCode(countryCode);
        // Long.parseLong throws NumberFormatException for non-digit or too-long input. No code is
        // sent here; only the validity check runs.
        phoneNumber.setNationalNumber(Long.parseLong(number));
        PhoneNumberUtils.isValidAsync(phoneNumber, listener);
    }

    public static boolean isDigitsOnly(@NonNull String str) {
        // An empty string returns true, and Character.isDigit also accepts non-ASCII digits.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
