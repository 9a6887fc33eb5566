/*
 * Wraps a loaded Facebook Audience Network NativeAd as a view-based ad item and renders it with
 * the app's fb_native_ad_layout. show hands the ad to NativeAdActivity after parking the ad and
 * listener in static fields, while showView inflates the layout straight into a caller's
 * ViewGroup. Inflation fills the layout from the ad's metadata, restyles it through the global
 * AdStyle settings, and registers the views with the SDK so it can track interaction. load must
 * run first, since both display paths read the data field it sets.
 */
package net.syladex.yolocall.common.ad.facebook.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.telsavio.telsavio.ad.item.ViewAdItem;
import com.telsavio.telsavio.ad.ui.activity.NativeAdActivity;
import com.telsavio.telsavio.style.AdStyle;
import com.telsavio.telsavio.listener.IAdShowListener;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;

public class FacebookNativeAd extends ViewAdItem<NativeAd> {
    @Override
    public void show(Context context, IAdShowListener listener) {
        showAd(context, listener);
    }

    @Override
    public void showView(Context context, ViewGroup viewGroup, IAdShowListener listener) {
        // Uses the ad stored by load without a null check, so load must have been called before
        // this view path is taken.
        renderInto(data, viewGroup, context, listener);
    }

    /**
     * Records when the ad was cached so its age can later be measured from timestamp.
     */
    @Override
    public void load(NativeAd data, String adUnitId, String cacheKey, int weight) {
        this.data = data;
        this.adUnitId = adUnitId;
        this.cacheKey = cacheKey;
        this.weight = weight;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Does nothing, and tells the listener nothing, when no ad was loaded. Otherwise the ad and
     * listener go into the static pending fields before the activity starts, so they can be
     * reached without a reference to this instance.
     */
    private void showAd(Context context, IAdShowListener listener) {
        if (data == null) {
            return;
        }
        pendingAd = data;
        pendingListener = listener;
        NativeAdActivity.start(context, this, listener);
    }

    /**
     * Resets both static pending fields; until this runs they keep the last ad and listener passed
     * through showAd.
     */
    public static void clearPending() {
        pendingAd = null;
        pendingListener = null;
    }

    private void renderInto(NativeAd nativeAd, ViewGroup parent, Context context, IAdShowListener listener) {
        inflateAdView(nativeAd, parent, context);
        // Like the other ads in a view, the listener hears onAdClicked as the ad is shown.
        if (listener != null) {
            listener.onAdClicked(cacheKey, adUnitId);
        }
    }

    /**
     * Builds one ad view per call and appends it to parent, leaving any children already there in
     * place.
     */
    private void inflateAdView(NativeAd nativeAd, ViewGroup parent, Context context) {
        // Detaches the ad from any view it was registered with earlier, so the registration at the
        // end applies only to this new view.
        nativeAd.unregisterView();
        // Inflating with parent but attachToRoot false gives the view the parent's layout params;
        // addView then attaches it.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_layout, parent, false);
        parent.addView(view);
        // Add the Ad Choices icon
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        // The AdOptionsView needs the view with id ad_unit, so the layout must declare that view
        // as a NativeAdLayout or the cast fails.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, (NativeAdLayout) view.findViewById(R.id.ad_unit));
        // Clearing first keeps exactly one options view in the container, placed at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        applyTheme(view, nativeAdIcon, nativeAdTitle, nativeAdMedia, nativeAdSocialContext, nativeAdBody, sponsoredLabel, nativeAdCallToAction);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Ad view and clickable views.
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Treats -1 from each AdStyle getter as no override, so only set values replace what the
     * layout defines. For example, a button text color set with no button background replaces the
     * text color and keeps the layout's button background.
     */
    private void applyTheme(ViewGroup parent, AdIconView icon, TextView title, MediaView mediaView, TextView socialContext, TextView body, TextView notice, TextView btnBanner) {

        if (AdStyle.getBackgroundRes() != -1) {
            parent.setBackgroundResource(AdStyle.getBackgroundRes());
        }
        if (AdStyle.getButtonBackgroundRes() != -1) {
            btnBanner.setBackgroundResource(AdStyle.getButtonBackgroundRes());
        }

        if (AdStyle.getButtonTextColorRes() != -1) {
            btnBanner.setTextColor(parent.getContext().getResources().getColor(AdStyle.getButtonTextColorRes()));
        }

        if (AdStyle.getTitleTextColorRes() != -1) {
            title.setTextColor(parent.getContext().getResources().getColor(AdStyle.getTitleTextColorRes()));
        }

        if (AdStyle.getDescTextColorRes() != -1) {
            body.setTextColor(parent.getContext().getResources().getColor(AdStyle.getDescTextColorRes()));
        }
    }

    /**
     * Static, so it is shared by every instance: a second showAd before clearPending replaces the
     * first ad and listener.
     */
    public static IAdShowListener pendingListener;

    public static NativeAd pendingAd;
}
