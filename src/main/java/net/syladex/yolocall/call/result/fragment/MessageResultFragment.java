/*
 * Shows a call summary card with the callee's name or number and avatar, the call duration, the
 * credits charged and the remaining balance. It has buttons to redial, to add the number as a
 * contact and to open the credit page. onCreate reads the callee and calling info from the
 * arguments. onActivityCreated binds the views, fills the content and then observes the credit
 * balance in the activity-scoped view model. The add-contact button is only wired when the
 * callback from ContactRepository.deleteLocalContact reports that its task did not complete.
 * Redial is grayed out once the balance falls below one minute's price.
 */
package net.syladex.yolocall.call.result.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.dialing.CalleeNumbers;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.util.AvatarLoader;

public class MessageResultFragment extends BaseFragment implements View.OnClickListener {
    // 联系人头像
    private ImageView avatarView;

    // 添加联系人按钮
    private ImageView addContactView;

    // 再次拨打按钮
    private ImageView callView;

    // 联系人名字
    private TextView nameView;

    //通话时长
    private TextView minuteView;
    private TextView secondView;

    // 扣除积分
    private TextView pointView;
    /**
     * Written twice: setupContent puts in the balance minus the charge, then observeCredit
     * overwrites it with the cached balance and with each later update.
     */
    private TextView remainedPointView;

    // 开心猫咪
    private ImageView amuseCatView;

    private Callee callee;
    private CallingInfo callingInfo;

    /**
     * Scoped to the activity, so its balance LiveData is shared with other fragments of the same
     * activity.
     */
    private CreditCleanViewModel creditViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_message, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
        setupContent();
        observeCredit();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            callee = bundle.getParcelable("extra_name_for_callee");
            callingInfo = bundle.getParcelable("extra_name_for_calling_info");
        }
    }

    private void bindViews(View view) {
        addContactView = view.findViewById(R.id.add_contact_call_result_imageView);
        avatarView = view.findViewById(R.id.head_portrait_call_result_imageView);
        callView = view.findViewById(R.id.call_contact_call_result_imageView);
        nameView = view.findViewById(R.id.name_call_result_textView);
        minuteView = view.findViewById(R.id.minute_call_result_textView);
        secondView = view.findViewById(R.id.second_call_result_textView);
        pointView = view.findViewById(R.id.point_call_result_textView);
        remainedPointView = view.findViewById(R.id.point_remained_call_result_textView);
        amuseCatView = view.findViewById(R.id.amuse_cat_call_result_imageView);
    }

    private void setupContent() {
        callView.setOnClickListener(this);
        amuseCatView.setOnClickListener(this);

        // The result goes to contactListener, which decides whether the add-contact button becomes
        // clickable.
        if(callee!= null && callee.contactData != null && callee.contactData.phoneNumber != null) {
            ContactRepository.deleteLocalContact(getContext(), callee.contactData.phoneNumber.getNationalNumber(), contactListener);
        }
        showName();

        //再次拨打功能默认处于可点击状态
        callView.setImageResource(R.mipmap.ic_call_contact);
        callView.setClickable(true);

        loadAvatar();
        // Without calling info, the duration and charge fields keep their layout defaults.
        if(callingInfo == null) return;
        long durationSeconds = callingInfo.duration;
        // Example: a duration of 125 seconds shows 2 minutes and 5 seconds.
        String minuteText = String.valueOf(durationSeconds / 60);
        String secondText = String.valueOf(durationSeconds % 60);
        if (!TextUtils.isEmpty(minuteText)) {
            minuteView.setText(minuteText);
        }

        if (!TextUtils.isEmpty(secondText)) {
            secondView.setText(secondText);
        }

        String consumeText = String.valueOf(callingInfo.charge);
        if (!TextUtils.isEmpty(consumeText)) {
            pointView.setText(consumeText);
        }

        // Estimated balance after the charge; observeCredit replaces it right after with the
        // cached balance.
        String remainedPointText = String.valueOf(CreditFormatter.getCreditBalance() - callingInfo.charge);
        if (!TextUtils.isEmpty(remainedPointText)) {
            remainedPointView.setText(remainedPointText);
        }

    }

    /**
     * Prefers the contact name, then the contact's phone number, then the dialed number when there
     * is no contact data.
     */
    private void showName() {
        if(callee == null) return;

        if(callee.contactData == null) {
            if(callee.info == null) return;
            String numberText = callee.info.getDialNumber();
            if (!TextUtils.isEmpty(numberText)) {
                nameView.setText(numberText);
            }
        } else {
            String nameText = callee.contactData.name;
            if(!TextUtils.isEmpty(nameText)) {
                nameView.setText(nameText);
            } else {
                String numberText = callee.contactData.phoneNumber.toString();
                if (!TextUtils.isEmpty(numberText)) {
                    nameView.setText(numberText);
                }
            }
        }
    }

    private void loadAvatar() {
        if(callee == null) return;
        if(callee.contactData == null) return;
        if(callee.contactData.phoneNumber == null) return;
        long nationalNumber = callee.contactData.phoneNumber.getNationalNumber();
        if(getContext() == null) return;
        AvatarLoader.loadAvatar(getContext().getApplicationContext(), nationalNumber, avatarView, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_contact_call_result_imageView:
                CallManager.startCall(getActivity(), callee);
                break;
            // Only reached after contactListener has made this fragment the click listener, which
            // happens when the contact task did not complete. The region code, national number and
            // name are handed to the add-contact screen, and this activity then closes.
            case R.id.add_contact_call_result_imageView:
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                intent.putExtra("RegionCode", callee.contactData.phoneNumber.getRegionCode());
                intent.putExtra("NationalNumber", callee.contactData.phoneNumber.getNationalNumber());
                intent.putExtra("contact_name", callee.contactData.name);
                ActivityNavigator.startActivity(getContext(), intent);
                if(getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.amuse_cat_call_result_imageView:
                CreditFormatter.openCreditPage(getActivity());
                break;
        }
    }

    private void observeCredit() {
        // Created once and reused if observeCredit runs again on the same fragment instance.
        if (creditViewModel == null) {
            creditViewModel = ViewModelProviders.of(getActivity()).get(CreditCleanViewModel.class);
        }

        String remainedPointText = String.valueOf(CreditFormatter.getCreditBalance());
        remainedPointView.setText(formatWithCommas(remainedPointText));

        // Observed with the activity as lifecycle owner, so callbacks follow the activity's
        // lifecycle rather than the fragment's.
        creditViewModel.getCreditCount().observe(getActivity(), new Observer<Long>() {
            @Override
            public void onChanged(Long longValue) {
                String remainedPoint = String.valueOf(longValue);
                remainedPointView.setText(formatWithCommas(remainedPoint));

                if(callee == null || callee.info == null) return;
                // Example: a balance of 30 with a first value of 50 gives 30 / 50 = 0 in integer
                // division, so redial is grayed out. A balance of 50 or more keeps it enabled. A
                // later, higher balance does not re-enable it here.
                Pair minutePricePair = CalleeNumbers.dialNumberPair(callee.info);
                // Gray out redial when the credit does not cover one minute
                if (minutePricePair != null && longValue / (Long) minutePricePair.first < 1) {
                    callView.setImageResource(R.mipmap.ic_gray_recall);
                    callView.setClickable(false);
                }
            }
        });

    }

    //format number with comma every 3 digits
    private String formatWithCommas(String text) {
        if (text == null || text.isEmpty()){
            return text;
        }

        // Commas go in from the right at length-3, length-6 and so on. Each insertion sits left of
        // the ones already made, so the next offset is still correct. Example: "1234567" gets a
        // comma at 4, giving "1234,567", then at 1, giving "1,234,567".
        int length = text.length();
        int commaOffset = length - 3;
        while (commaOffset > 0) {
            StringBuilder stringBuilder = new StringBuilder(text);
            text = stringBuilder.insert(commaOffset, ",").toString();

            commaOffset -= 3;
        }

        return text;
    }
    private CompleteListener<Placeholder> contactListener =  new CompleteListener<Placeholder>() {
        @Override
        public void onComplete(Task2<Placeholder> task) {
            // The contact task can finish after the fragment is detached or while the activity is
            // closing; in that case no views are touched.
            if (getActivity() == null || getActivity().isFinishing() || !MessageResultFragment.this.isAdded()){
                return;
            }
            // A completed task grays out and disables add-contact; otherwise this fragment becomes
            // its click listener, so onClick handles it.
            if(task.isCompleted()) {
                addContactView.setImageResource(R.mipmap.ic_gray_add_contact);
                addContactView.setClickable(false);
            } else {
                addContactView.setOnClickListener(MessageResultFragment.this);
            }
        }
    };
}
