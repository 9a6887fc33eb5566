/*
 * Shows a dialog with a title, two description lines and the Play Store link whenever the
 * signature check does not return STATUS_VALID. The fragment manager passed in at construction
 * hosts the dialog.
 */
package net.syladex.yolocall.common.security;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.common.cloud.dialog.VersionUpdateDialog;
import net.syladex.yolocall.common.config.AppMeta;
import net.syladex.touchcall.R;

/**
 * Helper for app security checks.
 */

public class SecurityCheckHelper
{
    private Context context;
    private FragmentManager fragmentManager;

    /* ------------------------------------------------------------------------------------------ *\
                {Ctors}
    \* ------------------------------------------------------------------------------------------ */

    public SecurityCheckHelper(@NonNull Context context, @NonNull FragmentManager fragmentManager)
    {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /* ------------------------------------------------------------------------------------------ *\
                {Methods<Interface>}
    \* ------------------------------------------------------------------------------------------ */

    /**
     * Show the security warning dialog unless the signature check passes.
     */
    public void showSecurityWarning()
    {
        // checkSignature returns STATUS_INVALID if the check throws, so INVALID, NEUTRAL, FAILED
        // and any other value all lead to the dialog.
        int status = CryptoUtils.checkSignature(context);
        if (status == CryptoUtils.STATUS_VALID)
        {
            return;
        }

        List<String> failDesc = new ArrayList<>();
        failDesc.add(context.getString(R.string.security_check_result_fail_desc_1));
        failDesc.add(context.getString(R.string.security_check_result_fail_desc_2));

        VersionUpdateDialog updateDialog = new VersionUpdateDialog();
        updateDialog.setData(
            true,
            context.getString(R.string.security_check_result_fail_title),
            failDesc,
            AppMeta.PLAY_STORE_URL);
        // Each call adds another dialog under the tag "security"; no existing dialog with that tag
        // is looked up first.
        updateDialog.show(fragmentManager, "security");
    }
}
