/*
 * Shows a share card whose button opens a share dialog tagged with the "credit_result" campaign.
 * The button is wired in onActivityCreated once the inflated view exists, and each click builds a
 * fresh dialog with its own arguments.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.invite.fragment.ShareDialogFragment;

public class ShareResultFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_share, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindShareButton();
    }

    private void bindShareButton() {
        View view = getView().findViewById(R.id.result_share_action_btn);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogFragment dialog = new ShareDialogFragment();
                Bundle args = new Bundle();
                args.putString("share_utm_campaign", "credit_result");
                dialog.setArguments(args);
                // Shown through the activity's fragment manager, not this fragment's child
                // manager, under the tag "showInviteDialogFragment".
                dialog.show(getActivity().getSupportFragmentManager(), "showInviteDialogFragment");

            }
        });
    }
}
