/*
 * Checks both ways of setting an avatar on a freshly signed-in phone account against the shared
 * API test server. The first taps a built-in avatar, and the second picks a photo through a
 * content picker. Each test waits for the activity to finish and then reads the avatar from the
 * server profile. A built-in avatar is saved as its index. A photo is saved as an https URL that
 * serves back the exact bytes uploaded.
 */
package net.syladex.yolocall.auth.avatar;

import static net.syladex.yolocall.auth.AuthTestSupport.serverProfile;
import static net.syladex.yolocall.auth.AuthTestSupport.signInNewPhoneAccount;
import static net.syladex.yolocall.auth.AuthTestSupport.tap;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditAvatarActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void aBuiltInAvatarIsSavedAsItsIndex() throws Exception {
        // Each test signs in its own new account, so the profile read afterwards holds only this
        // test's avatar.
        signInNewPhoneAccount("secret1");
        // After setup the test clicks the third child, at index 2, of the defaults container, and
        // the saved avatar must be "2".
        EditAvatarActivity screen = Robolectric.buildActivity(EditAvatarActivity.class).setup().get();
        ((ViewGroup) screen.findViewById(R.id.edit_avatar_defaults)).getChildAt(2).performClick();

        // The activity finishes only after saving, so the profile is read once finishing has
        // begun.
        until(screen::isFinishing);
        assertEquals("2", serverProfile().get("avatar").getAsString());
    }

    @Test
    public void aPhotoIsUploadedToTheSignedUrlAndSavedAsIt() throws Exception {
        signInNewPhoneAccount("secret1");
        EditAvatarActivity screen = Robolectric.buildActivity(EditAvatarActivity.class).setup().get();
        tap(screen, R.id.edit_avatar_upload);
        // The upload button must open an ACTION_GET_CONTENT picker, and its intent is reused below
        // as the one being answered.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A temporary file with a few fixed bytes lets the download below be compared byte for
        // byte.
        File photo = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        // The picked file is returned as a file Uri in the result's data, as a picker would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        until(screen::isFinishing);
        String avatar = serverProfile().get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("https://"));
        // Fetching the saved URL must return exactly the bytes written, so the upload stored the
        // file unaltered at that address.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
