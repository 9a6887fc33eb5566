/*
 * Shows the details of one call record passed in through the fragment arguments, and offers
 * actions to call back, send a message and add the number as a contact. onCreate reads the record
 * first. onCreateView then inflates the layout, binds the views in initView and fills them in
 * initEvent, so initView must come before initEvent. Every click is routed through onClick by view
 * id. The add-contact row only becomes clickable once the ContactRepository callback reports a
 * result that is not completed; otherwise the row is hidden.
 */
package net.syladex.yolocall.record.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.util.AvatarLoader;
import net.syladex.yolocall.util.TimeFormatter;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumberListBean;
import net.syladex.yolocall.secondnumber.fragment.ChooseSecNumDialogFragment;

/**
 * The fragment is its own click listener for all three actions, and callRecord is the state that
 * each handler reads.
 */
public class RecordDetailMsgFragment extends BaseFragment implements View.OnClickListener {

    private ImageView avatarImageView;
    private TextView nameTextView;

    private TextView pointTextView;
    private TextView secondTextView;
    private TextView minuteTextView;
    private TextView amPmTextView;
    private TextView dateTextView;
    private TextView timeTextView;

    private LinearLayout addContactLayout;
    private ImageView callContactImageView;
    private ImageView sendMessageImageView;

    private ImageView callStatusImageView;

    /**
     * Stays null when there are no arguments; initEvent then leaves every text at its layout
     * default, and the call and message handlers return early.
     */
    private CallRecordEntity callRecord;

    /**
     * Runs from onCreate, before the view exists, so the record is ready when initEvent fills the
     * views.
     */
    private void loadArguments() {
        // Load the arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            callRecord = (CallRecordEntity) bundle.getParcelable("EXTRA_NAME_FOR_CALL_RECORD");
        }
    }

    /**
     * Enables the send button only when the own-number list exists and has at least one entry; a
     * null list, a null numbers field or an empty list all give the grey, unclickable icon.
     */
    private void updateSendButton() {
        OwnNumberListBean ownNumberListBean = SecondNumberManager.getOwnNumberList();
        if (ownNumberListBean != null) {
            List<OwnNumberBean> numbers = ownNumberListBean.numbers;
            if (numbers != null && numbers.size() != 0) {
                sendMessageImageView.setClickable(true);
                sendMessageImageView.setImageResource(R.mipmap.ic_result_send_message);
                return;
            }
        }
        sendMessageImageView.setClickable(false);
        sendMessageImageView.setImageResource(R.mipmap.ic_result_send_message_grey);
    }

    private void showChooseNumberDialog() {
        if (callRecord == null) {
            return;
        }
        // The dialog gets the record's region code and national number, and shows under the tag
        // "show_my_sec_num".
        ChooseSecNumDialogFragment dialog = new ChooseSecNumDialogFragment(callRecord.regionCode, callRecord.nationalNumber);
        dialog.show(getActivity().getSupportFragmentManager(), "show_my_sec_num");
    }

    private void initEvent() {
        callContactImageView.setOnClickListener(this);

        // The repository answers through contactCallback, so this call only decides later whether
        // the add-contact row is hidden or made clickable; it is skipped without a context or a
        // record.
        if (getContext() != null && callRecord != null) {
            ContactRepository.deleteLocalContact(getContext(), callRecord.nationalNumber, contactCallback);
        }

        if (callRecord == null) {
            return;
        }

        //set name
        if (!TextUtils.isEmpty(callRecord.contactName)) {
            nameTextView.setText(callRecord.contactName);
        } else if (!TextUtils.isEmpty(callRecord.label)) {
            nameTextView.setText(callRecord.label);
        } else {
            nameTextView.setText(callRecord.label);
        }

        //set Point
        pointTextView.setText(String.valueOf(callRecord.endTime));
        // startTime is split into minutes and seconds with integer math, for example 125 gives 2
        // and 5.
        secondTextView.setText(String.valueOf(callRecord.startTime % 60));
        minuteTextView.setText(String.valueOf(callRecord.startTime / 60));

        //set Avatar
        if (getContext() != null) {
            AvatarLoader.loadAvatar(getContext().getApplicationContext(), callRecord.nationalNumber, avatarImageView, true);
        }

        //set Date
        Long callDate = callRecord.duration;
        // The same duration value feeds all three formatter calls, so the date, clock and AM/PM
        // texts describe one instant.
        dateTextView.setText(TimeFormatter.formatDate(callDate));
        timeTextView.setText(TimeFormatter.formatClock(callDate));
        amPmTextView.setText(TimeFormatter.formatAmPm(callDate));

        // set call status: 3 and 5 are missed, 4 received, 1 dialed, anything else failed
        int callStatus = callRecord.callType;
        // For example, a callType of 2 matches no branch and shows the failed icon.
        if (callStatus == 3
                || callStatus == 5) {
            callStatusImageView.setImageResource(R.mipmap.ic_miss_receive_call);
        } else if (callStatus == 4) {
            callStatusImageView.setImageResource(R.mipmap.ic_received_call);
        } else if (callStatus == 1) {
            callStatusImageView.setImageResource(R.mipmap.ic_call_date);
        } else {
            callStatusImageView.setImageResource(R.mipmap.ic_call_fail);
        }

        // setOnClickListener makes the view clickable again, so updateSendButton has to run after
        // it for the grey state to stay unclickable.
        sendMessageImageView.setOnClickListener(this);
        updateSendButton();
    }

    /**
     * Binds every view from fragment_detail_message; initEvent writes into these fields, so this
     * must run first.
     */
    private void initView(View view) {
        avatarImageView = view.findViewById(R.id.head_portrait_call_detail_imageView);
        nameTextView = view.findViewById(R.id.name_call_detail_textView);

        pointTextView = view.findViewById(R.id.point_call_detail_textView);
        secondTextView = view.findViewById(R.id.second_call_detail_textView);
        minuteTextView = view.findViewById(R.id.minute_call_detail_textView);
        amPmTextView = view.findViewById(R.id.amOrPm_call_detail_textView);
        dateTextView = view.findViewById(R.id.date_call_detail_textView);
        timeTextView = view.findViewById(R.id.time_call_detail_textView);

        addContactLayout = view.findViewById(R.id.add_contact_call_detail_linearLayout);
        callContactImageView = view.findViewById(R.id.call_contact_call_detail_imageView);
        callStatusImageView = view.findViewById(R.id.call_status_call_detail_imageView);
        sendMessageImageView = view.findViewById(R.id.send_message_detail_imageview);
    }

    /**
     * The guard stops the callback from touching views once the host activity is finishing or the
     * fragment is no longer added. Until this runs, the add-contact row has no listener at all.
     */
    private CompleteListener<Placeholder> contactCallback = new CompleteListener<Placeholder>() {
        @Override
        public void onComplete(Task2<Placeholder> response) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            if (response.isCompleted()) {
                addContactLayout.setVisibility(View.GONE);
            } else {
                addContactLayout.setOnClickListener(RecordDetailMsgFragment.this);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.add_contact_call_detail_linearLayout:
                // Passes the number and name as extras under these exact keys, then finishes the
                // host activity so the detail screen closes. Any throwable, including a null
                // record, is printed and swallowed.
                try {
                    Intent intent = new Intent(getActivity(), AddContactActivity.class);
                    intent.putExtra("RegionCode", callRecord.regionCode);
                    intent.putExtra("NationalNumber", callRecord.nationalNumber);
                    intent.putExtra("contact_name", callRecord.contactName);
                    ActivityNavigator.startActivity(getContext(), intent);
                    getActivity().finish();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case R.id.call_contact_call_detail_imageView:
                callContact(callRecord);
                break;
            case R.id.send_message_detail_imageview:
                showChooseNumberDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the contacts matching the record's number through LiveData observed with this
     * fragment as the lifecycle owner, so nothing is delivered once the fragment is destroyed.
     */
    private void callContact(@NonNull final CallRecordEntity record) {
        if (record == null) {
            return;
        }
        LiveData<List<ContactEntity>> contactLiveDataList = ContactRepository.findContacts(getContext(), record.nationalNumber);
        contactLiveDataList.observe(this, new Observer<List<ContactEntity>>() {
            @Override
            public void onChanged(List<ContactEntity> list) {
                // With no matching contact the remark stays empty, so the callee's name is
                // overwritten with an empty string rather than left as it was.
                String remark = "";
                if (list != null && list.size() > 0) {
                    // Only the first match supplies the name when several contacts share the
                    // number.
                    ContactEntity contactEntity = list.get(0);
                    remark = contactEntity.contactData.getName();
                }
                Callee callee = record.toCallee();
                callee.contactData.name = remark;
                CallManager.startCall(getActivity(), callee);
                // Once the call is started the lookup is dropped, so a later change to the
                // contacts does not start it again.
                contactLiveDataList.removeObserver(this);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments are read here so that the record exists before onCreateView calls
        // initEvent.
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are not resolved against the
        // container.
        View clickDialFragment = inflater.inflate(R.layout.fragment_detail_message, null);
        initView(clickDialFragment);
        initEvent();
        return clickDialFragment;
    }
}
