/*
 * Clears the stored rate flag, so shouldShowRate can offer the like fragment again.
 */
package net.syladex.yolocall.call.dialing;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.result.FeedbackKeys;

public class RateFeedback {

    public static void resetRatePrompt() {
        YoloCache.remove(FeedbackKeys.rateKey);
    }

}
