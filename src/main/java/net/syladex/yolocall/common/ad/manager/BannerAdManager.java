/*
 * Provides a single shared CommonAdManager whose factory turns each AdConfigItem into an
 * AdPlatform chosen by the item's numeric type code. Known codes map to AdMob, Adx, custom and
 * Telsavio platform classes, and the new platform is passed with its config item to the inherited
 * configurePlatform; unknown codes yield null.
 */
package net.syladex.yolocall.common.ad.manager;

import com.telsavio.telsavio.ad.manager.CommonAdManager;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.admob.nativead.CommonAdMobNative;
import com.telsavio.telsavio.ad.platform.adx.interstitial.CommonAdxInterstitial;
import com.telsavio.telsavio.ad.platform.admob.interstitial.CommonAdMobInterstitial;
import com.telsavio.telsavio.ad.platform.telsavio.ExtraTelsavioAd;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.ad.platform.interstitial.CommonCustomInterstitial;

public class BannerAdManager extends CommonAdManager {

    private static BannerAdManager instance;

    private BannerAdManager() {

    }

    /**
     * Lazily creates the only instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }

        return instance;
    }

    @Override
    public AdPlatform createPlatform(AdConfigItem configItem) {
        AdPlatform item;
        // Type codes are matched exactly; a code that only the interstitial manager handles, such
        // as 200001, falls to default.
        switch (configItem.getType()) {
            case 100001:
                item = new CommonAdMobInterstitial();
                break;
            case 100002:
                item = new CommonCustomInterstitial();
                break;
            case 100009:
                item = new CommonAdxInterstitial();
                break;
            case 100008:
                item = new CommonAdMobNative();
                break;
            case 100005:
                item = new ExtraTelsavioAd();
                break;
            default:
                item = null;
        }

        // A null result tells the caller the config entry has no matching platform, and
        // configurePlatform is skipped.
        if (item == null) {
            return null;
        } else {
            return configurePlatform(item, configItem);
        }
    }
}
