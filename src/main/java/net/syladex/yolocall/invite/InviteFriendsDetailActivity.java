/*
 * Shows the user's invite code with a copy action, plus the invite reward rules. onCreate first
 * looks up the views, then wires the copy click, subscribes to the invite credit LiveData and
 * finally fills in the code from the signed-in user's profile. Each non-null credit update fills
 * the two description texts. It also starts a background job that builds the per-region credit
 * list from InviteManager and posts the result back to the region rule view.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Iterator;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.util.WindowHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.core.invite.model.InviteCreditInfo;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.manager.InviteManager;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;

/**
 * 邀请详情页面
 */

public class InviteFriendsDetailActivity extends ToolbarCommonActivity{

    private String utmCampaign;
    private RelativeLayout copyInviteLayout;
    private TextView codeTextView;
    private TextView countryRuleTextView;
    private TextView inviteRuleDescTextView;
    private TextView inviteLimitDescTextView;

    /**
     * The campaign tag travels as the share_utm_campaign extra, the same key that initData reads
     * back.
     */
    public static void open(@NonNull Context context, String utmCampaign) {
        Intent intent = new Intent(context, InviteFriendsDetailActivity.class);
        intent.putExtra("share_utm_campaign", utmCampaign);
        ActivityNavigator.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends_detail);
        setToolbarTitle(R.string.activity_invite_friends_detail_title);

        // The view lookups must come first, because the click handler, the observer and initData
        // all write to those fields.
        initView();
        initEvent();
        initObserver();
        initData();
    }

    private void initData() {
        if (getIntent() != null){
            utmCampaign = getIntent().getStringExtra("share_utm_campaign");
        }
        String inviterCode = AuthManager.getInstance(this).getUser().getUserProfile().getInviteCode();
        // A null or empty invite code shows a row of dashes instead of a blank field.
        if (TextUtils.isEmpty(inviterCode)) {
            codeTextView.setText("------");
        } else {
            codeTextView.setText(inviterCode);
        }
    }

    private void initEvent() {
        copyInviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the code view shows at tap time, so when there is no invite code
                // the dashes placeholder is what gets copied.
                new PromoCodeCopier(getApplicationContext())
                        .copyToClipboard(codeTextView.getText().toString());
            }
        });
    }

    private void initObserver() {

        // ViewModelProviders.of(this) scopes the model to this activity. Observing with this as
        // owner delivers updates only while the activity is started, and the observer is removed
        // on destroy.
        InviteViewModel viewModel = ViewModelProviders.of(this).get(InviteViewModel.class);

        viewModel.getInviteCreditInfo().observe(this, new Observer<InviteCreditInfo>() {
            @Override
            public void onChanged(InviteCreditInfo inviteCreditInfo) {
                if (inviteCreditInfo != null){
                    inviteRuleDescTextView.setText(getResources().getString(R.string.invite_credit_desc, CreditFormatter.format(inviteCreditInfo.getInviteCredit())));
                    inviteLimitDescTextView.setText(getResources().getString(R.string.activity_invite_rule_points, CreditFormatter.format(inviteCreditInfo.getInviteLimit())));
                    // The rules are rebuilt on every non-null emission, and they are read from
                    // InviteManager's stored credit info rather than from the emitted value.
                    loadCreditRules();
                }
            }
        });
    }

    private void initView() {
        WindowHelper.setStatusBarStyle(getWindow(), true);
        countryRuleTextView = (TextView) findViewById(R.id.country_invite_rule_textView);
        inviteRuleDescTextView = (TextView) findViewById(R.id.tv_invite_rule_desc);
        inviteLimitDescTextView = (TextView) findViewById(R.id.tv_invite_limit_desc);

        copyInviteLayout = (RelativeLayout) findViewById(R.id.copy_invite_introduction_relativeLayout);
        codeTextView = (TextView) findViewById(R.id.code_invite_introduction_textView);
    }

    private void loadCreditRules() {
        // Region lookup runs off the main thread; the TextView is updated back on the main thread.
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 根据邀请奖励的所有地区生成积分规则
                    Iterator<InviteCreditInfo.RegionReward> rewards = InviteManager.getInstance().getCreditInfo().getRegionRewards()
                            .iterator();

                    StringBuilder countryRules = new StringBuilder();
                    // 地区计算
                    while (rewards.hasNext()) {
                        // Each reward group becomes one paragraph. For example, credits 500 with
                        // two region codes yields "+500 credits : ", then the two region names
                        // joined by ", ", then a blank line.
                        InviteCreditInfo.RegionReward group = rewards.next();
                        countryRules.append("+" + group.getCredits() + " credits : ");

                        // 一组国家
                        for (int i = 0; i < group.getRegionCodes().size(); i++) {
                            // A code that RegionManager cannot resolve adds no name, but the
                            // separator check below depends only on the index, so the comma is
                            // still added.
                            Country info = RegionManager.getInstance(getApplicationContext()).getRegion(group.getRegionCodes().get(i), (Country) null);
                            if (info != null) {
                                countryRules.append(info.getName());
                            }
                            // 不是分组国家的最后一个, 加逗号
                            if (i < group.getRegionCodes().size() - 1) {
                                countryRules.append(", ");
                            }
                        }
                        countryRules.append("\n\n");
                    }

                    countryRules.append("+200 credits : The others regions");

                    // 更新积分规则
                    if (countryRules.length() > 2) {
                        // The text is held in a final local so the posted Runnable can capture it;
                        // post queues the update on the view's main-thread queue.
                        final String rules = countryRules.toString();
                        countryRuleTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                countryRuleTextView.setText(rules);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while building, such as missing credit info, is only printed,
                    // and the rule view keeps its previous text.
                    e.printStackTrace();
                }
            }
        });

    }
}
