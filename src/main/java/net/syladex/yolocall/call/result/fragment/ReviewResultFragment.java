/*
 * Shows a three-option call review card. onCreate reads the callee and calling info from the
 * arguments, and onActivityCreated wires the options and sets up a text switcher. A click reports
 * the chosen rating with the call duration, the current region, the callee's region and whether
 * the HQ-line flag is cached. It then marks the review as given, highlights the chosen option,
 * locks all three and swaps the title. Two seconds later the call result listeners are notified.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.result.observer.CallResultNotifier;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.report.event.CallReportUtils;

public class ReviewResultFragment extends BaseFragment implements View.OnClickListener {
    private View optionOne;
    private View optionTwo;
    private View optionThree;
    /**
     * Shows the review title, then switches to a result title once an option is chosen.
     */
    private TextSwitcher resultSwitcher;

    private Callee callee;
    private CallingInfo callingInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_review, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindOptions();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            callee = bundle.getParcelable("extra_name_for_callee");
            callingInfo = bundle.getParcelable("extra_name_for_calling_info");
        }
    }

    private void bindOptions() {
        optionOne = getView().findViewById(R.id.result_review_option_1);
        optionTwo = getView().findViewById(R.id.result_review_option_2);
        optionThree = getView().findViewById(R.id.result_review_option_3);

        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);

        resultSwitcher = (TextSwitcher) getView().findViewById(R.id.result_review_result_switcher);

        // The factory builds each TextView the switcher alternates between, so both show one
        // centered line at 16dp in the same color.
        resultSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setText(R.string.activity_call_result_review_card_title);
                textView.setTextColor(getContext().getResources().getColor(R.color.number_color_333333));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setLines(1);
                return textView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks assume callingInfo and the callee were passed in arguments; a callee without
        // contact data is reported with an empty region code.
        long duration = callingInfo.duration;
        String countryCode = RegionManager.getInstance(getContext()).getCurrentRegionCode();
        String calleeRegionCode = callee.contactData != null && callee.contactData.phoneNumber != null
                ? callee.contactData.phoneNumber.getRegionCode() : "";
        // Reads the flag HqLineResultFragment sets before an HQ redial; it is reported as 1 when
        // set and 0 otherwise.
        boolean isHQ = YoloCache.getBoolean("sp_key_call_key_for_hd_line_switch", false);
        // The three options map to good, general and bad review events; all other parameters are
        // the same.
        switch (v.getId()) {
            case R.id.result_review_option_1:
                CallReportUtils.reportCallReview(getContext(), "ud_review_action_good", duration, countryCode, calleeRegionCode, isHQ ? 1 : 0);
                break;
            case R.id.result_review_option_2:
                CallReportUtils.reportCallReview(getContext(), "ud_review_action_general", duration, countryCode, calleeRegionCode, isHQ ? 1 : 0);
                break;
            case R.id.result_review_option_3:
                CallReportUtils.reportCallReview(getContext(), "ud_review_action_bad", duration, countryCode, calleeRegionCode, isHQ ? 1 : 0);
                break;
        }

        // Recorded for every click, since any option counts as a completed review.
        YoloCache.put("sp_key_feedback_review", true);

        v.setBackgroundResource(R.drawable.btn_action_green);
        ((TextView) v).setTextColor(getResources().getColor(R.color.normal_green));
        // All three options stop taking clicks so that only one review is reported, and the chosen
        // option keeps its green style.
        optionOne.setClickable(false);
        optionTwo.setClickable(false);
        optionThree.setClickable(false);

        resultSwitcher.setText(getContext().getResources().getString(R.string.activity_call_result_review_card_result_title));

        // The two-second delay leaves the result title visible before listeners get the true flag.
        // The runnable goes to the main handler and is not tied to the fragment's lifecycle.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallResultNotifier.getInstance().notifyListeners(true);
            }
        }, 2000);
    }
}
