package net.syladex.yolocall.invite.fragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.share.ShareHelper;
import net.syladex.yolocall.common.share.channel.ShareChannel;
import net.syladex.yolocall.invite.InviteChannelAdapter;
import net.syladex.yolocall.invite.manager.InviteProfileManager;
import net.syladex.yolocall.invite.viewmodel.InviteChannelViewModel;
import net.syladex.yolocall.invite.viewmodel.InviteProfileViewModel;

/**
 * 分享界面在这个界面进行分享操作
 */
public class ShareDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private String mShareUtmCampaign;
    private LinearLayout mCancelLinearLayout;
    private CustomGridView mInviteAppGridView;
    private InviteChannelAdapter mAppListAdapter;
    private List<ShareChannel> mChannelItemInfoList = new ArrayList<>();
    private InviteChannelViewModel mInviteChannelViewModel;
    private int mShareImgRes;
    private int mShareCredit;
    private int mShareTextRes;
    private String mInviteCode;
    private Uri mShareImgUri = null;

    /**
     * Arguments are read here: share_utm_campaign, share_img and share_credit; a missing int reads
     * as 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView=null;

        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置透明背景 能显示出你的圆角dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        contentView=inflater.inflate(R.layout.dialog_fragment_share, container, false);

        Bundle bundle=getArguments();
        if(bundle!=null) {
            mShareUtmCampaign = bundle.getString("share_utm_campaign");
            mShareImgRes =  bundle.getInt("share_img");
            mShareCredit=bundle.getInt("share_credit");
        }

        return contentView;
    }

    /**
     * Setup order matters: views must be bound before initEvent attaches the adapter, and the
     * adapter must exist before observers call setDataList.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initWindowParams();

        View contentView=getView();

        initView(contentView);

        initEvent();

        initData();

        initObserver();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes mChannelItemInfoList, which the channel observer replaces, so it stays aligned
        // with the adapter's data.
        ShareChannel shareChannel=mChannelItemInfoList.get(position);

        if(shareChannel!=null) {
            // An image resource of 0 passes a null bitmap; initData has already replaced 0 with a
            // default, so a bitmap is normally decoded.
            ShareHelper.shareTo(getActivity(), shareChannel,mShareImgUri,mShareImgRes==0?null:BitmapFactory.decodeResource(getResources(),mShareImgRes),mShareTextRes,mShareUtmCampaign
                    , mShareCredit);
        }
        // The dialog closes after any tap, even if the channel was null.
        dismiss();
    }

    /**
     * 设置窗口宽高
     */
    private void initWindowParams() {
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width= ViewGroup.LayoutParams.MATCH_PARENT;
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }

    /**
     * The grid is looked up through getView, which is the inflated contentView at this point.
     */
    private void initView(View contentView) {
        mCancelLinearLayout=(LinearLayout)contentView.findViewById(R.id.cancel_invite_share_linearLayout);
        mInviteAppGridView = (CustomGridView)getView().findViewById(R.id.invite_channel_grid);
    }

    /**
     * 设置事件
     */
    private void initEvent() {
        mCancelLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mAppListAdapter = new InviteChannelAdapter(getActivity(), mChannelItemInfoList);
        mInviteAppGridView.setAdapter(mAppListAdapter);
        mInviteAppGridView.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        //进入页面时启动数据加载

        mInviteCode = YoloCache.getString("sp_key_invite_my_invite_code","");
        if (TextUtils.isEmpty(mInviteCode)){
            // Without a context no fetch is possible, and the early return also skips text,
            // channel and image setup below.
            if (getContext()==null){
                return;
            }
            InviteProfileManager.getInstance().fetchProfile(getContext().getApplicationContext());
        }

        // A positive credit picks the credit share message; zero or a missing argument picks the
        // plain invite message.
        if (mShareCredit>0) {
            mShareTextRes = R.string.credit_share_msg;
        }else {
            mShareTextRes = R.string.invite_friend_msg;
        }
        // Channels arrive asynchronously through InviteChannelViewModel, whose listener is
        // registered in initObserver after this call.
        ShareHelper.loadChannelsAsync(getActivity(), "");

        // 0 means no image was supplied, so the default share image is used for both the URI and
        // the bitmap.
        if (mShareImgRes==0){
            mShareImgRes=R.mipmap.ic_common_share;
        }
        mShareImgUri= ShareHelper.getResourceUri(getContext(),mShareImgRes);
    }

    /**
     * 监听
     */
    private void initObserver() {

        mInviteChannelViewModel = ViewModelProviders.of(this).get(InviteChannelViewModel.class);

        mInviteChannelViewModel.getChannelItems().observe(this, new Observer<List<ShareChannel>>() {
            @Override
            public void onChanged(List<ShareChannel> channelList) {

                // Replaces the list reference so onItemClick reads the same list the adapter
                // shows.
                mChannelItemInfoList=channelList;

                mAppListAdapter.setDataList(channelList);
                mAppListAdapter.notifyDataSetChanged();
            }
        });

        InviteProfileViewModel inviteProfileViewModel=ViewModelProviders.of(this).get(InviteProfileViewModel.class);

        inviteProfileViewModel.getProfileLiveData().observe(this, new Observer<Task2<UserProfile>>() {
            @Override
            public void onChanged(Task2<UserProfile> userProfileTask2) {
                // getResult is dereferenced without a null check when the task is completed.
                if(userProfileTask2.isCompleted()){
                    UserProfile userProfile=userProfileTask2.getResult();
                    mInviteCode=userProfile.getInviteCode();
                }
            }
        });
    }

}
