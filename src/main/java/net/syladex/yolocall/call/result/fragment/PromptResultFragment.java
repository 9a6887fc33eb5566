/*
 * Shows a prompt card whose single action button opens the credit page for the hosting activity.
 * The layout is inflated in onCreateView, and the button is found and wired in onActivityCreated
 * after the view exists.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.credit.util.CreditFormatter;

public class PromptResultFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_result_prompt, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindActionButton();
    }

    private void bindActionButton() {
        // getView() returns the layout inflated in onCreateView, which has already run by the time
        // onActivityCreated calls this.
        View actionBtn = getView().findViewById(R.id.result_prompt_action_btn);

        actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditFormatter.openCreditPage(getActivity());
                }
            });
    }
}
