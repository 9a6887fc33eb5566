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
        ApiTestServer.start();
    }

    /** The new name goes to profile/update and reaches the profile the cat page shows. */
    @Test
    public void renameSendsTheNameAndThePageGetsIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AuthManager auth = AuthManager.getInstance(activity);
        final AtomicReference<Task2<LoginResponse>> login = new AtomicReference<>();
        auth.loginWithGoogle(UUID.randomUUID().toString(), new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                login.set(task);
            }
        });
        ApiTestServer.until(() -> login.get() != null);
        CreditCleanViewModel page = ViewModelProviders.of(activity).get(CreditCleanViewModel.class);

        final CreditCatRenameDialog dialog = new CreditCatRenameDialog(activity, "Kitty");
        dialog.show();
        ((EditText) dialog.findViewById(R.id.rename_cat_rename_dialog_editText)).setText("Momo");
        dialog.findViewById(R.id.done_cat_rename_dialog_textView).performClick();
        ApiTestServer.until(() -> !dialog.isShowing());

        assertEquals("Momo", page.getProfileLive().getValue().getCatName());
        auth.getUser().getUserProfile().setCatName(null);
        auth.refreshProfile();
        ApiTestServer.until(() -> auth.getUser().getUserProfile().getCatName() != null);
        assertEquals("Momo", auth.getUser().getUserProfile().getCatName());
    }

    @Test
    public void emptyNameKeepsTheDialogOpen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CreditCatRenameDialog dialog = new CreditCatRenameDialog(activity, "Kitty");
        dialog.show();
        ((EditText) dialog.findViewById(R.id.rename_cat_rename_dialog_editText)).setText("");
        dialog.findViewById(R.id.done_cat_rename_dialog_textView).performClick();
        assertTrue(dialog.isShowing());
    }
}
