/*
 * Screen for one outgoing call: it reads the callee from the launching intent, listens for
 * call-state changes, resets audio, places the call and fills the views. States from the observed
 * session drive the screen: dialing and ringing are noted in a call record, confirmation starts
 * the visible timer and a ticker that counts down the remaining minutes, and disconnection or any
 * error ends the call, works out the charge and shows the result. On destroy it hangs up, saves
 * the record, releases the timer and reports the call, saving before the release because saving
 * may read the timer.
 */
package net.syladex.yolocall.call;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Calendar;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.dialing.CalleeNumbers;
import net.syladex.yolocall.call.dialing.MinuteTicker;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.report.event.CallReportUtils;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.core.ServiceLauncher;
import net.syladex.yolocall.core.state.RegistrationViewModel;
import net.syladex.yolocall.core.utils.CallSession;
import net.syladex.yolocall.core.utils.CoreUtils;
import net.syladex.yolocall.record.RecordViewModel;
import net.syladex.yolocall.util.AvatarLoader;
import net.syladex.yolocall.util.TimeFormatter;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

public class CallingActivity extends CommonActivity implements View.OnClickListener {

    // Source
    private Callee callee;
    /**
     * Filled by endCall with the duration and charge, handed to the result screen, then read again
     * by saveCallRecord and trackCallAction.
     */
    private CallingInfo callingInfo = new CallingInfo();

    // Views
    private TextView promptView;
    private TextView nameView;
    private TextView countryView;
    private ImageView contactImage;
    private TextView rateView;
    private TextView durationView;
    private TextView timeView;
    private TextView amPmView;
    /**
     * Feeds tickCallback once the call is confirmed; stopped and dropped in onDestroy.
     */
    private MinuteTicker ticker = new MinuteTicker();
    private ImageButton muteButton;
    private ImageButton speakerButton;
    private Chronometer timerView; // Call timer
    /**
     * Returned by CallManager.placeCall and used for every hang-up, including the one the ticker
     * triggers.
     */
    private CallSession callSession;
    /**
     * Built lazily by recordState on the first call state; stays null if no state arrived, and
     * saving and reporting are then skipped.
     */
    private CallRecordEntity callRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.activity_calling);

        // The observer is registered before the call is placed so early state changes reach
        // onCallState; initViews runs last and reads the callee loaded first.
        loadCallee();
        observeCallState();
        setupAudio();
        callSession = CallManager.placeCall(this, callee);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hangUp();
        // Saving comes before releaseTimer because an unconnected call takes its recorded time
        // from the timer's text.
        saveCallRecord();
        releaseTimer();
        // Reports the last state stored in the call record, with the duration endCall set, or 0 if
        // endCall never ran.
        trackCallAction();
        ticker.stop();
        ticker = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mute_btn_calling_imageButton:
                toggleMute();
                break;

            case R.id.hangup_calling_imageView:
                hangUp();
                break;

            case R.id.speaker_btn_calling_imageButton:
                toggleSpeaker();
                break;
        }
    }

    private void loadCallee() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            callee = extras.getParcelable("extra_name_for_callee");
        }
    }

    private void initViews() {
        // An invalid callee leaves every view unbound and no listeners set, so the buttons do
        // nothing.
        if (!callee.isValid()) {
            return;
        }

        // Bind listeners
        muteButton = findViewById(R.id.mute_btn_calling_imageButton);
        speakerButton = findViewById(R.id.speaker_btn_calling_imageButton);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        findViewById(R.id.hangup_calling_imageView).setOnClickListener(this);

        // Timer
        timerView = findViewById(R.id.timer_state_calling_textView);
        timerView.setVisibility(View.GONE);

        promptView = findViewById(R.id.prompt_calling_textView);
        promptView.setVisibility(View.VISIBLE);

        // Name
        nameView = findViewById(R.id.name_calling_textView);

        // The name falls back from the contact name to the nickname to the phone number text; if
        // all are empty the view keeps its layout text.
        String name = callee.contactData.name;
        if (TextUtils.isEmpty(name)) {
            name = callee.info.getNickname();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);

            } else if (!TextUtils.isEmpty(callee.contactData.phoneNumber.toString())) {
                nameView.setText(callee.contactData.phoneNumber.toString());
            }

        } else {
            nameView.setText(name);
        }

        // Country name
        countryView = findViewById(R.id.country_calling_textView);
        RegionManager.getInstance(CallingActivity.this)
                .fetchRegion(callee.contactData.phoneNumber.getRegionCode(), new CompleteListener<Country>() {
                    @Override
                    public void onComplete(@NonNull Task2<Country> task2) {
                        if (!task2.isCompleted()) {
                            return;
                        }

                        Country country = task2.getResult();
                        if (country == null || TextUtils.isEmpty(country.getName())) {
                            return;
                        }

                        countryView.setText(country.getName());
                    }
                });

        // Country flag
        String regionCode = callee.contactData.phoneNumber.getRegionCode();
        ImageView countryImage = findViewById(R.id.country_calling_imageView);
        FlagImageLoader.load(getApplicationContext(), regionCode, countryImage);

        // Contact image
        contactImage = findViewById(R.id.contact_calling_imageView);
        AvatarLoader.loadAvatarUrl(getApplicationContext(), callee.info.getAvatarUrl(), callee.contactData.phoneNumber.getNationalNumber(), contactImage, true);

        // Rate
        rateView = findViewById(R.id.rate_calling_textView);
        // Only the text half of the pair is shown; its numeric half is the unit price that
        // chargeFor uses.
        Pair<Long, String> pair = CalleeNumbers.dialNumberPair(callee.info);
        if (pair != null && !TextUtils.isEmpty(pair.second)) {
            rateView.setText(pair.second);
        }

        // Duration
        durationView = findViewById(R.id.duration_calling_textView);
        // tickCallback later parses this text as a whole number and counts it down, so it must
        // hold digits only.
        pair = CalleeNumbers.callbackNumberPair(callee.info);
        if (pair != null && !TextUtils.isEmpty(pair.second)) {
            durationView.setText(pair.second);
        }

        // Clock
        timeView = findViewById(R.id.time_calling_textView);
        amPmView = findViewById(R.id.amOrPm_calling_textView);
        // Shows the current time for the dialled number; the ticker replaces it on each tick once
        // the call is connected.
        Calendar calendar = DateUtils2.getCalendarForNumber(callee.info.getDialNumber());
        timeView.setText(TimeFormatter.formatClock(calendar));
        amPmView.setText(TimeFormatter.formatAmPm(calendar));
    }

    private void setupAudio() {
        // Called before the call is placed so it starts unmuted, in in-call mode and on the
        // earpiece.
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Unset mute
        manager.setMicrophoneMute(false);
        manager.setMode(AudioManager.MODE_IN_CALL);
        // Unselect speaker
        manager.setSpeakerphoneOn(false);
    }

    private void observeCallState() {
        // The observer is bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        ViewModelProviders.of(this).get(RegistrationViewModel.class).getStateLiveData().observe(this, new Observer<CallSession>() {
            @Override
            public void onChanged(@Nullable CallSession session) {
                onCallState(session);
            }
        });
    }

    private void onCallState(CallSession session) {
        // The value passed on as the call duration comes from session.durationSeconds, not from the
        // on-screen timer.
        final long durationSeconds = session.durationSeconds;
        try {
            CallInfo ci = session.getInfo();

            pjsip_inv_state inviteState = ci.getState();
            String inviteStateText = ci.getStateText();

            // Each state maps to a recordState code: calling to 0, early to 2, confirmed to 1; a
            // later state overwrites the earlier one.
            if (inviteState == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                // Connecting
                recordState(0);

            } else if (inviteState == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                // Ringing
                recordState(2);

            } else if (inviteState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                // Call established
                String calleeNumber = callee.info.getDialNumber();
                // Confirmation starts the minute ticker, a short vibration and the visible timer,
                // which also hides the prompt.
                ticker.start(calleeNumber, tickCallback);
                CoreUtils.vibrate(150L);
                startTimer();
                recordState(1);

            } else if (inviteState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                // Disconnected
                String reason = "Call disconnected: " + ci.getLastReason();
                // Disconnection and any exception thrown while reading the session both end the
                // call with the session's duration.
                endCall(durationSeconds);
            }

        } catch (Exception e) {
            e.printStackTrace();
            endCall(durationSeconds);
        }
    }

    /**
     * Runs once per tick: it refreshes the clock and takes one from the remaining count shown in
     * durationView.
     */
    private CompleteListener<Calendar> tickCallback = new CompleteListener<Calendar>() {
        @Override
        public void onComplete(Task2<Calendar> task2) {
            if (isFinishing()) {
                return;
            }

            if (task2.getResult() == null) {
                return;
            }

            Calendar calendar = task2.getResult();
            timeView.setText(TimeFormatter.formatClock(calendar));
            amPmView.setText(TimeFormatter.formatAmPm(calendar));

            if (durationView != null) {
                // E.g. text 3 becomes 2; text 1 gives 0, which hangs up instead of showing the
                // number.
                long remain = Long.parseLong(durationView.getText().toString()) - 1;
                if (remain < 1) {
                    CallManager.hangUp(callSession);
                } else {
                    durationView.setText(String.valueOf(remain));
                }
            }
        }
    };

    private void endCall(long duration) {
        // Hangs up, stores the duration and its charge, opens the result screen and closes this
        // one; onDestroy then hangs up a second time.
        hangUp();
        callingInfo.duration = duration;
        callingInfo.charge = chargeFor(callingInfo.duration);
        CallManager.showCallResult(this, callee, callingInfo);
        finish();
    }

    // 0: dialing, 1: connected, 2: ringing
    private void recordState(int state) {
        // Without a phone number no record is kept, so saving and reporting are later skipped.
        if (callee.contactData.phoneNumber == null) {
            return;
        }

        // Initialize call record on first time
        if (callRecord == null) {
            callRecord = new CallRecordEntity();

            // Build entity
            callRecord.duration = System.currentTimeMillis();
            callRecord.nationalNumber = callee.contactData.phoneNumber.getNationalNumber();
            callRecord.countryCode = callee.contactData.phoneNumber.getCountryCode();
            callRecord.regionCode = callee.contactData.phoneNumber.getRegionCode();
            if (TextUtils.isEmpty(callee.info.getNickname())) {
                // The label is the nickname, or the phone number text when there is no nickname.
                callRecord.label = callee.contactData.phoneNumber.toString();
            } else {
                callRecord.label = callee.info.getNickname();
            }

            // Save caller name, maybe empty
            callRecord.contactName = callee.contactData.name;
        }

        // Set on every call so the record keeps the latest state, which trackCallAction later maps
        // to an event name.
        callRecord.callType = state;
    }

    private long chargeFor(long duration) {
        // Stays 0 when the callee or its dial pair is missing; otherwise the pair's first value is
        // the price per started minute, e.g. 61 seconds at 5 gives 2 minutes and a charge of 10.
        long charge = 0;
        if (callee != null) {
            Pair<Long, String> unitPair = CalleeNumbers.dialNumberPair(callee.info);
            if (unitPair != null) {
                long unitPrice = unitPair.first;
                charge = CallingInfo.calculateCharge(duration, unitPrice);
            }
        }
        return charge;
    }

    private long getElapsedSeconds() {
        // Returns what TimeFormatter.parseDurationMinutes gives for the timer's text, or 0 when
        // the timer was never bound or has been released.
        long answer = 0;
        if (timerView != null) {
            String beforeToSecond = timerView.getText().toString();
            answer = TimeFormatter.parseDurationMinutes(beforeToSecond);
        }
        return answer;
    }

    private void trackCallAction() {
        if (callee == null || callingInfo == null || callRecord == null) {
            return;
        }

        // Maps the last state: 0 and any unknown value to the plain disconnected event, 1 to
        // connected, 2 to the confirm-disconnected event.
        String appEvent = "ud_call_state_action_disconnected";
        switch (callRecord.callType) {
            case 0:
                appEvent = "ud_call_state_action_disconnected";
                break;

            case 1:
                appEvent = "ud_call_state_action_connected";
                break;

            case 2:
                appEvent = "ud_call_state_action_confirm_disconnected";
                break;
        }

        // The HD line flag is sent as 1 or 0, from a cached setting that defaults to off.
        int hdState = YoloCache.getBoolean("sp_key_call_key_for_hd_line_switch", false) ? 1 : 0;
        CallReportUtils.reportCallDetail(
                this, appEvent, callingInfo.duration,
                RegionManager.getInstance(this).getCurrentRegionCode(),
                callee.contactData.phoneNumber.getRegionCode(), hdState
        );
    }

    private void saveCallRecord() {
        if (callRecord == null) {
            return;
        }

        // Record call duration
        if (callingInfo.duration > 0) {
            // Call connected
            callRecord.startTime = callingInfo.duration;

        } else {
            // Call not connected
            callRecord.startTime = getElapsedSeconds();
        }

        // Record charged units
        callRecord.endTime = chargeFor(callRecord.startTime);

        // Insert call record
        ViewModelProviders.of(this).get(RecordViewModel.class).insert(callRecord);
    }

    private void toggleSpeaker() {
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The current state is read from AudioManager rather than kept here, so the icon follows
        // the system setting.
        if (manager.isSpeakerphoneOn()) {
            manager.setSpeakerphoneOn(false);
            speakerButton.setImageResource(R.mipmap.ic_speaker);

        } else {
            manager.setSpeakerphoneOn(true);
            speakerButton.setImageResource(R.mipmap.ic_speaker_selected);
        }
    }

    private void toggleMute() {
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Unmuting returns to in-call mode and muting switches to communication mode, alongside
        // the icon change.
        if (manager.isMicrophoneMute()) {
            manager.setMicrophoneMute(false);
            manager.setMode(AudioManager.MODE_IN_CALL);
            muteButton.setImageResource(R.mipmap.ic_mute);

        } else {
            manager.setMicrophoneMute(true);
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            muteButton.setImageResource(R.mipmap.ic_mute_selected);
        }
    }

    private void hangUp() {
        // Also stops the service started for the call; called from the hang-up button, endCall and
        // onDestroy.
        CallManager.hangUp(callSession);
        ServiceLauncher.stop(this);
    }

    private void startTimer() {
        timerView.setVisibility(View.VISIBLE);
        promptView.setVisibility(View.GONE);
        // Setting the base to now makes the chronometer count up from zero at the moment of
        // connection.
        timerView.setBase(SystemClock.elapsedRealtime());
        timerView.start();
    }

    private void stopTimer() {
        timerView.stop();
    }

    private void releaseTimer() {
        if (timerView != null) {
            timerView.stop();
            // Nulling the timer makes getElapsedSeconds return 0 afterwards.
            timerView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consume the back key during a call; other keys are not handled
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
