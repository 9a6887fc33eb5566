/*
 * Builds new AdConfigItem lists on each call, one per ad kind. Native, credit and call ads each
 * pair a unit made by unit with one made by inHouse, and the rewarded list holds two units made by
 * unit. The two helpers differ only in the unit id and the cache type they pass.
 */
package net.syladex.yolocall.common.ad;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.config.model.AdConfigItem;

import java.util.Arrays;
import java.util.List;

/**
 * The built-in ad units, used while no cloud config is at hand. AdMob units are cached under
 * AdConstants.PRIMARY_PLATFORM_TYPE, the one cache type the managers show; the in-house units
 * count their shows and clicks under their own type.
 */
public class AdUnitRegistry {

    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add or remove items.
     */
    public List<AdConfigItem> getNativeAdUnits() {
        return Arrays.asList(
                unit(AdConstants.NATIVE_ADMOB_TYPE, AdConstants.ADMOB_UNIT_ID_3, AdConstants.EXTRA_ADMOB_NATIVE_KEY),
                inHouse(AdConstants.NATIVE_TELSAVIO_TYPE, "native_custom"));
    }

    public List<AdConfigItem> getCreditAdUnits() {
        return Arrays.asList(
                unit(AdConstants.COMMON_ADMOB_TYPE, AdConstants.ADMOB_UNIT_ID_1, AdConstants.COMMON_ADMOB_I_KEY),
                inHouse(AdConstants.COMMON_TELSAVIO_TYPE, AdConstants.COMMON_CUSTOM_I_KEY));
    }

    public List<AdConfigItem> getCallAdUnits() {
        return Arrays.asList(
                unit(AdConstants.EXTRA_ADMOB_TYPE, AdConstants.ADMOB_UNIT_ID_2, AdConstants.EXTRA_ADMOB_I_KEY),
                inHouse(AdConstants.EXTRA_TELSAVIO_TYPE, AdConstants.EXTRA_CUSTOM_I_KEY));
    }

    public List<AdConfigItem> getRewardAdUnits() {
        return Arrays.asList(
                // As RewardedAdManager reads them: 300001 AdMob, 300002 Unity.
                unit(300001, AdConstants.ADMOB_UNIT_ID_4, AdConstants.ADMOB_VIDEO_TYPE_KEY),
                unit(300002, "rewardedVideo", "unity_reward_video"));
    }

    private static AdConfigItem unit(int type, String adUnitId, String placement) {
        // Every unit built here gets PRIMARY_PLATFORM_TYPE as its last argument, whatever its own
        // type.
        return new AdConfigItem(type, adUnitId, placement, 1, 0, 0, AdConstants.PRIMARY_PLATFORM_TYPE);
    }

    // The in-house platforms fill in their own unit id.
    private static AdConfigItem inHouse(int type, String placement) {
        // The unit id is null and the last argument repeats the unit's own type, so each in-house
        // type uses its own cache type.
        return new AdConfigItem(type, null, placement, 1, 0, 0, type);
    }
}
