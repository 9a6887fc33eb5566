/*
 * Dialog offering a grid of share channels for inviting friends, with a looping loading view until
 * the channel list arrives. initOther wires the close button, subscribes to activity-scoped view
 * models for channels and the invite profile, and attaches the adapter and click handler. It then
 * runs initData, which reads the cached invite code, starts a profile fetch when the code is
 * empty, picks the share text and image, and asks ShareHelper to load channels. Picking a channel
 * hands the image, text, campaign and credit to ShareHelper.shareTo and closes the dialog. A
 * static reference keeps only the last dialog opened through showCreditShareFBDialog.
 */
package net.syladex.yolocall.credit;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.base.widget.FiveLineLoadingView;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.share.channel.ShareChannel;
import net.syladex.yolocall.common.share.ShareHelper;
import net.syladex.yolocall.invite.InviteChannelAdapter;
import net.syladex.yolocall.invite.viewmodel.InviteChannelViewModel;
import net.syladex.yolocall.invite.viewmodel.InviteProfileViewModel;
import net.syladex.yolocall.invite.manager.InviteProfileManager;

public class CreditInviteDialog extends BaseDialog implements AdapterView.OnItemClickListener{
    private View mImgShareClose;
    private int mShareImgRes;
    private int mShareTextRes;
    private String mShareUtmCampaign;
    private CustomGridView mInviteAppGridView;
    /**
     * Backing list for both the adapter and onItemClick; it is replaced wholesale when the view
     * model delivers channels.
     */
    private List<ShareChannel> mChannelItemInfoList = new ArrayList();
    private InviteChannelAdapter mAppListAdapter;
    private InviteChannelViewModel mInviteChannelViewModel;
    private FiveLineLoadingView mFiveLoadingView;
    private int mShareCredit;
    private String mInviteCode;
    private Uri mShareImgUri = null;

    /**
     * Last dialog shown by showCreditShareFBDialog, kept so the next call can dismiss it first.
     */
    private static CreditInviteDialog mCreditShareFBDialog = null;

    public CreditInviteDialog(FragmentActivity context) {
        super(context);
    }

    @Override
    public void initView() {
        mImgShareClose = findViewById(R.id.img_share_fb_close);
        mInviteAppGridView = findViewById(R.id.invite_channel_grid);
        mFiveLoadingView = findViewById(R.id.five_loading);
        // The grid stays hidden and the loading animation runs until the first channel list is
        // received.
        mFiveLoadingView.setVisibility(View.VISIBLE);
        mFiveLoadingView.startLoop();
        mInviteAppGridView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Plays the scale-in animation each time the dialog appears.
                getRootView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_center_in));
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        windowManagerParams.gravity = Gravity.CENTER;
        windowManagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(windowManagerParams);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rl_root);
    }

    @Override
    public void initOther() {
        initBtn();
        initObserver();
        initEvent();
        initData();
    }

    private void initEvent() {
        mAppListAdapter = new InviteChannelAdapter(mActivity, mChannelItemInfoList);
        mInviteAppGridView.setAdapter(mAppListAdapter);
        mInviteAppGridView.setOnItemClickListener(this);
    }

    private void initBtn() {
        mImgShareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        // Falls back to "" when nothing is cached, which starts a fresh profile fetch; its result
        // arrives through the profile observer.
        mInviteCode = YoloCache.getString("sp_key_invite_my_invite_code", "");
        if(TextUtils.isEmpty(mInviteCode)) {
            InviteProfileManager.getInstance().fetchProfile(getContext().getApplicationContext());
        }

        // Positive credit selects the credit share message; zero or negative credit, the field's
        // default, selects the plain invite message.
        if (mShareCredit > 0) {
            mShareTextRes = R.string.credit_share_msg;
        } else {
            mShareTextRes = R.string.invite_friend_msg;
        }
        ShareHelper.loadChannelsAsync(mActivity, "");
        // A zero image resource means none was chosen, so the common share icon is used; after
        // this step mShareImgRes is non-zero.
        if (mShareImgRes == 0) {
            mShareImgRes = R.mipmap.ic_common_share;
        }

        mShareImgUri = ShareHelper.getResourceUri(getContext(), mShareImgRes);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mChannelItemInfoList, which holds the same list last given to the
        // adapter.
        ShareChannel channel = mChannelItemInfoList.get(position);
        if (channel != null) {
            // Because initData replaced any zero image resource, a bitmap is decoded here and
            // passed alongside the URI.
            ShareHelper.shareTo(mActivity, channel, mShareImgUri,
                    mShareImgRes == 0 ? null : BitmapFactory.decodeResource(mActivity.getResources(), mShareImgRes), mShareTextRes, mShareUtmCampaign, mShareCredit);
        }
        dismiss();
    }

    private void initObserver(){
        // The view model is scoped to the activity, so it and its channel list are shared with
        // other users of the same activity.
        mInviteChannelViewModel = ViewModelProviders.of(mActivity).get(InviteChannelViewModel.class);

        mInviteChannelViewModel.getChannelItems().observe(mActivity, new Observer<List<ShareChannel>>() {
            @Override
            public void onChanged(List<ShareChannel> shareChannelInfos) {
                // Any exception while refreshing is printed and swallowed, leaving the views as
                // they were.
                try {
                    mChannelItemInfoList = shareChannelInfos;
                    mAppListAdapter.setDataList(mChannelItemInfoList);
                    mAppListAdapter.notifyDataSetChanged();
                    mFiveLoadingView.setVisibility(View.GONE);
                    mFiveLoadingView.stop();
                    mInviteAppGridView.setVisibility(View.VISIBLE);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ViewModelProviders.of(mActivity).get(InviteProfileViewModel.class).getProfileLiveData().observe(mActivity, new Observer<Task2<UserProfile>>() {
            @Override
            public void onChanged(Task2<UserProfile> userProfileTask2) {
                // Only a completed task updates the invite code; other states are ignored.
                if (userProfileTask2.isCompleted()) {
                    UserProfile info = userProfileTask2.getResult();
                    mInviteCode = info.getInviteCode();
                }
            }
        });
    }

    @Override
    public int getResLayoutId() {
        return R.layout.dialog_invite_credit;
    }

    public static void showCreditShareFBDialog(FragmentActivity activity){
        // Dismisses any previous dialog first, so at most one is held at a time.
        if(mCreditShareFBDialog != null) {
            mCreditShareFBDialog.dismiss();
            mCreditShareFBDialog = null;
        }
        mCreditShareFBDialog = new CreditInviteDialog(activity);
        mCreditShareFBDialog.show();
    }
}
