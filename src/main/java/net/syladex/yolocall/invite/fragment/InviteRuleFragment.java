/*
 * Shows the invite rules: a row that opens ShareDialogFragment, a list of hot regions, and the
 * credit amounts. The campaign tag from this fragment's arguments is passed unchanged into the
 * dialog's arguments. Region names are built on a background executor from the cloud config's hot
 * region codes, then posted back to the label's thread. The rule and limit texts follow
 * CloudConfigViewModel's LiveData.
 */
package net.syladex.yolocall.invite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.credit.util.CreditFormatter;

/**
 * 该界面用来展示规则和弹出分享界面的
 */
public class InviteRuleFragment extends BaseFragment {

    private RelativeLayout ruleLayout;
    private TextView regionTextView;
    private String utmCampaign;
    private TextView ruleDescTextView;
    private TextView limitTextView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_invite_rule, container, false);

        initViews(contentView);

        Bundle bundle=getArguments();
        if(bundle!=null){
            // The key must match the one ShareDialogFragment reads. Without arguments, utmCampaign
            // stays null and is forwarded as null.
            utmCampaign=bundle.getString("share_utm_campaign");
        }

        setupViews();

        return contentView;
    }

    private void initViews(View contentView) {

        ruleLayout = (RelativeLayout) contentView.findViewById(R.id.invite_invite_rule_relativeLayout);
        regionTextView = (TextView) contentView.findViewById(R.id.country_invite_rule_textView);
        ruleDescTextView  = (TextView) contentView.findViewById(R.id.tv_invite_rule_desc);
        limitTextView = (TextView) contentView.findViewById(R.id.tv_invite_limit_desc);
    }

    /**
     * 设置页面
     */
    private void setupViews(){
        ruleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle=new Bundle();
                // Only the campaign is set. ShareDialogFragment then reads 0 for "share_img" and
                // "share_credit", so it falls back to its default image and the plain invite
                // message.
                bundle.putString("share_utm_campaign",utmCampaign);

                ShareDialogFragment shareDialogFragment=new ShareDialogFragment();
                shareDialogFragment.setArguments(bundle);

                shareDialogFragment.show(getActivity().getSupportFragmentManager(),"showShareDialogFragment");
            }
        });


        //每次加载都需要更新区域信息
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread. The list is iterated directly, so
                // getHotRegionCodes must not return null.
                List<String> regions=CloudConfigManager.getInstance().getConfig().getHotRegionCodes();

                StringBuilder builder=new StringBuilder();

                Country country;

                for(String regionCode:regions){
                    // Codes for which RegionManager returns null are skipped and add nothing to
                    // the text.
                    country= RegionManager.getInstance(getContext()).getRegion(regionCode,(Country) null);

                    if(country!=null){
                        builder.append(country.getName()).append(", ");
                    }
                }

                // Each name is followed by ", ", so a length over 2 means at least one name
                // resolved. For example, "India, Brazil, " loses the trailing ", " and becomes
                // "India, Brazil.". If no name resolved, the label keeps its layout text.
                if(builder.length()>2) {

                    final String text=builder.substring(0, builder.length() - 2) + ".";
                    // The text is built on an executor thread, so setText is posted to the view's
                    // thread.
                    regionTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            regionTextView.setText(text);
                        }
                    });
                }

            }
        });


        CloudConfigViewModel cloudConfigViewModel=ViewModelProviders.of(this).get(CloudConfigViewModel.class);

        cloudConfigViewModel.getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse cloudConfigResponse) {

                // A credit amount of 0 is treated as not configured, and both labels keep their
                // layout text. The limit value is not checked on its own.
                if (cloudConfigResponse==null||cloudConfigResponse.getCreditInvite()==0){
                    return;
                }

                //设置邀请规则
                ruleDescTextView.setText(getResources().getString(R.string.invite_credit_desc, CreditFormatter.format(cloudConfigResponse.getCreditInvite())));
                // Both amounts go through CreditFormatter before being inserted into their format
                // strings.
                limitTextView.setText(getResources().getString(R.string.activity_invite_rule_points, CreditFormatter.format(cloudConfigResponse.getCreditInviteLimit())));

            }
        });
    }

}
