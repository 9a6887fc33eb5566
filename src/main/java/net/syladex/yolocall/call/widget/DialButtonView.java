/*
 * Compound button made from an inflated icon-and-label layout. The icon and the label are each
 * shown only when a styled attribute supplies a resource for them, and setBtnTextColor and setIcon
 * can restyle them later.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.touchcall.R;

public class DialButtonView extends LinearLayout {

    private ImageView mDialIBtnIconIv;
    private TextView mDialBtnDescriptionTv;

    public DialButtonView(@NonNull Context context) {
        super(context);
        initUI(context, null);
    }

    public DialButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public DialButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context, attrs);
    }


    private void initUI(Context context, @Nullable AttributeSet attrs) {
        // Styleable index 0 is read as the description string resource and index 1 as the icon
        // drawable, with -1 meaning unset. With null attrs, as from the one-argument constructor,
        // both stay -1 and both parts end up hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialButtonView);
        int btnDescription = a.getResourceId(0, -1);
        int btnIcon = a.getResourceId(1, -1);

        // The values are copied out first, so the TypedArray can be recycled before inflation.
        a.recycle();

        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is why the findViewById calls that follow find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dial_button, this);
        mDialIBtnIconIv = findViewById(R.id.dial_button_icon);
        mDialBtnDescriptionTv = findViewById(R.id.dial_button_description);

        if (btnIcon == -1) {
            mDialIBtnIconIv.setVisibility(GONE);
        } else {
            mDialIBtnIconIv.setImageResource(btnIcon);
            mDialIBtnIconIv.setVisibility(VISIBLE);
        }

        if (btnDescription == -1) {
            mDialBtnDescriptionTv.setVisibility(GONE);
        } else {
            mDialBtnDescriptionTv.setText(btnDescription);
            mDialBtnDescriptionTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through getResources when
     * called.
     */
    public void setBtnTextColor(@ColorRes int color) {
        mDialBtnDescriptionTv.setTextColor(getResources().getColor(color));
    }


    /**
     * Only the image changes, not its visibility, so an icon hidden at init stays hidden.
     */
    public void setIcon(@DrawableRes int resId) {
        mDialIBtnIconIv.setImageResource(resId);
    }
}
