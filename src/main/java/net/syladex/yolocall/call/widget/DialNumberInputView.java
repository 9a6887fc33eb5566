/*
 * Dialer entry field: an EditText whose on-focus soft keyboard is switched off, with an error line
 * beneath it. Text is edited at the cursor through addNumber, deleteOneCharNumber and
 * setNumberInputStr, each of which moves the cursor to match. isInputNumeric and
 * isNumberInputEmpty let callers check the text.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import net.syladex.touchcall.R;

public class DialNumberInputView extends RelativeLayout {
    private EditText mDialNumberInputEt;
    private TextView mErrorTextTv;

    public DialNumberInputView(Context context) {
        super(context);
        initUI();
    }

    public DialNumberInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public DialNumberInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }


    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_dial_number_input, this);
        mDialNumberInputEt = findViewById(R.id.dial_number_input);
        mErrorTextTv = findViewById(R.id.dial_number_input_error_text);

        disableShowSoftInput(mDialNumberInputEt);
    }


    /**
     * Two method names are looked up by reflection, each in its own try block, so whichever one
     * the running EditText provides turns off the keyboard on focus. A lookup that fails only
     * prints a stack trace and does not stop the other attempt.
     */
    private void disableShowSoftInput(EditText editText) {
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EditText getDialNumberInputEt() {
        return mDialNumberInputEt;
    }

    /**
     * Inserts at the selection start, then moves the cursor past the inserted text. Example: "123"
     * with the cursor at 1, adding "45", gives "14523" with the cursor at 1+2=3. Null or empty
     * input is ignored. The try block guards setSelection, which throws when the index lies beyond
     * the text.
     */
    public void addNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        int index = mDialNumberInputEt.getSelectionStart();
        mDialNumberInputEt.getText().insert(index, number);
        try {
            mDialNumberInputEt.setSelection(index + number.length());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Works like backspace on the character before the cursor, and does nothing when the cursor is
     * at 0 or below. Example: "14523" with the cursor at 3 becomes "1423" with the cursor at 2.
     * Only the selection start is read, so a selected range is not deleted as a whole.
     */
    public void deleteOneCharNumber() {
        int index = mDialNumberInputEt.getSelectionStart();
        if (index <= 0) {
            return;
        }
        Editable editable = mDialNumberInputEt.getText();
        editable.delete(index - 1, index);
        mDialNumberInputEt.setSelection(index - 1);
    }


    /**
     * Replaces the whole input, with the cursor at its end.
     */
    public void setNumberInputStr(String number) {
        mDialNumberInputEt.setText(number);
        mDialNumberInputEt.setSelection(mDialNumberInputEt.length());
    }

    /**
     * Leaves the error line as it is.
     */
    public void clearNumberInput() {
        mDialNumberInputEt.setText("");
    }

    @Nullable
    public String getNumberInputStr() {
        return mDialNumberInputEt.getText().toString();
    }

    public boolean isInputNumeric() {
        String inputNumStr = mDialNumberInputEt.getText().toString();
        // matches() needs the whole text to be ASCII digits, so an empty string counts as numeric,
        // while any "+", "*", "#" or "," makes the result false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(inputNumStr).matches();
    }

    public boolean isNumberInputEmpty() {
        return TextUtils.isEmpty(mDialNumberInputEt.getText());
    }

    public void showErrorText(@StringRes int errorTextRes) {
        mErrorTextTv.setText(errorTextRes);
        mErrorTextTv.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the error line's space in the layout, so the field above it does not move
     * when the error shows or hides.
     */
    public void hideErrorText() {
        mErrorTextTv.setVisibility(View.INVISIBLE);
    }
}
