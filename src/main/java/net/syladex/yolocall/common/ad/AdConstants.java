/*
 * Gives the ad library the app's colour resources, once, for every ad view it draws.
 */
package net.syladex.yolocall.common.ad;

import com.telsavio.telsavio.style.AdStyle;

import net.syladex.touchcall.R;

/**
 * The app's look for the ad views that the ad library draws.
 */
public class AdConstants {

    /**
     * The AdStyle setters are static, so these five colours apply to all ad views rather than to a
     * single view.
     */
    public static void applyAdViewStyles() {
        AdStyle.setBackgroundRes(R.color.ad_view_background);
        AdStyle.setButtonBackgroundRes(R.color.ad_view_button_background);
        AdStyle.setButtonTextColorRes(R.color.ad_view_button_text);
        AdStyle.setTitleTextColorRes(R.color.ad_view_title_text);
        AdStyle.setDescTextColorRes(R.color.ad_view_desc_text);
    }
}
