/*
 * Adds a static mail check to the inherited register checks; being static, it needs no view model.
 */
package net.syladex.yolocall.auth;

import android.text.TextUtils;

import java.util.regex.Pattern;

import net.syladex.yolocall.auth.viewmodel.AuthViewModel;

/**
 * The checks of RegisterValidator, with the e-mail address check of the mail screens.
 */
public class AuthValidator extends RegisterValidator {

    private static final Pattern MAIL_PATTERN = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

    public AuthValidator(AuthViewModel viewModel) {
        super(viewModel);
    }

    public static boolean isValidMail(String mail) {
        return !TextUtils.isEmpty(mail) && MAIL_PATTERN.matcher(mail).matches();
    }
}
