/*
 * Shows an invite card whose button opens the invite-friends screen and closes the current
 * activity. Its description tracks the invite credit from the cloud config. bindInviteButton must
 * run before observeCreditInvite because it assigns descView, which the observer writes to.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.InviteFriendsActivity;

public class InviteResultFragment extends BaseFragment {
    /**
     * Assigned in bindInviteButton; the config observer writes the formatted invite credit into
     * it.
     */
    private TextView descView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_inivte, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindInviteButton();
        observeCreditInvite();
    }

    private void observeCreditInvite() {
        // Observes with the fragment as lifecycle owner, so updates stop once it is destroyed. A
        // null config or an invite credit of zero leaves the layout's default description in
        // place.
        ViewModelProviders.of(this).get(CloudConfigViewModel.class).getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(@Nullable CloudConfigResponse cloudConfigResponse) {
                if(cloudConfigResponse == null || cloudConfigResponse.getCreditInvite() == 0) {
                    return;
                }

                descView.setText(
                        getResources().getString(R.string.invite_credit_desc, CreditFormatter.formatCredits(cloudConfigResponse.getCreditInvite())));
            }
        });
    }

    private void bindInviteButton() {
        View view = getView().findViewById(R.id.result_invite_action_btn);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "credit_result" as the source tag, then finishes the hosting activity if
                // the fragment is still attached to one.
                InviteFriendsActivity.start(getContext(), "credit_result");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });


        descView = (TextView) getView().findViewById(R.id.tv_result_invite_desc);
    }
}
