/*
 * Shows one call record's details. The record comes from the fragment arguments in onCreate, and
 * onCreateView inflates the layout, binds the views and fills them from that record. A
 * contact-repository callback then either greys out the add-contact button or makes it clickable.
 * Clicking the call button starts a call to the record's callee. Clicking add-contact opens the
 * contact editor with the record's number and name, then finishes the host activity.
 */
package net.syladex.yolocall.record.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.util.AvatarLoader;
import net.syladex.yolocall.util.TimeFormatter;

public class CallDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set from the Parcelable argument in onCreate. It stays null when no arguments were supplied.
     */
    private CallRecordEntity record;

    private ImageView avatarImageView;
    private TextView nameTextView;
    private TextView pointTextView;
    private TextView secondTextView;
    private TextView minuteTextView;
    private TextView amPmTextView;

    private TextView dateTextView;
    private TextView timeTextView;

    private ImageView addContactImageView;
    private ImageView callContactImageView;

    private ImageView callStatusImageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be read here, before onCreateView, because showRecordDetails reads record
        // as soon as the views are bound.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the inflated root's XML layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_detail_message,null);
        bindViews(view);
        // This must follow bindViews, since it writes into the view fields that bindViews assigns.
        showRecordDetails();
        return view;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if(args != null) {
            record = args.getParcelable("EXTRA_NAME_FOR_CALL_RECORD");
        }
    }

    private void bindViews(View view) {
        avatarImageView = view.findViewById(R.id.head_portrait_call_detail_imageView);
        nameTextView = view.findViewById(R.id.name_call_detail_textView);
        pointTextView = view.findViewById(R.id.point_call_detail_textView);
        secondTextView = view.findViewById(R.id.second_call_detail_textView);
        minuteTextView = view.findViewById(R.id.minute_call_detail_textView);
        amPmTextView = view.findViewById(R.id.amOrPm_call_detail_textView);
        dateTextView = view.findViewById(R.id.date_call_detail_textView);
        timeTextView = view.findViewById(R.id.time_call_detail_textView);
        addContactImageView = view.findViewById(R.id.add_contact_call_detail_imageView);
        callContactImageView = view.findViewById(R.id.call_contact_call_detail_imageView);
        callStatusImageView = view.findViewById(R.id.call_status_call_detail_imageView);

    }

    private void showRecordDetails() {

        // The call button is wired at once. The add-contact button gets its listener only inside
        // contactLoadCallback, so it does nothing until that callback runs.
        callContactImageView.setOnClickListener(this);
        if(getContext() != null && record != null) {
            // The repository reports through contactLoadCallback, which decides the add-contact
            // button's state.
            ContactRepository.deleteLocalContact(getContext(), record.nationalNumber,
                    contactLoadCallback);
        }
        // The saved contact name is preferred, and the record's label is used otherwise.
        if(!TextUtils.isEmpty(record.contactName)) {
            nameTextView.setText(record.contactName);
        } else if(!TextUtils.isEmpty(record.label)){
            nameTextView.setText(record.label);
        } else {
            nameTextView.setText(record.label);
        }
        pointTextView.setText(String.valueOf(record.endTime));
        // startTime is split into minutes and seconds with integer math. For example, 125 gives
        // minute 2 and second 5.
        secondTextView.setText(String.valueOf(record.startTime % 60));
        minuteTextView.setText(String.valueOf(record.startTime / 60));
        if(getContext() != null) {
            AvatarLoader.loadAvatar(getContext().getApplicationContext(),record.nationalNumber,
                    avatarImageView,true);

        }
        Long time = record.duration;
        dateTextView.setText(TimeFormatter.formatDate(time));
        timeTextView.setText(TimeFormatter.formatClock(time));
        amPmTextView.setText(TimeFormatter.formatAmPm(time));

        // A callType of 1 shows the call-date icon, and every other value shows the failure icon.
        if (record.callType == 1) {
            callStatusImageView.setImageResource(R.mipmap.ic_call_date);
        } else {
            callStatusImageView.setImageResource(R.mipmap.ic_call_fail);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_contact_call_detail_imageView:
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                // Region code, national number and name are passed under these extra keys. The
                // host activity is then finished, so the detail screen is closed.
                intent.putExtra("RegionCode", record.regionCode);
                intent.putExtra("NationalNumber", record.nationalNumber);
                intent.putExtra("contact_name", record.contactName);
                ActivityNavigator.startActivity(getContext(), intent);
                getActivity().finish();
                break;
            case R.id.call_contact_call_detail_imageView:
                // The record converts itself into the callee object that CallManager needs.
                CallManager.startCall(getActivity(), record.toCallee());
                break;
            default:break;
        }
    }
    /**
     * This callback is the only place that decides whether add-contact is usable.
     */
    private CompleteListener<Placeholder> contactLoadCallback
            = new CompleteListener<Placeholder>() {
        @Override
        public void onComplete(Task2<Placeholder> task) {
            // The result is dropped when the fragment is detached or its activity is finishing,
            // since its views are no longer shown.
            if(getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
            // A completed task greys out the icon and disables clicks. Any other outcome attaches
            // this fragment as the click listener.
            if(task.isCompleted()) {
                addContactImageView.setImageResource(R.mipmap.ic_gray_add_contact);
                addContactImageView.setClickable(false);
            } else {
                addContactImageView.setOnClickListener(CallDetailFragment.this);
            }
        }
    };
}
