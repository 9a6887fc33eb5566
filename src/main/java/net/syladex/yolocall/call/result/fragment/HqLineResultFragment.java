/*
 * Shows a result card that compares the ordinary and high-quality line rates for the callee passed
 * in the fragment arguments, and lets the user redial on the high-quality line. onCreate reads the
 * callee first, and bindViews uses it once the activity exists to fill both rate texts and wire
 * the redial button.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.common.call.Callee;

public class HqLineResultFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreate; stays null when no arguments were given, which leaves
     * both rate texts and the redial button untouched.
     */
    private Callee callee;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCallee();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_dial_hq_line, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        final TextView hqView = getView().findViewById(R.id.fragment_result_dial_hq_line_hq_rate_des);
        TextView ordinaryView = getView().findViewById(R.id.fragment_result_dial_hq_line_ordinary_rate_des);
        View redialView = getView().findViewById(R.id.fragment_result_dial_hq_line_redial_btn);

        // The ordinary rate is put into a format string, while the HQ rate is shown as the bare
        // number.
        if(callee != null && callee.info != null) {
            ordinaryView.setText(String.format(getString(R.string.activity_call_result_hq_line_ordinary_line_rate_description), String.valueOf(callee.info.getDialMainLine())));
            hqView.setText(String.valueOf(callee.info.getDialHdLine()));
        }

        if(callee != null) {
            redialView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the cached HQ-line flag before dialing; ReviewResultFragment reads the
                    // same key when it reports a review.
                    YoloCache.put("sp_key_call_key_for_hd_line_switch", true);
                    CallManager.startCall(getActivity(), callee);
                }
            });
        }
    }

    private void loadCallee() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            callee = bundle.getParcelable("extra_name_for_callee");
        }
    }
}
