/*
 * Shows the invite-friends screen: fragments for introduction, invite record and rules, a back
 * button, and a prompt filled from cloud configuration. onCreate adds the fragments only on first
 * creation, then binds views, sets listeners, starts a profile fetch and observes the config live
 * data. The campaign string given to start travels as the "share_utm_campaign" extra and is passed
 * on to InviteRuleFragment in its arguments.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.invite.fragment.InviteIntroductionFragment;
import net.syladex.yolocall.invite.fragment.InviteRecordFragment;
import net.syladex.yolocall.invite.fragment.InviteRuleFragment;
import net.syladex.yolocall.invite.manager.InviteProfileManager;

public class InviteFriendsActivity extends CommonActivity {

    private ImageView backImageView;

    private TextView promptTextView;

    /**
     * Read from the launch intent only inside initFragments, so after a recreation it stays null;
     * its only consumer is the rule fragment's argument bundle.
     */
    private String shareUtmCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        if (savedInstanceState == null) {
            initFragments();
        }
        initViews();
        setListeners();
        observeCloudConfig();
    }

    private void initFragments() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        InviteIntroductionFragment inviteIntro = new InviteIntroductionFragment();
        // Only run on first creation; on recreation the manager restores the fragments.
        fragmentTransaction.add(R.id.introduction_invite_friends_relativeLayout, inviteIntro);

        InviteRecordFragment recordFragment = new InviteRecordFragment();
        fragmentTransaction.add(R.id.record_invite_friends_relativeLayout, recordFragment);

        // Without a launch intent the campaign stays null, and the rule fragment then receives
        // null under the key.
        if (getIntent() != null) {
            shareUtmCampaign = getIntent().getStringExtra("share_utm_campaign");
        }
        InviteRuleFragment ruleFragment = new InviteRuleFragment();
        Bundle bundle = new Bundle();
        // For example, when launched from the invite success dialog, the rule fragment receives
        // "invite_success_dialog".
        bundle.putString("share_utm_campaign", shareUtmCampaign);
        ruleFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.rule_invite_friends_relativeLayout, ruleFragment);

        // A single commit adds all three fragments together.
        fragmentTransaction.commit();
    }

    private void initViews() {
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        backImageView = findViewById(R.id.back_imageView);
        promptTextView = findViewById(R.id.tv_invite_info);
    }

    private void setListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Besides setting listeners, this also starts a profile fetch on every creation.
        InviteProfileManager.getInstance().fetchProfile(getApplicationContext());
    }


    private void observeCloudConfig() {
        CloudConfigViewModel cloudConfigViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
        cloudConfigViewModel.getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse cloudConfigResponse) {
                // A null config leaves the prompt unchanged. Otherwise the invite credit is
                // inserted as text, and the resulting string is parsed as HTML.
                if (cloudConfigResponse != null) {
                    promptTextView.setText(Html.fromHtml(getResources().getString(R.string.activity_invite_friends_prompt,
                            String.valueOf(cloudConfigResponse.getCreditInvite()))));
                }
            }
        });
    }

    public static void start(@NonNull Context context, String shareUtm) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        intent.putExtra("share_utm_campaign", shareUtm);
        // The campaign goes along as an extra, and ActivityNavigator starts the activity from the
        // given context.
        ActivityNavigator.startInNewTask(context, intent);
    }


}
