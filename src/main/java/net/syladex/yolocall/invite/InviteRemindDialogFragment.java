/*
 * Shows an invite reminder dialog with a close icon and a button that opens the invite friends
 * screen. bindViews wires both clicks and grabs the two text views. It then subscribes to cloud
 * config so the invite credit limit fills the headline number and the description. Finally it
 * stores the current time as the last-shown timestamp and logs a show event.
 */
package net.syladex.yolocall.invite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.yolocall.core.stat.event.EventTracker;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;

/**
 * 邀请提醒
 */
public class InviteRemindDialogFragment extends AbstractCustomDialogFragment {

    private TextView inviteInfoTextView;
    private TextView remindDescTextView;

    public InviteRemindDialogFragment(){
        // Set in the constructor, so back presses and outside taps do not close the dialog; only
        // the close icon or the invite button dismiss it.
        setCancelable(false);
    }

    @Override
    public void bindViews() {
        findView(R.id.img_invite_remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findView(R.id.tv_invite_remind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked under the same event name as the show event, before
                // navigating with the "invite_remind" source tag and dismissing.
                EventTracker.trackClick(getContext(), "ud_remind_invite");
                InviteFriendsActivity.start(getActivity(), "invite_remind");
                dismiss();
            }
        });

        // Assigned before initObserver so the config callback never writes to null fields.
        inviteInfoTextView = (TextView) findView(R.id.tv_invite_info);
        remindDescTextView = (TextView) findView(R.id.tv_invite_remind_desc);

        initObserver();
        initData();

        EventTracker.trackShow(getContext(), "ud_remind_invite");
    }

    private void initData() {
        // Wall-clock milliseconds for this showing, written each time the views are bound.
        YoloCache.put("sp_key_invite_invite_remain_last_show_ts", System.currentTimeMillis());
    }

    private void initObserver() {
        CloudConfigViewModel taskViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
        taskViewModel.getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse cloudConfigResponse) {
                if (cloudConfigResponse != null){
                    inviteInfoTextView.setText(String.valueOf(cloudConfigResponse.getCreditInviteLimit()));
                    remindDescTextView.setText(getResources().getString(R.string.invite_remind_info, String.valueOf(cloudConfigResponse.getCreditInviteLimit())));
                }
            }
        });
    }

    @Override
    public View createView() {
        // Inflated with no parent, so the root's XML layout parameters are not applied here.
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_invite_remind, null);
    }
}
