/*
 * Shares an invite link through the Facebook SDK share dialog and reports a reward when the share
 * succeeds. setupShare builds the callback manager and the dialog for a fragment. The host then
 * passes its activity results to handleActivityResult so the SDK can deliver the outcome to the
 * registered callback. share builds the invite link and the message from string resources and
 * shows the dialog in automatic mode.
 */
package net.syladex.yolocall.credit.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.share.ShareHelper;

public class CreditShareHelper implements CreditShareHandler {

    /**
     * Created in setupShare; calling handleActivityResult before that throws a
     * NullPointerException.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Must run before handleActivityResult or share, because both use the fields created
     * here.
     */
    public void setupShare(@NonNull final Fragment fragment) {
        final Activity activity = fragment.getActivity();
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(fragment);
        // The callbacks below use the activity captured at setup time for the toast and the reward
        // report.
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                // The SDK delivers the result as Object, so it is cast to Sharer.Result here.
                onShareResult((Sharer.Result) o);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                // Shows a generic error message; a cancel shows nothing and reports nothing.
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.unknown_error));
            }

            /**
             * share成功的回调。
             *
             * @param result facebook返回的结果
             */
            public void onShareResult(Sharer.Result result) {
                CreditManager.getInstance().reportRewardEvent(activity, "fb_share_one", 200);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the registered callback never runs, so no reward is reported.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void share(Context ctx, String channelId) {

        String titleString = ctx.getResources().getString(R.string.invite_friends_via_facebook);
        // The link is built from the localized title and the channel id, and copyText embeds it in
        // the invite message.
        String inviteUrl = ShareHelper.buildShareLink(ctx, titleString, channelId, 0);
        String copyText = ShareHelper.getFormattedString(ctx,
                R.string.invite_friend_christmas_msg, inviteUrl);

        ShareHelper.loadChannelsAsync(ctx, "");

        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_common_share);

        ShareLinkContent linkContent = TextUtils.isEmpty(inviteUrl) ? new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(inviteUrl)).setQuote(copyText).setPageId("YOUR_FACEBOOK_PAGE_ID").build() :
                new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(inviteUrl))
                        .setQuote(copyText).setPageId("YOUR_FACEBOOK_PAGE_ID").build();

        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).setCaption(copyText)
                .setImageUrl(Uri.parse(inviteUrl)).build();

        SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        // AUTOMATIC mode lets the SDK choose how the link content is presented.
        shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
    }
}
