/*
 * Provides a single shared ExtraAdManager whose createPlatform builds an AdPlatform for each
 * AdConfigItem according to its type code. Four codes map to AdMob, Adx, custom and Telsavio
 * interstitial classes and one maps to an AdMob native class. The result is finished by the
 * inherited configurePlatform, and codes outside the list return null.
 */
package net.syladex.yolocall.common.ad.manager;

import com.telsavio.telsavio.ad.manager.ExtraAdManager;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.admob.interstitial.ExtraAdMobInterstitial;
import com.telsavio.telsavio.ad.platform.adx.interstitial.ExtraAdxInterstitial;
import com.telsavio.telsavio.ad.platform.admob.nativead.ExtraAdMobNative;
import com.telsavio.telsavio.ad.platform.interstitial.CommonCustomInterstitial;
import com.telsavio.telsavio.ad.platform.telsavio.CommonTelsavioInterstitial;
import com.telsavio.telsavio.config.model.AdConfigItem;

public class InterstitialAdManager extends ExtraAdManager {

    private static InterstitialAdManager instance;

    private InterstitialAdManager() {

    }

    /**
     * Lazy singleton; the synchronized method makes creation happen once even when threads race on
     * the first call.
     */
    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }

        return instance;
    }

    @Override
    public AdPlatform createPlatform(AdConfigItem configItem) {
        AdPlatform item;
        // Only the five codes below are recognised; for example 100001, which the banner manager
        // accepts, gives null here.
        switch (configItem.getType()) {
            case 200001:
                item = new ExtraAdMobInterstitial();
                break;
            case 200002:
                item = new CommonCustomInterstitial();
                break;
            case 200009:
                item = new ExtraAdxInterstitial();
                break;
            case 200008:
                item = new ExtraAdMobNative();
                break;
            case 200005:
                item = new CommonTelsavioInterstitial();
                break;
            default:
                item = null;
        }

        // Returning null lets the caller skip config entries no platform here handles, without
        // calling configurePlatform.
        if (item == null) {
            return null;
        } else {
            return configurePlatform(item, configItem);
        }
    }
}
