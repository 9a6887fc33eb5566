package net.syladex.yolocall.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.common.share.ShareHelper;
import net.syladex.yolocall.common.share.channel.ShareChannel;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.invite.viewmodel.InviteChannelViewModel;

/**
 * Grid of share channels for sending the invite message, tagged with an optional campaign value
 * from the intent.
 */
public class ShareActivity extends CommonActivity implements AdapterView.OnItemClickListener{
    private CustomGridView mInviteAppGridView;
    private InviteChannelAdapter mAppListAdapter;
    /**
     * Replaced by the list from the view model; onItemClick indexes this field, so it must match
     * the adapter's data.
     */
    private List<ShareChannel> mChannelItemInfoList = new ArrayList<>();
    private InviteChannelViewModel mInviteChannelViewModel;
    private String mShareUtmCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
        initData();
        initObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Channels are held statically by ShareHelper and cleared when this screen goes away.
        ShareHelper.clearChannels();
    }

    private void initView() {
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        mInviteAppGridView = (CustomGridView) findViewById(R.id.share_share_grid);
        mAppListAdapter = new InviteChannelAdapter(this,mChannelItemInfoList);
        mInviteAppGridView.setAdapter(mAppListAdapter);
        mInviteAppGridView.setOnItemClickListener(this);
        findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShareChannel channelItemInfo = mChannelItemInfoList.get(position);
        // Null entries in the channel list are skipped instead of shared.
        if (channelItemInfo != null) {
            ShareHelper.shareTo(this, channelItemInfo, ShareHelper.getResourceUri(getApplicationContext(), R.mipmap.ic_common_share), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_common_share), R.string.invite_friend_msg, mShareUtmCampaign, 0);
        }
    }

    private void initData() {
        if(getIntent() != null){
            // Campaign value may be absent; it is then null and passed on as such.
            mShareUtmCampaign = getIntent().getStringExtra(InviteRemindHelper.SHARE_UTM_CAMPAIGN_KEY);
        }
        // Channels load in the background and arrive through the view model observed in
        // initObserver.
        ShareHelper.loadChannelsAsync(this, "");
    }

    private void initObserver() {
        mInviteChannelViewModel = ViewModelProviders.of(this).get(InviteChannelViewModel.class);
        mInviteChannelViewModel.getChannelItems().observe(this, new Observer<List<ShareChannel>>() {
            @Override
            public void onChanged(List<ShareChannel> channelItemInfos) {
                // Field and adapter are both pointed at the new list so positions in onItemClick
                // stay in step.
                mChannelItemInfoList = channelItemInfos;
                mAppListAdapter.setDataList(channelItemInfos);
                mAppListAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void open(@NonNull Context context,String shareUtmCampaign) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(InviteRemindHelper.SHARE_UTM_CAMPAIGN_KEY, shareUtmCampaign);
        ActivityNavigator.startActivity(context, intent);
    }
}
