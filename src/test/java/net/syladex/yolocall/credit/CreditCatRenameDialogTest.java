/*
 * Shows the rename dialog over a bare FragmentActivity, empties the name field and taps done. The
 * dialog must still be showing afterwards, because an empty name is not accepted. The test server
 * is started once for the whole class, before any dialog is created.
 */
package net.syladex.yolocall.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditCatRenameDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before any test, so the server is already running when the dialog is
        // shown.
        ApiTestServer.start();
    }

    @Test
    public void emptyNameKeepsTheDialogOpen() {
        // setup() takes the activity through create, start and resume, so the dialog has a window
        // to show on.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CreditCatRenameDialog dialog = new CreditCatRenameDialog(activity, "Kitty");
        dialog.show();
        ((EditText) dialog.findViewById(R.id.rename_cat_rename_dialog_editText)).setText("");
        dialog.findViewById(R.id.done_cat_rename_dialog_textView).performClick();
        // A dialog still showing means the empty name was refused before it could be dismissed.
        assertTrue(dialog.isShowing());
    }
}
