/*
 * Shows how many users the user has invited and how many points they have earned. loadStats first
 * fills both labels from cached strings, then asks InviteCountManager to refresh them. The manager
 * stores the new values under the same cache keys and notifies InviteRecordViewModel.
 * observeResult picks up that view model's LiveData and updates the labels. Here the view model,
 * and with it the manager listener, is created only after loadStats has started the fetch.
 */
package net.syladex.yolocall.invite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.share.response.InviteStats;
import net.syladex.yolocall.invite.manager.InviteCountManager;
import net.syladex.yolocall.invite.viewmodel.InviteRecordViewModel;

/**
 * 展示用户的积分和邀请人数
 */
public class InviteRecordFragment extends BaseFragment {

    private TextView pointsTextView;
    private TextView countTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_invite_record, container, false);
        initViews(contentView);

        loadStats();

        observeResult();

        return contentView;
    }

    private void initViews(View contentView) {
        pointsTextView = (TextView) contentView.findViewById(R.id.point_invite_record_textView);
        countTextView = (TextView) contentView.findViewById(R.id.count_invite_record_textView);
    }

    /**
     * 界面加载
     */
    private void loadStats() {

        //先加载页面
        String inviteCount=YoloCache.getString("sp_key_invite_count_user","");

        // A missing or empty cache entry shows "0" instead of a blank label; the same fallback
        // applies to points below.
        if (TextUtils.isEmpty(inviteCount)) {
            countTextView.setText("0");
        } else {
            countTextView.setText(inviteCount);
        }

        String totalCredit=YoloCache.getString("sp_key_invite_total_credit","");
        if(TextUtils.isEmpty(totalCredit)){
            pointsTextView.setText("0");
        }else {
            pointsTextView.setText(totalCredit);
        }

        //再拉取结果
        if (getContext()==null){
            return ;
        }
        // The application context goes to the singleton manager, which outlives this fragment.
        InviteCountManager.getInstance().fetchInviteCount(getContext().getApplicationContext());

    }

    /**
     * 监听信息的变化
     */
    private void observeResult(){

        InviteRecordViewModel inviteRecordViewModel=ViewModelProviders.of(this).get(InviteRecordViewModel.class);
        inviteRecordViewModel.getResultLiveData().observe(this, new Observer<Task2<InviteStats>>() {
            @Override
            public void onChanged(Task2<InviteStats> inviteStatsTask2) {
                // A null task or a task without a result is ignored, so the labels keep their
                // cached values.
                if(inviteStatsTask2==null||inviteStatsTask2.getResult()==null){
                    return;
                }

                // Only error code 0 updates the labels; any other code leaves them unchanged even
                // when a result is present.
                if(inviteStatsTask2.getErrorCode()==0) {
                    InviteStats inviteStats = inviteStatsTask2.getResult();

                    // Each label is rewritten only when its text differs from the fetched value.
                    if(!pointsTextView.getText().equals(inviteStats.getTotalCredit())){
                        pointsTextView.setText(inviteStats.getTotalCredit());
                    }

                    if(!countTextView.getText().equals(inviteStats.getInviteCount())){
                        countTextView.setText(inviteStats.getInviteCount());
                    }
                }
            }
        });
    }
}
