/*
 * Shows a bottom-anchored dialog that confirms an outgoing call to the callee passed in its
 * arguments, and enables or disables the confirm button based on the number's validity and the
 * looked-up callee info. Setup shows the number, nickname and country at once, then validates the
 * number asynchronously. A valid number starts a callee-info fetch whose result goes through a
 * LiveData to an observer that fills in rate, duration, country name, date, avatar and nickname. A
 * successful fetch also starts a minute ticker that keeps the callee's date and clock current
 * until the dialog is destroyed. Picking another region rewrites the number's region and dialing
 * codes and reruns validation and loading, while toggling the HD line switch caches its state and
 * redraws rate and duration.
 */
package net.syladex.yolocall.call;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.suke.widget.SwitchButton;

import java.util.Calendar;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.call.dialing.CalleeNumbers;
import net.syladex.yolocall.call.dialing.MinuteTicker;
import net.syladex.yolocall.common.call.CallRatingLauncher;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.call.CalleeInfo;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.util.AvatarLoader;
import net.syladex.yolocall.util.TimeFormatter;

/**
 * Serves as its own click listener for cancel, confirm and the prompt, and as the region picker's
 * listener, so all of these route through onClick or onRegionSelected.
 */
public class CallConfirmDialog extends BaseDialogFragment implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener {

    private ImageView cancelImageView;

    private ImageView contactImageView;

    private TextView phoneNumberTextView;

    private TextView nicknameTextView;

    private RelativeLayout confirmLayout;

    private ImageView countryImageView;

    private TextView codeTextView;

    private TextView dateTextView;

    private TextView timeTextView;

    private TextView amPmTextView;

    private TextView addressTextView;

    private TextView rateTextView;

    private TextView durationTextView;

    private RegionPickerDialog regionDialog;

    private ProgressWheel loadingWheel;

    private LinearLayout loadSuccessLayout;

    private RelativeLayout bubbleLayout;

    private SwitchButton hdLineSwitch;
    private TextView hdLineDescriptionTextView;

    private LinearLayout promptLayout;

    private LinearLayout errorLayout;

    private ImageView errorPhoneImageView;

    /**
     * Read from the fragment arguments in onCreate. Setup dereferences its contactData.phoneNumber
     * without checks, so the arguments must carry a callee with a phone number. Its info field is
     * filled by the callee-info observer and reused when the HD line switch flips.
     */
    private Callee callee;

    /**
     * Replaced with a fresh instance on every load, so a new observer never receives a value left
     * over from an earlier load. The fetch callback writes into whichever instance is current when
     * it completes.
     */
    private MutableLiveData<CalleeInfo> calleeInfoData = new MutableLiveData<>();

    /**
     * Set once the contact's own name is displayed; after that, neither the placeholder dashes nor
     * the nickname from callee info may overwrite it.
     */
    private Boolean nicknameShown = false;

    /**
     * Started after each successful info fetch, then stopped and cleared in onDestroy.
     */
    private MinuteTicker calleeInfoLoader = new MinuteTicker();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so callee is ready by the time setupListeners
        // runs in onActivityCreated.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set. The
        // transparent background lets the inflated layout's own shape show instead of the default
        // dialog frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_call_confirm, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by now. Views must be bound before setupListeners, because it writes to
        // them immediately and starts validation.
        configureWindow();

        View view = getView();
        bindViews(view);
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop callee info loader
        calleeInfoLoader.stop();
        // With the ticker cleared, calleeInfoCallback's null check stops a fetch that completes
        // after destruction from restarting it.
        calleeInfoLoader = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_call_confirm_relativeLayout:
                // The dialog stays open while permission is handled and closes only once the call
                // is launched. dismissAllowingStateLoss avoids the exception a plain dismiss
                // throws after the activity has saved its state.
                CallManager.startCallWithPermission((BaseActivity) getActivity(), callee, new CallManager.CallLaunchCallback() {
                    @Override
                    public void onCallLaunched() {
                        dismissAllowingStateLoss();
                    }
                });
                break;
            case R.id.cancel_call_confirm_imageView:
                dismissAllowingStateLoss();
                break;
            // The prompt is made visible by showCallDuration when the duration figure is below 2.
            // Tapping it passes the activity to CreditFormatter.open and closes the dialog.
            case R.id.prompt_call_confirm_linearLayout:
                CreditFormatter.open(getActivity());
                dismiss();
                break;
        }
    }

    @Override
    public void onRegionSelected(Country country) {
        // Closes the picker, if one is held, before handling the choice. A null choice therefore
        // also leaves it closed and only shows a toast, keeping the previous region.
        if (regionDialog != null) {
            regionDialog.dismiss();
        }
        if (country == null) {
            ToastUtils.show(getContext(), getString(R.string.dialog_call_confirm_region));
            return;
        }

        // Cache user's select region code
        YoloCache.put("sp_key_call_user_select_region_code", country.getCountryCode());

        // The display updates first, then the callee's phone number is changed in place, so
        // revalidation and the later fetch both use the new codes. For example, a country with
        // dialing code 44 shows "+44" and reruns phoneNumberCallback, which either shows the error
        // views or reloads everything.
        showRegion(country);
        callee.contactData.phoneNumber.setRegionCode(country.getCountryCode());
        callee.contactData.phoneNumber.setCountryCode(country.getDialingCode());
        PhoneNumberUtils.isValidAsync(callee.contactData.phoneNumber, phoneNumberCallback);
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        // Without arguments, callee stays null.
        if (bundle != null) {
            callee = bundle.getParcelable("extra_name_for_callee");
        }
    }


    private void configureWindow() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog to the bottom edge at full screen width, with height wrapping the
        // content. Without a window, the defaults are left alone.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    private void bindViews(View view) {
        cancelImageView = view.findViewById(R.id.cancel_call_confirm_imageView);
        contactImageView = view.findViewById(R.id.contact_call_confirm_imageView);
        phoneNumberTextView = view.findViewById(R.id.phone_number_call_confirm_textView);
        nicknameTextView = view.findViewById(R.id.nickname_call_confirm_textView);
        confirmLayout = view.findViewById(R.id.confirm_call_confirm_relativeLayout);
        countryImageView = view.findViewById(R.id.country_call_confirm_imageView);
        codeTextView = view.findViewById(R.id.code_call_confirm_textView);
        dateTextView = view.findViewById(R.id.date_call_confirm_textView);
        timeTextView = view.findViewById(R.id.time_call_confirm_textView);
        amPmTextView = view.findViewById(R.id.am_pm_call_confirm_textView);
        addressTextView = view.findViewById(R.id.address_call_confirm_textView);
        rateTextView = view.findViewById(R.id.rate_call_confirm_textView);
        durationTextView = view.findViewById(R.id.duration_call_confirm_textView);
        loadingWheel = view.findViewById(R.id.loading_call_confirm_progressWheel);
        loadSuccessLayout = view.findViewById(R.id.load_success_call_confirm_linearLayout);
        errorLayout = view.findViewById(R.id.error_call_confirm_linearLayout);
        errorPhoneImageView = view.findViewById(R.id.error_phone_call_confirm_imageView);
        bubbleLayout = view.findViewById(R.id.bubble_call_confirm_relativeLayout);
        promptLayout = view.findViewById(R.id.prompt_call_confirm_linearLayout);
        hdLineSwitch = view.findViewById(R.id.hd_line_switch);
        hdLineDescriptionTextView = view.findViewById(R.id.hd_line_switch_description);
    }


    private void setupListeners() {
        // Confirm gets a listener here, but resetConfirmButton later clears it and
        // enableConfirmButton restores it, depending on validation and load results.
        cancelImageView.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        promptLayout.setOnClickListener(this);

        // The local fields are shown straight from the contact data. Validation completes later
        // through phoneNumberCallback, which drives the rest of the screen.
        showPhoneNumber();
        showPhoneInfo(callee.contactData.phoneNumber);
        showNickname();
        PhoneNumberUtils.isValidAsync(callee.contactData.phoneNumber, phoneNumberCallback);

        // Get HD line's cache switch status
        final boolean isHdLineOn = YoloCache.getBoolean("sp_key_call_key_for_hd_line_switch", false);
        // The initial color and checked state are applied before the listener is attached, so
        // setChecked here neither writes the cache nor triggers a redraw.
        updateHdLineColor(isHdLineOn);
        hdLineSwitch.setChecked(isHdLineOn);

        // Refresh rate and duration when HD line's switch status changes
        hdLineSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Ignores flips once the fragment is detached, since getResources in
                // updateHdLineColor needs an attached fragment.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // Cache the switch status
                YoloCache.put("sp_key_call_key_for_hd_line_switch", isChecked);

                // callee.info is set only once the info observer has run, so before the first
                // successful load only the cache and the color change.
                if (callee.info != null) {
                    showCallRate(callee.info);
                    showCallDuration(callee.info);
                }
                updateHdLineColor(isChecked);
            }
        });
    }

    /**
     * Green description text means the HD line is on and gray means off. Both the initial setup
     * and the switch listener route through here.
     */
    private void updateHdLineColor(final boolean isHdLineOn) {
        if (isHdLineOn) {
            hdLineDescriptionTextView.setTextColor(getResources().getColor(R.color.normal_green));
        } else {
            hdLineDescriptionTextView.setTextColor(getResources().getColor(R.color.text_color_B6B6B6));
        }

    }

    /**
     * Receives the async number validation started from setup and from onRegionSelected. A task
     * that did not complete shows the error views, resets the fields to dashes and grays out
     * confirm. A completed task hides the errors and starts loading callee info.
     */
    private CompleteListener<Placeholder> phoneNumberCallback = new CompleteListener<Placeholder>() {
        @Override
        public void onComplete(Task2<Placeholder> task) {
            if (!task.isCompleted()) {
                // Show error views
                errorLayout.setVisibility(View.VISIBLE);
                errorPhoneImageView.setVisibility(View.VISIBLE);
                resetPlaceholders();
                disableConfirmButton();
            } else {
                errorLayout.setVisibility(View.GONE);
                errorPhoneImageView.setVisibility(View.GONE);
                // loadCalleeInfo runs before resetConfirmButton, so during loading confirm is
                // clickable but has no listener, and taps do nothing until showLoadedState
                // attaches one.
                loadCalleeInfo();

                // Remove prior listeners
                resetConfirmButton();
            }
        }
    };

    private void showPhoneNumber() {
        // A null callee, contactData or phoneNumber leaves the number view unchanged.
        if (callee == null) {
            return;
        }
        if (callee.contactData == null) {
            return;
        }
        if (callee.contactData.phoneNumber == null) {
            return;
        }

        // The national number is numeric, so the text is its plain decimal digits with no
        // formatting.
        String nationalNumer = String.valueOf(callee.contactData.phoneNumber.getNationalNumber());
        if (!TextUtils.isEmpty(nationalNumer)) {
            phoneNumberTextView.setText(nationalNumer);
            // Marquee horizontally
            marqueePhoneNumber();
        }
    }

    private void marqueePhoneNumber() {
        // A marquee only scrolls on a single-line TextView that is selected or focused. A repeat
        // limit of -1 keeps it scrolling indefinitely, so long numbers can be read in full.
        phoneNumberTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        phoneNumberTextView.setMarqueeRepeatLimit(-1);
        phoneNumberTextView.setSingleLine(true);
        phoneNumberTextView.setSelected(true);
        phoneNumberTextView.setFocusable(true);
        phoneNumberTextView.setFocusableInTouchMode(true);
    }

    private void showPhoneInfo(PhoneNumber phoneNumber) {
        // Used only at setup, with the number's own dialing and region codes; region changes go
        // through showRegion instead.
        showCountryCode(phoneNumber.getCountryCode());
        FlagImageLoader.load(getContext().getApplicationContext(), phoneNumber.getRegionCode(), countryImageView);
    }

    private void showRegion(Country country) {
        // The dialing code text always updates, but the flag is loaded only when a region code,
        // the flag view and a context are all present.
        showCountryCode(country.getDialingCode());
        if (country.getCountryCode() != null && countryImageView != null && getContext() != null) {
            FlagImageLoader.load(getContext().getApplicationContext(), country.getCountryCode(), countryImageView);
        }

    }

    private void showCountryCode(int countryCode) {
        // For example, 1 becomes "+1".
        String codeString = String.valueOf(countryCode);
        if (!TextUtils.isEmpty(codeString)) {
            codeTextView.setText("+" + codeString);
        }
    }

    private void showNickname() {
        // Only a non-empty contact name is shown, and it sets nicknameShown. Otherwise the view
        // keeps its layout text until the placeholders or callee info fill it.
        if (callee == null) {
            return;
        }
        if (callee.contactData == null) {
            return;
        }
        if (callee.contactData.name == null) {
            return;
        }

        String name = callee.contactData.name;
        if (!TextUtils.isEmpty(name)) {
            nicknameTextView.setText(name);
            nicknameShown = true;
        }
    }

    private void loadCalleeInfo() {
        // Removing observers from the old LiveData before replacing it keeps a single observer per
        // load. The spinner and placeholder dashes go up before the fetch starts. The observer,
        // bound to this fragment's lifecycle, only receives values while the fragment is at least
        // started.
        calleeInfoData.removeObservers(this);
        calleeInfoData = new MutableLiveData<>();
        showLoadingState();
        resetPlaceholders();
        CallRatingLauncher.fetchCalleeInfo(getContext(), callee.contactData.phoneNumber, calleeInfoCallback);

        calleeInfoData.observe(this, new Observer<CalleeInfo>() {
            @Override
            public void onChanged(@Nullable CalleeInfo calleeInfo) {
                // The loaded state comes first, so the spinner stops and confirm is enabled even
                // when the result is null. A null result leaves the placeholder dashes in place.
                showLoadedState();

                if (callee == null) {
                    return;
                }


                if (calleeInfo == null) {
                    return;
                }

                // Stored so the HD line switch can redraw rate and duration without a new fetch.
                callee.info = calleeInfo;

                showCallRate(calleeInfo);


                // Duration runs after showLoadedState and can disable confirm again when its
                // figure is below 1, overriding that enable.
                showCallDuration(calleeInfo);

                String countryName = calleeInfo.getCountryName();
                if (countryName != null && countryName.isEmpty() == false) {
                    addressTextView.setText(countryName);
                }

                // Show date, time, AM/PM
                showCallDate(calleeInfo);
                String avatar = calleeInfo.getAvatarUrl();
                // An avatar URL replaces the default avatar drawn by resetPlaceholders; without
                // one, the default stays.
                if (!TextUtils.isEmpty(avatar) && getContext() != null) {
                    AvatarLoader.loadAvatarUrl(getContext().getApplicationContext(), avatar, callee.contactData.phoneNumber.getNationalNumber(), contactImageView, true);
                }
                showNicknameFromInfo(calleeInfo);
            }
        });
    }

    /**
     * Completes the fetch started in loadCalleeInfo and ignores results once the activity is gone
     * or finishing. LiveData.setValue must run on the main thread, so this callback is expected to
     * be delivered there.
     */
    private CompleteListener<CalleeInfo> calleeInfoCallback = new CompleteListener<CalleeInfo>() {
        @Override
        public void onComplete(final Task2<CalleeInfo> task) {
            // Check if activity has been closed
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (task != null && task.isCompleted()) {
                calleeInfoData.setValue(task.getResult());

                // Keep the displayed time updated
                if (getDialog() != null && calleeInfoLoader != null) {
                    // The ticker follows the callee's number, and calendarCallback then refreshes
                    // the date and clock fields.
                    calleeInfoLoader.start(task.getResult().getDialNumber(), calendarCallback);
                }
            } else {
                // The error state stops the spinner and grays out confirm before the attachment
                // checks, so the views change even when no toast can be shown. Codes 27 and 23
                // each show their own message, and any other code shows none.
                showErrorState();
                if (getContext() == null) {
                    return;
                }

                // Check if the activity has been detached
                if (getActivity() == null || isAdded() == false) {
                    return;
                }

                Context context = getContext().getApplicationContext();
                switch (task.getErrorCode()) {
                    case 27:
                        String errMsg = context.getString(R.string.dialog_call_confirm_error_27);
                        ToastUtils.show(context, errMsg);
                        break;
                    case 23:
                        String noNetworkMsg = context.getString(R.string.dialog_call_confirm_error_23);
                        ToastUtils.show(context, noNetworkMsg);
                        break;
                }
            }
        }
    };

    /**
     * Receives each tick from the minute ticker and writes the same date, clock and AM/PM fields
     * that showCallDate sets, keeping them current while the dialog is open. A null calendar
     * leaves the last values shown.
     */
    private CompleteListener<Calendar> calendarCallback = new CompleteListener<Calendar>() {

        @Override
        public void onComplete(final Task2<Calendar> task) {
            // Check if activity has been closed
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (task.getResult() == null) {
                return;
            }

            Calendar original = task.getResult();
            timeTextView.setText(TimeFormatter.formatClock(original));
            amPmTextView.setText(TimeFormatter.formatAmPm(original));
            String date = TimeFormatter.formatDateWithWeekday(original);
            dateTextView.setText(date);
        }
    };

    /**
     * Without a phone number nothing is reset. Otherwise it draws the default avatar for the
     * national number and fills each info field with dashes, dashing the nickname only while no
     * contact name is shown.
     */
    private void resetPlaceholders() {
        if (callee == null) {
            return;
        }
        if (callee.contactData == null) {
            return;
        }
        if (callee.contactData.phoneNumber == null) {
            return;
        }

        long number = callee.contactData.phoneNumber.getNationalNumber();
        if (getContext() != null) {
            AvatarLoader.loadAvatar(getContext().getApplicationContext(), number, contactImageView, true);
        }

        amPmTextView.setText("--");
        timeTextView.setText("-----");
        dateTextView.setText("--/-- --");
        addressTextView.setText("------");
        rateTextView.setText("---");
        durationTextView.setText("---");

        if (!nicknameShown) {
            nicknameTextView.setText("------");
        }
    }

    private void showLoadedState() {
        hideLoadingState();
        enableConfirmButton();
    }

    private void showErrorState() {
        hideLoadingState();
        disableConfirmButton();
    }

    /**
     * Swaps the info area for the spinning wheel and makes confirm unclickable. hideLoadingState
     * reverses the swap but leaves clickability to its callers.
     */
    private void showLoadingState() {
        loadingWheel.setVisibility(View.VISIBLE);
        loadingWheel.spin();
        loadSuccessLayout.setVisibility(View.GONE);
        confirmLayout.setClickable(false);
    }

    private void hideLoadingState() {
        loadingWheel.stopSpinning();
        loadingWheel.setVisibility(View.GONE);
        loadSuccessLayout.setVisibility(View.VISIBLE);
    }

    private void disableConfirmButton() {
        // Only clickability and background change here. The listener stays attached, so
        // enableConfirmButton fully reverses this.
        confirmLayout.setClickable(false);
        confirmLayout.setBackgroundResource(R.drawable.rl_gray);
    }

    private void enableConfirmButton() {
        confirmLayout.setClickable(true);
        // The listener is re-attached because resetConfirmButton clears it after each successful
        // validation.
        confirmLayout.setOnClickListener(this);
        confirmLayout.setBackgroundResource(R.drawable.button_promo_code);
    }

    private void resetConfirmButton() {
        // Confirm looks enabled but has no listener, so taps do nothing until enableConfirmButton
        // runs after the info loads.
        confirmLayout.setOnClickListener(null);
        confirmLayout.setClickable(true);
        confirmLayout.setBackgroundResource(R.drawable.button_promo_code);
    }

    private void showNicknameFromInfo(final CalleeInfo calleeInfo) {
        // INVISIBLE rather than GONE keeps the nickname's space in the layout when the info has no
        // nickname.
        if (nicknameShown) {
            return;
        }

        String nickname = calleeInfo.getNickname();

        if (!TextUtils.isEmpty(nickname)) {
            nicknameTextView.setText(nickname);
            nicknameTextView.setVisibility(View.VISIBLE);
        } else {
            nicknameTextView.setVisibility(View.INVISIBLE);
        }

    }

    private void showCallDate(CalleeInfo calleeInfo) {
        // DialogUtils2 parses the callee time string into a calendar that feeds all three views.
        // An empty string leaves the previous values, and the minute ticker later overwrites these
        // same views.
        String callDateLong = calleeInfo.getCalleeTime();
        if (!TextUtils.isEmpty(callDateLong)) {
            Calendar calendar = DateUtils2.parseCalendar(callDateLong);
            String callDate = TimeFormatter.formatDateWithWeekday(calendar);
            dateTextView.setText(callDate);
            timeTextView.setText(TimeFormatter.formatClock(calendar));
            amPmTextView.setText(TimeFormatter.formatAmPm(calendar));
        }

    }

    private void showCallDuration(final CalleeInfo calleeInfo) {
        // The pair's first value picks the case and its second is the text shown. For example, 0
        // shows the prompt with a bubble animation and disables confirm, 1 shows the prompt but
        // keeps confirm enabled, and 2 or more clears the animation, hides the prompt and enables
        // confirm. A null pair changes nothing.
        Pair<Long, String> durationPair = CalleeNumbers.callbackNumberPair(calleeInfo);
        if (durationPair == null) {
            return;
        }

        if (!TextUtils.isEmpty(durationPair.second)) {
            durationTextView.setText(durationPair.second);
        }

        if (durationPair.first < 2) {

            promptLayout.setVisibility(View.VISIBLE);

            final Animation bubbleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bubble_animation);
            bubbleLayout.startAnimation(bubbleAnimation);
            if (durationPair.first < 1) {
                disableConfirmButton();
            } else {
                enableConfirmButton();
            }
        } else {
            bubbleLayout.clearAnimation();
            promptLayout.setVisibility(View.GONE);
            enableConfirmButton();
        }
    }

    private void showCallRate(final CalleeInfo calleeInfo) {
        // Only the pair's text is used. A null pair or empty text leaves the previous rate, such
        // as the placeholder dashes.
        Pair<Long, String> ratePair = CalleeNumbers.dialNumberPair(calleeInfo);
        if (ratePair != null && !TextUtils.isEmpty(ratePair.second)) {
            rateTextView.setText(ratePair.second);
        }
    }

}
