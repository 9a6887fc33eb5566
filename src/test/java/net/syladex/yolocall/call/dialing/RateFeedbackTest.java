package net.syladex.yolocall.call.dialing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.result.FeedbackKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateFeedbackTest {

    @Test
    public void signOutLetsTheRatePromptShowAgain() {
        YoloCache.put(FeedbackKeys.rateKey, true);
        assertTrue(YoloCache.getBoolean(FeedbackKeys.rateKey, false));

        RateFeedback.resetRatePrompt();

        assertFalse(YoloCache.contains(FeedbackKeys.rateKey));
    }
}
