/*
 * Dial pad of twelve keys plus clear, delete and dial buttons. Each key press vibrates and sends
 * the key's string to CallStatusDispatcher, with an optional key tone, rather than editing an
 * input field itself. Star, 0, pound and delete also have long-press variants. The dial button
 * gets no listener here, so callers reach it through getDialBtn, and reach an optional hide button
 * through getHideBtn.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.status.CallStatusDispatcher;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.core.utils.CoreUtils;

public class DialPadView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Filled in by initUI from the inflated layout; every later method uses them without null
     * checks.
     */
    private DialButtonView mClearBtn;
    private DialButtonView mDialBtn;
    private DialButtonView mDeleteBtn;
    private DialNumberView mDialNumber0;
    private DialNumberView mDialNumber1;
    private DialNumberView mDialNumber2;
    private DialNumberView mDialNumber3;
    private DialNumberView mDialNumber4;
    private DialNumberView mDialNumber5;
    private DialNumberView mDialNumber6;
    private DialNumberView mDialNumber7;
    private DialNumberView mDialNumber8;
    private DialNumberView mDialNumber9;
    private DialNumberView mDialNumberStar;
    private DialNumberView mDialNumberPoundKey;

    public DialPadView(Context context) {
        super(context);
        initUI();
    }

    public DialPadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public DialPadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }


    private void initUI() {
        // The layout is inflated with this as root, which must happen before any findViewById
        // lookup below.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dial_pad, this);
        mClearBtn = findViewById(R.id.dial_btn_clear);
        mDialBtn = findViewById(R.id.dial_btn_dial);
        mDeleteBtn = findViewById(R.id.dial_btn_delete);
        mDialNumber0 = findViewById(R.id.dial_number_0);
        mDialNumber1 = findViewById(R.id.dial_number_1);
        mDialNumber2 = findViewById(R.id.dial_number_2);
        mDialNumber3 = findViewById(R.id.dial_number_3);
        mDialNumber4 = findViewById(R.id.dial_number_4);
        mDialNumber5 = findViewById(R.id.dial_number_5);
        mDialNumber6 = findViewById(R.id.dial_number_6);
        mDialNumber7 = findViewById(R.id.dial_number_7);
        mDialNumber8 = findViewById(R.id.dial_number_8);
        mDialNumber9 = findViewById(R.id.dial_number_9);
        mDialNumberStar = findViewById(R.id.dial_number_star);
        mDialNumberPoundKey = findViewById(R.id.dial_number_pound_key);

        // Long press is wired only on star, 0, pound and delete; onLongClick returns false for any
        // other view.
        mDialNumberStar.setOnLongClickListener(this);
        mDialNumber0.setOnLongClickListener(this);
        mDialNumberPoundKey.setOnLongClickListener(this);
        mDeleteBtn.setOnLongClickListener(this);

        // Every key except the dial button routes its taps to onClick. Whoever embeds the pad
        // attaches the dial button's listener through getDialBtn.
        mClearBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mDialNumber0.setOnClickListener(this);
        mDialNumber1.setOnClickListener(this);
        mDialNumber2.setOnClickListener(this);
        mDialNumber3.setOnClickListener(this);
        mDialNumber4.setOnClickListener(this);
        mDialNumber5.setOnClickListener(this);
        mDialNumber6.setOnClickListener(this);
        mDialNumber7.setOnClickListener(this);
        mDialNumber8.setOnClickListener(this);
        mDialNumber9.setOnClickListener(this);
        mDialNumberStar.setOnClickListener(this);
        mDialNumberPoundKey.setOnClickListener(this);


    }

    /**
     * All key input passes through here, including long-press variants and pasted clipboard text.
     * The string goes to dispatchRegionCode first, then a tone is played for it unless the stored
     * "sp_key_call_dial_keyboard_tone_switch" setting is false. A missing setting counts as on.
     */
    private void clickNumber(String number) {
        CallStatusDispatcher.getInstance().dispatchRegionCode(number);
        if (YoloCache.getBoolean("sp_key_call_dial_keyboard_tone_switch", true)) {
            CoreUtils.getInstance().playTone(number);
        }
    }

    @Override
    public void onClick(View v) {
        // The vibration happens for every clicked view before its id is checked, even one that
        // matches no case.
        CoreUtils.vibrate(30L);
        switch (v.getId()) {
            // A tap on clear dispatches dispatchToneSwitch(true), the same call that a long press
            // on delete makes.
            case R.id.dial_btn_clear:
                //清空
                CallStatusDispatcher.getInstance().dispatchToneSwitch(true);
                break;
            // A short tap on delete dispatches dispatchHdLineSwitch(true) and does not change any
            // text here.
            case R.id.dial_btn_delete:
                //删除
                CallStatusDispatcher.getInstance().dispatchHdLineSwitch(true);
                break;
            // Each digit key, star and pound sends its single character, for example "7" for
            // dial_number_7.
            case R.id.dial_number_0:
                clickNumber("0");
                break;
            case R.id.dial_number_1:
                clickNumber("1");
                break;
            case R.id.dial_number_2:
                clickNumber("2");
                break;
            case R.id.dial_number_3:
                clickNumber("3");
                break;
            case R.id.dial_number_4:
                clickNumber("4");
                break;
            case R.id.dial_number_5:
                clickNumber("5");
                break;
            case R.id.dial_number_6:
                clickNumber("6");
                break;
            case R.id.dial_number_7:
                clickNumber("7");
                break;
            case R.id.dial_number_8:
                clickNumber("8");
                break;
            case R.id.dial_number_9:
                clickNumber("9");
                break;
            case R.id.dial_number_star:
                clickNumber("*");
                break;
            case R.id.dial_number_pound_key:
                clickNumber("#");
                break;
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it. Example: holding 0 sends
     * only "+", never "0". Star sends "," the same way.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.dial_btn_delete:
                CallStatusDispatcher.getInstance().dispatchToneSwitch(true);
                return true;
            case R.id.dial_number_0:
                clickNumber("+");
                return true;
            // The whole clipboard string goes through clickNumber as one unit, so it is dispatched
            // and toned once as a single string. An empty or null clipboard sends nothing, but the
            // press is still consumed.
            case R.id.dial_number_pound_key:
                String clipboard = DisplayUtils.getClipboardText(getContext());
                if (!TextUtils.isEmpty(clipboard)) {
                    clickNumber(clipboard);
                }
                return true;
            case R.id.dial_number_star:
                clickNumber(",");
                return true;
        }
        return false;
    }

    /**
     * Returns the DialButtonView typed only as View.
     */
    public View getDialBtn() {
        return mDialBtn;
    }

    /**
     * The hide button is no key of the pad's own: a layout that wants one declares it inside the
     * pad (id dial_btn_hide). Null where none is declared.
     */
    public View getHideBtn() {
        return findViewById(R.id.dial_btn_hide);
    }

    /**
     * With true, the clear label takes the normal_green color and delete shows the
     * ic_delete_hightlight icon. With false, the label takes text_color_C7C7C7 and delete shows
     * the plain ic_delete icon.
     */
    public void setClearBtnAndDeleteBtnStyle(boolean mShowBtnIcon) {
        if (mShowBtnIcon) {
            mClearBtn.setBtnTextColor(R.color.normal_green);
            mDeleteBtn.setIcon(R.mipmap.ic_delete_hightlight);
        } else {
            mClearBtn.setBtnTextColor(R.color.text_color_C7C7C7);
            mDeleteBtn.setIcon(R.mipmap.ic_delete);
        }
    }
}
