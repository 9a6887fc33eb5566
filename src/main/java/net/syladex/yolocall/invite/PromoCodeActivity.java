/*
 * Screen where the user sees and copies their own invite code, and enters and applies someone
 * else's promo code. During onCreate it binds the views, shows the cached code or a "------"
 * placeholder while fetching the profile, and observes the user, the cloud config and the invite
 * profile. It also pre-fills any cached code from an inviter. Applying runs local checks first:
 * the isPhoneBound flag, empty input, Checks.isExpired on the last send time, the own code, and
 * Checks.isInvited. Only then does it call CreditManager.inviteBy. A successful result goes
 * through a LiveData to show a credit dialog, and failures map server error codes to toasts.
 */
package net.syladex.yolocall.invite;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Date;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.PhoneBindingActivity;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.auth.model.UserViewModel;
import net.syladex.yolocall.common.invite.model.InviteResponse;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.viewmodel.InviteProfileViewModel;
import net.syladex.yolocall.invite.manager.InviteProfileManager;
import net.syladex.yolocall.util.Checks;

public class PromoCodeActivity extends CommonActivity implements View.OnClickListener {

    private RelativeLayout inviteRelativeLayout;
    private TextView codeTextView;
    private TextView enterInfoTextView;
    private EditText enterPromoEditText;
    private RelativeLayout applyRelativeLayout;
    private TextView applyTextView;
    private RelativeLayout copyRelativeLayout;
    private LinearLayout bindPhoneLinearLayout;
    private LinearLayout bindPromoLinearLayout;
    private LinearLayout headLinearLayout;
    private RelativeLayout scrollRelativeLayout;
    private UserViewModel userViewModel;
    /**
     * Set from the observed user's visible-reward-invite profile flag, not from any phone data;
     * false when the user is null. applyPromoCode refuses to send while it is false.
     */
    private boolean isPhoneBound;
    private int statusBarHeight;

    private TextView inviteInfoTextView;
    /**
     * Takes the successful invite response from applyCallback so that observeApplyResult can show
     * the dialog under the activity's lifecycle.
     */
    private MutableLiveData<InviteResponse> applyResultLiveData = new MutableLiveData<>();
    private InputMethodManager inputMethodManager;
    /**
     * Holds the trimmed code from the latest apply attempt. The default error toast formats it
     * into its message.
     */
    private String promoCode;
    /**
     * Stays null until the first request is sent, then holds the send time in epoch milliseconds
     * for the Checks.isExpired test.
     */
    private Long lastApplyTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        // initView must run first because every later step uses the view fields.
        // restoreSavedPromoCode comes after initMyInviteCode, which clears the input field, so the
        // cached code is not wiped.
        initView();
        initMyInviteCode();
        observeData();
        restoreSavedPromoCode();
        observeApplyResult();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turning focus off on each resume keeps the soft keyboard from opening by itself. Tapping
        // the field goes through focusPromoEditText, which turns focus back on.
        if (enterPromoEditText != null) {
            enterPromoEditText.setFocusable(false);
            enterPromoEditText.clearFocus();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back views close the screen, and both bind views open PhoneBindingActivity.
            case R.id.invite_promo_code_relativeLayout:
                InviteFriendsActivity.start(this,"promo_code");
                break;
            case R.id.copy_promo_code_relativeLayout:
                PromoCodeCopier promoCodeCopier = new PromoCodeCopier(getApplicationContext());
                promoCodeCopier.copyToClipboard(codeTextView.getText().toString());
                break;
            case R.id.img_promo_code_back:
            case R.id.rl_promo_code_back:
                finish();
                break;
            case R.id.enter_promo_code_editText:
                focusPromoEditText();
                break;
            case R.id.apply_promo_relativeLayout:
                applyPromoCode();
                break;
            case R.id.bind_promo_code_linearLayout:
            case R.id.rl_bind_promo_code:
                startActivity(new Intent(this, PhoneBindingActivity.class));
                break;
        }
    }

    private void restoreSavedPromoCode() {
        String otherInviteCode = YoloCache.getString(InviteSpKeys.KEY_OTHER_INVITE_CODE, "");
        // A cached inviter code is placed in the input so the user only has to press apply.
        if (!TextUtils.isEmpty(otherInviteCode)) {
            enterPromoEditText.setText(otherInviteCode);
        }
    }

    private void observeData() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.getUserLiveData().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if (user == null) {
                    isPhoneBound = false;
                    return;
                }
                // Assumes a non-null user always carries a profile, since getUserProfile is
                // dereferenced without a check.
                isPhoneBound = user.getUserProfile().isVisibleRewardInvite();
            }
        });
        CloudConfigViewModel cloudConfigViewModel = ViewModelProviders.of(this)
                .get(CloudConfigViewModel.class);
        cloudConfigViewModel.getCloudConfigLiveData().observe(this,
                new Observer<CloudConfigResponse>() {
                    @Override
                    public void onChanged(CloudConfigResponse cloudConfigResponse) {
                        if (cloudConfigResponse != null) {
                            inviteInfoTextView.setText(Html.fromHtml(getResources().getString(
                                    R.string.activity_invite_friends_prompt,
                                    CreditFormatter.format(cloudConfigResponse.getCreditInvite()))));
                        }
                    }
                });

        InviteProfileViewModel inviteProfileViewModel = ViewModelProviders.of(this).get(InviteProfileViewModel.class);
        // Only completed profile tasks change the shown code. Text that already equals the
        // profile's invite code is not set again.
        inviteProfileViewModel.getProfileLiveData().observe(this, new Observer<Task2<UserProfile>>() {
            @Override
            public void onChanged(Task2<UserProfile> task2) {
                if (task2.isCompleted()) {
                    UserProfile userProfile = task2.getResult();
                    if (!codeTextView.getText().equals(userProfile.getInviteCode())) {
                        codeTextView.setText(userProfile.getInviteCode());
                    }
                }
            }
        });
    }

    private void initView() {
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        findViewById(R.id.img_promo_code_back).setOnClickListener(this);
        findViewById(R.id.rl_promo_code_back).setOnClickListener(this);
        inviteRelativeLayout = (RelativeLayout)findViewById(R.id.invite_promo_code_relativeLayout);
        codeTextView = (TextView) findViewById(R.id.code_promo_code_textView);
        enterInfoTextView = (TextView) findViewById(R.id.tv_enter_promo_code_info);
        enterPromoEditText = (EditText) findViewById(R.id.enter_promo_code_editText);
        applyRelativeLayout = (RelativeLayout) findViewById(R.id.apply_promo_relativeLayout);
        applyTextView = (TextView) findViewById(R.id.apply_promo_textView);
        copyRelativeLayout = (RelativeLayout) findViewById(R.id.copy_promo_code_relativeLayout);
        bindPhoneLinearLayout = (LinearLayout) findViewById(R.id.bind_phone_promo_code_linearLayout);
        bindPromoLinearLayout = (LinearLayout) findViewById(R.id.bind_promo_code_linearLayout);
        headLinearLayout = (LinearLayout) findViewById(R.id.head_promo_code_linearLayout);
        statusBarHeight = DisplayUtils.getStatusBarHeight(getApplicationContext());
        // With a translucent status bar, the content would otherwise draw under it. Both the
        // header and the scroll area are pushed down by the status bar height.
        headLinearLayout.setPadding(0, statusBarHeight, 0, 0);
        scrollRelativeLayout = (RelativeLayout) findViewById(R.id.scroll_promo_code_relativeLayout);
        scrollRelativeLayout.setPadding(0, statusBarHeight, 0, 0);
        inviteInfoTextView = (TextView) findViewById(R.id.tv_invite_info);
        applyViewStyle();
    }

    private void initMyInviteCode() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        enterPromoEditText.setText("");
        enterPromoEditText.setOnClickListener(this);
        inviteRelativeLayout.setOnClickListener(this);
        String myInviteCode = YoloCache.getString(InviteSpKeys.KEY_MY_INVITE_CODE, "");
        // When no own code is cached yet, "------" is shown and a profile fetch starts. The
        // profile observer in observeData replaces the placeholder once a completed task arrives.
        if (!TextUtils.isEmpty(myInviteCode)) {
            codeTextView.setText(myInviteCode);
        } else {
            codeTextView.setText("------");
            InviteProfileManager.getInstance().fetchProfile(getApplicationContext());
        }
        applyRelativeLayout.setOnClickListener(this);
        copyRelativeLayout.setOnClickListener(this);
        bindPromoLinearLayout.setOnClickListener(this);
        findViewById(R.id.rl_bind_promo_code).setOnClickListener(this);
    }

    private void observeApplyResult() {
        applyResultLiveData.observe(this, new Observer<InviteResponse>() {
            @Override
            public void onChanged(InviteResponse response) {
                // On success, the reward is shown in a credit dialog: the formatted amount as the
                // title and the raw number in the message. KEY_STATUS is then stored as true.
                if(response != null){
                    long credit = response.getReward();
                    CreditDialogBuilder dialogBuilder = new CreditDialogBuilder()
                            .setType((int) credit)
                            .setTitle(CreditFormatter.format(credit))
                            .setMessage(getResources().getString(R.string.activity_promo_code_apply_successful, String.valueOf(credit)));
                    CreditFormatter.showCreditDialog(PromoCodeActivity.this, dialogBuilder, 0L);
                    YoloCache.put(InviteSpKeys.KEY_STATUS, true);
                }
            }
        });
    }

    /**
     * Runs when CreditManager.inviteBy finishes. A completed task posts its result to
     * applyResultLiveData. Any other outcome turns the task's error code into a toast.
     */
    CompleteListener<InviteResponse> applyCallback = new CompleteListener<InviteResponse>() {

        @Override
        public void onComplete(Task2<InviteResponse> task) {
            if (task.isCompleted()) {
                applyResultLiveData.setValue(task.getResult());
            } else {
                // server error codes of the invite request
                switch (task.getErrorCode()) {
                    case 31:
                        ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_error_31));
                        break;
                    case 32:
                        ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_error_32));
                        break;
                    case 33:
                        ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_error_33));
                        break;
                    // Code 35 reuses the message of code 33.
                    case 35:
                        ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_error_33));
                        break;
                    // Any unlisted code shows a message formatted with the promoCode that was just
                    // sent.
                    default:
                        ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_now_available, promoCode));
                        break;
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    private void applyViewStyle() {
        bindPhoneLinearLayout.setVisibility(View.GONE);
        // setPadding takes raw pixels, so these offsets do not scale with screen density. The top
        // offset is the status bar height plus 50.
        scrollRelativeLayout.setPadding(15+0, statusBarHeight + 50, 15, 80);
        applyRelativeLayout.setBackgroundResource(R.drawable.tv_apply_white);
        applyTextView.setTextColor(getResources().getColor(R.color.white));
        enterPromoEditText.setBackground(getResources().getDrawable(R.drawable.bg_et_input_promo_code));
        enterPromoEditText.setEnabled(true);
        enterPromoEditText.setFocusable(true);
        enterPromoEditText.setHintTextColor(getResources().getColor(R.color.text_color_949494));
        enterPromoEditText.setTextColor(getResources().getColor(R.color.number_color_333333));
        enterInfoTextView.setTextColor(getResources().getColor(R.color.white));
    }


    private void showBindPhoneHint() {
        bindPhoneLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the field focusable again, including in touch mode, before requesting focus, so
     * showSoftInput has a focused editor to attach the keyboard to.
     */
    private void focusPromoEditText() {
        enterPromoEditText.setFocusable(true);
        enterPromoEditText.setFocusableInTouchMode(true);
        enterPromoEditText.requestFocus();
        enterPromoEditText.findFocus();
        inputMethodManager.showSoftInput(enterPromoEditText,InputMethodManager.SHOW_FORCED);
    }

    /**
     * The checks run in a fixed order, and the first failing one shows its toast and returns. For
     * example, with the flag set, input " ab12 " and own code "AB12", the trimmed "ab12" matches
     * ignoring case and the own-code toast is shown.
     */
    private void applyPromoCode() {
        if(!isPhoneBound) {
            Toast.makeText(this,getResources().getString(R.string.activity_promo_code_bind_prompt),Toast.LENGTH_SHORT).show();
            return;
        }
        if (enterPromoEditText.getText().toString().equals("")) {
            ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_enter_null));
            return;
        }
        if(!Checks.isExpired(lastApplyTime)){
            ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_prompt_time));
            return;
        }
        promoCode = enterPromoEditText.getText().toString().trim();
        String myInviteCode = codeTextView.getText().toString().trim();
        // The comparison uses the displayed text, which is "------" until the own code is loaded.
        if(Checks.equalsIgnoreCase(promoCode,myInviteCode)){
            ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_error_32));
            return;
        }
        if(Checks.isInvited()){
            ToastUtils.show(getApplicationContext(), getString(R.string.activity_promo_code_error_33));
            return;
        }
        CreditManager.getInstance().inviteBy(getApplicationContext(), promoCode, applyCallback);
        // The send time is recorded right after the request starts, whatever the server later
        // answers.
        lastApplyTime = (new Date()).getTime();
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Clearing focusability here matches onResume, so the keyboard does not come back until
        // the field is tapped again.
        enterPromoEditText.setFocusable(false);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(enterPromoEditText.getWindowToken(), 0);
        }
    }

    public static void startPromoCodeActivity(@NonNull Context context) {
        Intent intent = new Intent(context, PromoCodeActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }
}
