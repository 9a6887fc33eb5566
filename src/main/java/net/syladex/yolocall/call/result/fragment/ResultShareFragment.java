/*
 * Shows the share panel on the call-result screen. onCreateView inflates the layout.
 * onActivityCreated then wires the action button so that a tap opens the invite-friends screen
 * with a fixed source tag.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.invite.InviteFriendsActivity;

/**
 * <pre>
 *     desc   : 通话结果分享
 * </pre>
 */
public class ResultShareFragment extends BaseFragment {

    /**
     * getView() is non-null here only because onActivityCreated runs after onCreateView has
     * returned the inflated view.
     */
    private void initView() {
        getView().findViewById(R.id.result_share_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "credit_result" is passed to InviteFriendsActivity to tag where the invite was started
                // from.
                InviteFriendsActivity.start(getContext(), "credit_result");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the root layout parameters in the XML are ignored at inflate time.
        return inflater.inflate(R.layout.fragment_result_share, null);
    }
}
