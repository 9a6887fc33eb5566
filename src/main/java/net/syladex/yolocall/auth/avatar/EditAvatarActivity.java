/*
 * Avatar picker with two paths that both end in saveAvatar. A built-in tap saves its index
 * directly; the upload button picks an image, asks AuthManager for a signed URL, PUTs the bytes
 * there on a background thread, then saves that URL on the main thread. One LoadingDialog field
 * tracks progress across these steps, and a failure before the save shows a generic error toast.
 */
package net.syladex.yolocall.auth.avatar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.auth.model.ProfileUpdate;
import net.syladex.yolocall.common.auth.model.SignedUrlInfo;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Changes the avatar, as ProfileEditActivity shows it: one of the six built-in avatars (stored as
 * its index, "0" to "5"), or a photo that is uploaded to a URL the server signs (avatar/geturl)
 * and stored as that URL. The screen closes once the profile is saved.
 */
public class EditAvatarActivity extends ToolbarCommonActivity {

    /**
     * Matches the pick result in onActivityResult; results with other request codes are passed
     * over.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 1;

    /**
     * Order matters: the array index is the stored avatar value, so reordering changes which
     * picture a saved index refers to.
     */
    private static final int[] DEFAULT_AVATARS = {
            R.mipmap.ic_avatar_default_one,
            R.mipmap.ic_avatar_default_two,
            R.mipmap.ic_avatar_default_three,
            R.mipmap.ic_avatar_default_four,
            R.mipmap.ic_avatar_default_five,
            R.mipmap.ic_avatar_default_six
    };

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar);
        setToolbarTitle(R.string.edit_avatar_title_start);
        LinearLayout defaults = findViewById(R.id.edit_avatar_defaults);
        int size = getResources().getDimensionPixelSize(R.dimen.edit_avatar_size_start);
        for (int i = 0; i < DEFAULT_AVATARS.length; i++) {
            final String index = String.valueOf(i);
            ImageView avatar = new ImageView(this);
            avatar.setImageResource(DEFAULT_AVATARS[i]);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAvatar(index);
                }
            });
            // Width 0 with weight 1 splits the row into six equal cells, each size pixels tall.
            defaults.addView(avatar, new LinearLayout.LayoutParams(0, size, 1));
        }
        findViewById(R.id.edit_avatar_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_CODE_PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a data URI, leaves the screen unchanged.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    private void uploadPhoto(final Uri photo) {
        // When the resolver cannot tell the type, image/jpeg is assumed; the same value goes to
        // the signing request and the PUT header so the two agree.
        final String contentType = getContentResolver().getType(photo) == null ? "image/jpeg" : getContentResolver().getType(photo);
        showLoading(true);
        AuthManager.getInstance(this).getAvatarUrl(contentType, new CompleteListener<SignedUrlInfo>() {
            @Override
            public void onComplete(@NonNull final Task2<SignedUrlInfo> task) {
                // Without a signed URL there is nowhere to upload, so the flow stops with the
                // error toast.
                if (!task.isCompleted()) {
                    failed();
                    return;
                }
                final String url = task.getResult().getSignedUrl();
                // Reading and the PUT run off the main thread, where Android forbids network
                // calls; the result is posted back because the dialog and the profile update
                // belong on the main thread.
                AppExecutors.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean uploaded = put(photo, url, contentType);
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (uploaded) {
                                    saveAvatar(url);
                                } else {
                                    failed();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns true only when the server answers with a successful status; the whole image is held
     * in memory before sending.
     */
    private boolean put(Uri photo, String url, String contentType) {
        try (InputStream in = getContentResolver().openInputStream(photo)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            Request request = new Request.Builder().url(url)
                    .put(RequestBody.create(MediaType.parse(contentType), bytes.toByteArray())).build();
            // try-with-resources closes the response so its connection is released.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Also used for uploaded photos, whose avatar value is the signed URL. Showing the dialog
     * again replaces the one from the upload; on failure the dialog closes without a toast and the
     * screen stays open for another try.
     */
    private void saveAvatar(String avatar) {
        showLoading(true);
        ProfileUpdate update = new ProfileUpdate.Builder(this).withAvatar(avatar).build();
        AuthManager.getInstance(this).updateProfile(update, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                showLoading(false);
                if (task.isCompleted()) {
                    finish();
                }
            }
        });
    }

    private void failed() {
        showLoading(false);
        ToastUtils.show(this, getString(R.string.unknown_error));
    }

    /**
     * Any current dialog is dismissed first, so at most one is shown; passing false only hides it.
     */
    private void showLoading(boolean show) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (show) {
            loadingDialog = LoadingDialog.showLoading(this);
        }
    }
}
