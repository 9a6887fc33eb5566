/*
 * Single dial-pad key built from styled attributes. It shows a background image plus either a
 * number image or, when no number image is given, a text label taken from the letters attribute.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.syladex.touchcall.R;

public class DialNumberView extends LinearLayout {

    public DialNumberView(@NonNull Context context) {
        super(context);
        initUI(context, null);
    }

    public DialNumberView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public DialNumberView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context, attrs);
    }

    private void initUI(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialNumberView);
        // Styleable index 2 is read as the background drawable, 0 as the letters string and 1 as
        // the number image. An unset resource comes back as -1, and unset letters come back as
        // null from getString.
        int backgroundRes = a.getResourceId(2, -1);
        String letters = a.getString(0);
        int number = a.getResourceId(1, -1);

        a.recycle();

        // The layout must be inflated into this view before the lookups below can find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dial_number, this);
        AppCompatImageView dialNumberIv = findViewById(R.id.dial_num_number);
        dialNumberIv.setImageResource(backgroundRes);
        TextView dialNumberTv = findViewById(R.id.dial_num_letter_tv);
        AppCompatImageView dialNumberImv = findViewById(R.id.dial_num_number_iv);
        // A number image wins over letters: when both are set, the letters are hidden. When
        // neither is set, the label is shown with null text, which displays as empty.
        if (number == -1) {
            dialNumberTv.setText(letters);
            dialNumberTv.setVisibility(VISIBLE);
            dialNumberImv.setVisibility(GONE);
        } else {
            dialNumberImv.setImageResource(number);
            dialNumberImv.setVisibility(VISIBLE);
            dialNumberTv.setVisibility(GONE);
        }
    }
}
