/*
 * Region chip that shows a country's flag and its "+" dialing code. It keeps the last Country
 * passed to setRegion and answers getRegion from it. When nothing has been set yet, it asks
 * RegionManager for the current region instead.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.CompletedTask;

public class DialRegionView extends LinearLayout {
    private ImageView mDialCountryFlagIv;
    private TextView mDialCountryCodeTv;

    private Country mRegion;

    public DialRegionView(Context context) {
        super(context);
        initUI();
    }

    public DialRegionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public DialRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }


    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_dial_country_code, this);

        mDialCountryFlagIv = findViewById(R.id.dial_region_flag);
        mDialCountryCodeTv = findViewById(R.id.dial_region_code);

    }

    /**
     * A null country is ignored, leaving the previous region and its display unchanged.
     */
    public void setRegion(Country country) {
        if (country == null) {
            return;
        }
        mRegion = country;
        String dialCode = "+" + country.getDialingCode();
        mDialCountryCodeTv.setText(dialCode);
        // The font size in sp depends on the code length, "+" included. For example, "+12" or
        // "+123" (length 4 or less) gets 20, "+1234" (length 5) gets 18, and "+12345" or longer
        // gets 15.
        int size;
        if (dialCode.length() > 5) {
            size = 15;
        } else if (dialCode.length() > 4) {
            size = 18;
        } else {
            size = 20;
        }
        mDialCountryCodeTv.setTextSize(size);
        // If loadFlag returns null, the current flag image is left unchanged.
        Bitmap bitmap = country.loadFlag(getContext());
        if (bitmap != null) {
            mDialCountryFlagIv.setImageBitmap(bitmap);
        }
    }

    /**
     * The result always arrives through the listener, and a null listener makes the call return
     * without doing anything. With no stored region and a non-null context, RegionManager handles
     * the request and decides its timing. Otherwise an already-completed task holding mRegion is
     * passed back at once on the calling thread; its result is null when no region is stored and
     * the context is null.
     */
    public void getRegion(Context context, CompleteListener<Country> listener) {
        if (listener == null) {
            return;
        }
        if (mRegion == null && context != null) {
            // The fetched region is not stored in mRegion, so every call made before setRegion
            // fetches again.
            RegionManager.getInstance(context).fetchCurrentRegion(listener);
        } else {
            CompletedTask<Country> task = new CompletedTask<>();
            task.setCompleted(true);
            task.setResult(mRegion);
            listener.onComplete(task);
        }
    }
}
