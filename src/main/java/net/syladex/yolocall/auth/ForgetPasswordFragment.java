/*
 * Drives a password-reset form: the user picks a region, enters a phone number, a new password and
 * an SMS code, requests the code, then submits the reset. Setup runs in three lifecycle steps:
 * inflate the layout, look up the views, then create the view models, attach observers and bind
 * listeners. Clicks check the inputs locally and push a result code into AuthViewModel. The
 * result-code observer turns that code into error hints. Loading, countdown, region and password
 * visibility are also LiveData values on that model, so every screen update flows through its
 * observers rather than being set directly by the click handlers.
 */
package net.syladex.yolocall.auth;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.auth.viewmodel.CountViewModel;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberUtils;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Placeholder;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.common.report.event.AuthReportUtils;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;

/**
 * 重置密码
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener, RegionPickerDialog.OnRegionSelectedListener{

    /**
     * Inflated layout kept so findViews can look up every child view after onCreateView has
     * returned it.
     */
    private View rootView;

    /**
     * 重置密码按钮
     * */
    private TextView resetPasswordButton;

    /**
     * 发送验证码按钮
     * */
    private TextView sendSmsCodeButton;
    /**
     * Shadow drawn around the send-code button; its colour is switched together with the button's
     * enabled or disabled look.
     */
    private ShadowView sendSmsShadow;

    /**
     * 国家名称
     * */
    private TextView regionNameText;

    /**
     * 国家码
     * */
    private TextView regionIsdCodeText;

    /**
     * The three inputs share textWatcher, so editing any of them clears the current error hint.
     */
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText smsCodeInput;

    /**
     * 提示
     * 手机号
     * */
    private TextView phoneNumberErrorHint;

    /**
     * 提示
     * 密码
     * */
    private TextView passwordErrorHint;

    /**
     * 提示
     * 验证码
     * */
    private TextView smsCodeErrorHint;

    /**
     * 密码是否可见
     * */
    private ImageView showPasswordIcon;
    private ImageView hidePasswordIcon;

    /**
     * 图片
     * */
    private ImageView flagImage;

    /**
     * 登录图标
     * */
    private ImageView jumpToLoginIcon;

    /**
     * 对话框
     * */
    private RegionPickerDialog regionPicker;

    /**
     * 布局
     * 国家名称输入区域
     * */
    private LinearLayout regionNameInfo;

    /**
     * 布局
     * 国家码输入区域
     * */
    private LinearLayout regionCodeInfo;


    /**
     * Scoped to this fragment and holding the form's state: result code, country, countdown,
     * loading and password visibility.
     */
    private AuthViewModel viewModel;
    /**
     * Scoped to the host activity, so a value set here reaches other screens of that activity;
     * only the jump-to-login click writes to it.
     */
    private CountViewModel sharedViewModel;

    /**
     * Shared by all three inputs; only afterTextChanged does work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Resetting to code 0 makes the error observer hide all three hints as soon as the
            // user edits any field.
            viewModel.setResultCode(0);
        }
    };

    /**
     * Holds the dialog currently shown, so the loading observer can dismiss it before it shows
     * another one or when loading ends.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here (false); the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_auth_forget, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, because the observers and listeners set up there use
        // these fields.
        findViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View models come first, since each observer below reads viewModel and the bound
        // listeners call it.
        initViewModels();
        observeRegion();
        observeSendButton();
        observeErrors();
        observePasswordVisibility();
        // Listeners are bound last so no click or text change can reach a null viewModel.
        bindListeners();
    }

    private void findViews() {
        resetPasswordButton = rootView.findViewById(R.id.reset_password);
        regionNameText = rootView.findViewById(R.id.region_name);
        regionIsdCodeText = rootView.findViewById(R.id.region_isd_code);
        sendSmsCodeButton = rootView.findViewById(R.id.send_sms_code);
        phoneNumberInput = rootView.findViewById(R.id.phone_number);
        passwordInput = rootView.findViewById(R.id.password);
        smsCodeInput = rootView.findViewById(R.id.sms_code);
        jumpToLoginIcon = rootView.findViewById(R.id.jump_to_login);
        phoneNumberErrorHint = rootView.findViewById(R.id.phone_number_error_hint);
        passwordErrorHint = rootView.findViewById(R.id.password_error_hint);
        smsCodeErrorHint = rootView.findViewById(R.id.sms_code_error_hint);
        showPasswordIcon = rootView.findViewById(R.id.show_password);
        hidePasswordIcon = rootView.findViewById(R.id.hide_password);
        regionNameInfo = rootView.findViewById(R.id.region_name_info);
        regionCodeInfo = rootView.findViewById(R.id.region_code_info);
        flagImage = rootView.findViewById(R.id.flag);
        sendSmsShadow = rootView.findViewById(R.id.shadow_send_sms_code);
    }

    /**
     * The region name area, the region code area and the dialing-code text all route to onClick,
     * which opens the same region picker for each of them.
     */
    private void bindListeners() {
        phoneNumberInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        smsCodeInput.addTextChangedListener(textWatcher);
        resetPasswordButton.setOnClickListener(this);
        sendSmsCodeButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        jumpToLoginIcon.setOnClickListener(this);
        regionNameInfo.setOnClickListener(this);
        regionCodeInfo.setOnClickListener(this);
        regionIsdCodeText.setOnClickListener(this);
    }

    private void initViewModels() {
        // of(this) keeps this model for the fragment; of(getActivity()) shares one instance across
        // the activity's fragments.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        sharedViewModel = ViewModelProviders.of(getActivity()).get(CountViewModel.class);
        // Clears any code left in a model kept across a configuration change, so a stale error
        // hint does not reappear.
        viewModel.setResultCode(0);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Always dismisses the old dialog first, so at most one loading dialog exists; a
                // null or false value only dismisses it.
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if(loading != null && loading){
                    loadingDialog = LoadingDialog.showLoading(getActivity());
                }
            }
        });
    }

    private void observeRegion() {
        viewModel.getCountry().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(Country country) {
                // Assumes a non-null Country is posted; every change updates the flag, the name
                // and the dialing code together.
                FlagImageLoader.load(getContext(), country.getCountryCode(), flagImage);
                regionNameText.setText(country.getName());
                // A dialing code of 44, for example, is shown as "+44".
                String isdCode = "+" + country.getDialingCode();
                regionIsdCodeText.setText(isdCode);
            }
        });
    }

    private void observeSendButton() {
        viewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Zero means the countdown has ended: the button becomes clickable again and reads
                // "send again". Any other value, such as 30, shows "30" followed by the seconds
                // string and blocks clicks until the countdown reaches zero.
                if(integer == 0) {
                    sendSmsCodeButton.setText(getString(R.string.fragment_auth_send_again));
                    sendSmsCodeButton.setClickable(true);
                    sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.radius_gradient_button));
                    sendSmsShadow.setShadowColor(Color.parseColor("#8CD89E"));
                } else {
                    sendSmsCodeButton.setText(integer + getString(R.string.timer_second));
                    sendSmsCodeButton.setClickable(false);
                    sendSmsCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_disable_bg));
                    sendSmsShadow.setShadowColor(getResources().getColor(R.color.fbutton_color_concrete));
                }
            }
        });
    }

    private void observeErrors() {
        viewModel.getResultCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer ret) {
                // Each code shows one hint with its message and hides the others. Codes 1001 to
                // 1005 come from the local checks in onClick, 27 also from a failed validator
                // callback, 101 and 102 from successful validation, and the rest are set elsewhere
                // on the model. Cases 23, 24 and 1005 leave the SMS-code hint as it was.
                switch (ret) {
                    case 1001:
                        phoneNumberErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneNumberErrorHint.setText(getString(R.string.auth_error_phone_empty));
                        break;
                    case 1002:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_empty));
                        break;
                    case 23:
                        phoneNumberErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        phoneNumberErrorHint.setText(getString(R.string.auth_error_phone_number_not_supported));
                        break;
                    case 1003:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_empty));
                        break;
                    case 22:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_error));
                        break;
                    // Codes 1 and 29 both show the user-not-exist message under the phone number.
                    case 1:
                        phoneNumberErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneNumberErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                        break;
                    case 21:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.auth_error_password_error));
                        break;
                    case 29:
                        phoneNumberErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneNumberErrorHint.setText(getString(R.string.auth_error_user_not_exist));
                        break;
                    case 26:
                        smsCodeErrorHint.setVisibility(View.VISIBLE);
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setText(getString(R.string.auth_error_sms_code_expired));
                        break;
                    case 27:
                        phoneNumberErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        phoneNumberErrorHint.setText(getString(R.string.auth_error_phone_text_error));
                        break;
                    // Only code 8 starts the resend countdown; it also hides all hints.
                    case 8:
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        viewModel.startCountdown();
                        break;
                    case 24:
                        phoneNumberErrorHint.setVisibility(View.VISIBLE);
                        passwordErrorHint.setVisibility(View.GONE);
                        phoneNumberErrorHint.setText(getString(R.string.auth_error_security_check_failure));
                        break;
                    // 0 comes from editing or setup, while 101 and 102 are set just before the
                    // reset or send request goes out, so any old hint is cleared while the request
                    // runs.
                    case 0:
                    case 101:
                    case 102:
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                    case 1005:
                        passwordErrorHint.setVisibility(View.VISIBLE);
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setText(getString(R.string.fragment_auth_error_text_password));
                        break;
                    default:
                        phoneNumberErrorHint.setVisibility(View.GONE);
                        passwordErrorHint.setVisibility(View.GONE);
                        smsCodeErrorHint.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * 设置密码输入框形式
     * 真实 BY 隐藏，一一对应
     * */
    private void observePasswordVisibility() {
        // Reset to false before observing, so the password starts masked. The observer below reads
        // this flag as "password visible".
        viewModel.setAgreed(false);
        viewModel.getAgreed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // Visible shows plain text and the hide icon; hidden masks the text and shows the
                // show icon. Only one icon is on screen at a time.
                if(visible){
                    hidePasswordIcon.setVisibility(View.VISIBLE);
                    showPasswordIcon.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setVisibility(View.VISIBLE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Stays null when the phone input is empty; every branch that needs a number checks this
        // first.
        PhoneNumber phoneNumber = null;

        // Built on every click, though only the reset and send-code branches use it.
        final RegisterValidator validator = new RegisterValidator(viewModel);

        if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
            phoneNumber = PhoneNumberUtils.fromCountryAndDigits(
                    viewModel.getCountry().getValue(),
                    phoneNumberInput.getText().toString());
        }
        // Final copy needed because the anonymous listeners below capture it, and phoneNumber
        // itself is reassigned above.
        final PhoneNumber finalPhoneNumber = phoneNumber;

        switch (view.getId()) {
            case R.id.reset_password:
            {
                // The attempt is reported before validation; each local failure is reported again
                // with its code.
                AuthReportUtils.reportAction("reset", getContext());
                //判断电话号码是否为空
                if (phoneNumber == null) {
                    AuthReportUtils.reportActionWithResult("reset", 1001, getContext());
                    viewModel.setResultCode(1001);
                }
                //判断密码是否为空
                else if (TextUtils.isEmpty(passwordInput.getText())) {
                    AuthReportUtils.reportActionWithResult("reset", 1002, getContext());
                    viewModel.setResultCode(1002);
                }
                //判断验证码是否为空
                else if(TextUtils.isEmpty(smsCodeInput.getText())) {
                    AuthReportUtils.reportActionWithResult("reset", 1003, getContext());
                    viewModel.setResultCode(1003);
                }
                //密码格式是否合法
                else if(!RegisterValidator.isValidPassword(passwordInput.getText().toString())) {
                    AuthReportUtils.reportActionWithResult("reset", 1005, getContext());
                    viewModel.setResultCode(1005);
                }
                else {
                    // Only when all four local checks pass is the validator called; the reset
                    // request is sent from its callback.
                    validator.validateAndRegister(
                            finalPhoneNumber,
                            passwordInput.getText().toString(),
                            smsCodeInput.getText().toString(),
                            new CompleteListener<Placeholder>() {
                                @Override
                                public void onComplete(@NonNull Task2<Placeholder> task) {
                                    if(task.isCompleted()) {
                                        viewModel.setResultCode(101);
                                        // Reads the inputs again when the callback runs, so any
                                        // edit made while validation was running is what gets
                                        // sent.
                                        requestReset(finalPhoneNumber, passwordInput.getText().toString(), smsCodeInput.getText().toString());
                                    } else {
                                        //TODO，这里不知道是哪种错误。
                                        AuthReportUtils.reportActionWithResult(
                                                "reset", 27, getContext());
                                        viewModel.setResultCode(27);
                                    }
                                }
                            });
                }
            }
                break;

            //发送验证码
            case R.id.send_sms_code: {
                // Sending a code needs a phone number and a well-formed password, but not an SMS
                // code. An empty password fails the format check and yields 1005. Unlike reset,
                // these failures are not reported.
                if (phoneNumber == null) {
                    viewModel.setResultCode(1001);
                }
                //判断密码格式是否合法
                else if(!RegisterValidator.isValidPassword(passwordInput.getText().toString())) {
                    viewModel.setResultCode(1005);
                }
                else {
                    validator.validateAndSendCode(finalPhoneNumber, passwordInput.getText().toString(), new CompleteListener<Placeholder>() {
                        @Override
                        public void onComplete(@NonNull Task2<Placeholder> task) {
                            if(task.isCompleted()) {
                                viewModel.setResultCode(102);
                                // Requests a code of type "reset"; code 8 from the model later
                                // starts the countdown in the result observer.
                                requestSmsCode(finalPhoneNumber, "reset");
                            } else {
                                //TODO，这里不知道是哪种错误。
                                viewModel.setResultCode(27);
                            }
                        }
                    });
                }
            }
                break;

            case R.id.region_name_info:
                // All three region targets open the picker preset to the current country; the
                // choice comes back through onRegionSelected. A country must already be set, since
                // getValue() is dereferenced.
                regionPicker = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                break;

            case R.id.region_isd_code:
                regionPicker = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                break;

            case R.id.region_code_info:
                regionPicker = RegionPickerDialog.showRegionPicker(viewModel.getCountry().getValue().getCountryCode(), getActivity(), this);
                break;

            case R.id.jump_to_login:
                // Writes 0 to the activity-scoped model; this fragment does nothing else to leave
                // the screen.
                sharedViewModel.setCount(0);
                break;

            case R.id.hide_password:
                viewModel.setAgreed(false);
                // Puts the cursor at the end of the text after the visibility toggle.
                passwordInput.setSelection(passwordInput.getText().length());
                break;

            case R.id.show_password:
                viewModel.setAgreed(true);
                passwordInput.setSelection(passwordInput.getText().length());
                break;

                default:
                break;
        }
    }

    //密码重置
    private void requestReset(PhoneNumber phoneNumber, String pwd, String code) {
        // Sends the reset through the view model; loading and result codes then come back through
        // the observers.
        viewModel.recoverPassword(phoneNumber, pwd, code);
    }

    //发送短信验证码
    private void requestSmsCode(PhoneNumber phoneNumber, String type) {
        // Type is passed through as given; onClick always passes "reset".
        viewModel.sendCode(phoneNumber, type);
    }

    @Override
    public void onRegionSelected(Country region) {
        // Setting the country fires observeRegion, which updates the flag, the name and the
        // dialing code. The held dialog is then dismissed and its reference cleared.
        viewModel.setCountry(region);
        if(regionPicker != null) {
            regionPicker.dismiss();
            regionPicker = null;
        }
    }
}
