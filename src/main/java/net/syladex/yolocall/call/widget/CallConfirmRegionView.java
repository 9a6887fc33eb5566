/*
 * Compound view on the call-confirm screen that shows a region's flag and its dialing code as
 * "+code", and keeps both values so getRegion can hand them back. Every constructor inflates the
 * layout into this LinearLayout and looks up the two child views. Either setRegion overload then
 * updates the text, the flag and the stored fields together. A null argument leaves the view
 * unchanged.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.region.Country;

/**
 * <pre>
 *     desc   : 通话确认页面的国家代码view
 * </pre>
 */
public class CallConfirmRegionView extends LinearLayout {

    private ImageView mCountryFlagIv;
    private TextView mCountryCodeTv;
    /**
     * Region code passed to FlagImageLoader. It stays null until a setRegion call receives a
     * non-null argument.
     */
    private String mRegionCode;
    /**
     * Dialing code: for example, 44 is shown as "+44". It stays 0 until it is set.
     */
    private int mCountryCode;

    public CallConfirmRegionView(Context context) {
        super(context);
        initUI();
    }

    public CallConfirmRegionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CallConfirmRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below find them. The two fields stay null until this has run.
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_confirm_country_code, this);
        mCountryFlagIv = (ImageView) findViewById(R.id.call_confirm_region_flag);
        mCountryCodeTv = (TextView) findViewById(R.id.call_confirm_region_code);
    }

    /**
     * Returns a new Country on each call. Before any setRegion, the region code is null and the
     * country code is 0.
     */
    public Country getRegion() {
        Country info = new Country();
        info.setCountryCode(mRegionCode);
        info.setDialingCode(mCountryCode);
        return info;
    }

    public void setRegion(Country region) {
        if (region == null) {
            return;
        }
        // String concatenation turns an int dialing code of 1 into "+1".
        String show = "+" + region.getDialingCode();
        mCountryCodeTv.setText(show);
        FlagImageLoader.load(getContext(), region.getCountryCode(), mCountryFlagIv);
        // The fields are stored from the same object that was just displayed, so getRegion reports
        // exactly what the view shows.
        mRegionCode = region.getCountryCode();
        mCountryCode = region.getDialingCode();
    }

    /**
     * Same effect as setRegion(Country), but the values come from a parsed number. A null
     * number is ignored.
     */
    public void setRegion(PhoneNumber parsePhoneNumber) {
        if (parsePhoneNumber == null) {
            return;
        }
        // The parsed number's country code plays the same role as getDialingCode in the other
        // overload, so both overloads fill mCountryCode alike.
        String show = "+" + parsePhoneNumber.getCountryCode();
        mCountryCodeTv.setText(show);
        FlagImageLoader.load(getContext(), parsePhoneNumber.getRegionCode(), mCountryFlagIv);
        mRegionCode = parsePhoneNumber.getRegionCode();
        mCountryCode = parsePhoneNumber.getCountryCode();
    }
}
