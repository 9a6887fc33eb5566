/*
 * Shows a non-cancelable reminder dialog for a user who holds another user's invite code. The
 * dialog offers a button that opens PromoCodeActivity, and a close image. While binding its views
 * it fills the title with the invite credit amount from the cloud config, then keeps the title
 * updated from the config LiveData. It fills the description with the cached invite code and
 * records in YoloCache that the reminder has been shown. If no code is cached, it dismisses itself
 * at once.
 */
package net.syladex.yolocall.invite;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.yolocall.credit.util.CreditFormatter;

public class InviteRemindDialog extends AbstractCustomDialogFragment {

    private TextView titleTextView;
    private TextView descTextView;

    public InviteRemindDialog() {
        // Back presses and outside touches do not close the dialog, so it only closes through the
        // close image or the action button.
        setCancelable(false);
    }

    @Override
    public View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_invite_remind, null);
    }

    @Override
    public void bindViews() {

        findView(R.id.img_invite_remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Opens the promo code screen before dismissing, so the user can apply the cached code
        // there.
        findView(R.id.tv_invite_remind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoCodeActivity.startPromoCodeActivity(getActivity());
                dismiss();
            }
        });

        // The text views must be looked up before updateTitle and showInviteCode, because both
        // methods write into them.
        titleTextView = (TextView) findView(R.id.tv_invite_remind_title);
        descTextView = (TextView) findView(R.id.tv_invite_remind_desc);

        updateTitle();
        showInviteCode();

    }

    /**
     * Fills the description with the cached code as HTML from a formatted string resource, then
     * stores the has-shown flag. Because of that flag, InviteRemindHelper.shouldShowRemind returns
     * false on later checks.
     */
    private void showInviteCode() {
        String otherInviteCode = YoloCache.getString(InviteSpKeys.KEY_OTHER_INVITE_CODE, "");
        // An empty or missing code leaves nothing to show, so the dialog closes without setting
        // the has-shown flag.
        if (TextUtils.isEmpty(otherInviteCode)) {
            dismiss();
            return;
        }

        CharSequence des = getResources().getString(R.string.dialog_invite_remind_dialog_desc, otherInviteCode);
        descTextView.setText(Html.fromHtml(des.toString()));

        YoloCache.put(InviteSpKeys.KEY_OTHER_INVITE_REMAIN_HAS_SHOW, true);
    }

    private void updateTitle() {
        CloudConfigManager cloudConfigManager = CloudConfigManager.getInstance();
        CloudConfigResponse response = cloudConfigManager.getCloudConfig();
        // The title is set from the cached config only when a config exists and its invite credit
        // is non-zero. Otherwise the layout's own title stays.
        if (response != null && response.getCreditInvite() != 0L) {
            titleTextView.setText(getResources().getString(R.string.dialog_invite_remind_dialog_title, CreditFormatter.format(response.getCreditInvite())));
        }

        CloudConfigViewModel cloudConfigViewModel = ViewModelProviders.of(this)
                .get(CloudConfigViewModel.class);
        // Every later non-null config pushed through the view model rewrites the title with that
        // config's invite credit.
        cloudConfigViewModel.getCloudConfigLiveData().observe(this,
                new Observer<CloudConfigResponse>() {
                    @Override
                    public void onChanged(CloudConfigResponse cloudConfigResponse) {
                        if (cloudConfigResponse != null) {
                            titleTextView.setText(
                                    getResources().getString(R.string.dialog_invite_remind_dialog_title,
                                            CreditFormatter.format(cloudConfigResponse.getCreditInvite()))
                            );
                        }
                    }
                });
    }

    private void handleCode(String code) {
    }

}
