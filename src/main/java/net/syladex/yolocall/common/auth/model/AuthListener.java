/*
 * Callback that is handed the AuthManager whenever a user-related result is delivered.
 */
package net.syladex.yolocall.common.auth.model;

import androidx.annotation.NonNull;

import net.syladex.yolocall.common.auth.AuthManager;

public interface AuthListener {

    void onResult(@NonNull AuthManager authManager);
}
