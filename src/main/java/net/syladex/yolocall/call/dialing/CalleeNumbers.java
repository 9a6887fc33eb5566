/*
 * Picks which of a callee's two stored numbers to use, for dialing or for callback, from the
 * cached hdLineSwitchKey flag. The flag defaults to false, so the main line is used until the
 * switch has been stored as true. Each method returns the chosen number together with its decimal
 * string form.
 */
package net.syladex.yolocall.call.dialing;

import android.util.Pair;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.prefs.CallPrefKeys;
import net.syladex.yolocall.common.call.CalleeInfo;

public class CalleeNumbers {

    /**
     * @return first is number, second is its string form.
     */
    public static Pair<Long, String> dialNumberPair(CalleeInfo calleeInfo) {
        // A null callee yields the pair (0, "0") rather than null, so callers can read first and
        // second without a null check.
        if (calleeInfo == null) {
            return new Pair<Long, String>(0L, "0");
        }
        long mainLine = calleeInfo.getDialMainLine();
        long qingyin = calleeInfo.getDialHdLine();

        String mainLineStr = String.valueOf(mainLine);
        String qingyinStr = String.valueOf(qingyin);

        boolean useHdLine = YoloCache.getBoolean(CallPrefKeys.hdLineSwitchKey, false);
        return useHdLine ? new Pair<Long, String>(qingyin, qingyinStr) : new Pair<Long, String>(mainLine, mainLineStr);
    }

    /**
     * @return first is number, second is its string form.
     */
    public static Pair<Long, String> callbackNumberPair(CalleeInfo calleeInfo) {
        if (calleeInfo == null) {
            return new Pair<Long, String>(0L, "0");
        }
        // Same choice as dialNumberPair, but made between the callee's callback lines instead of
        // its dial lines.
        long mainLine = calleeInfo.getCallbackMainLine();
        long qingyin = calleeInfo.getCallbackHdLine();

        String mainLineStr = String.valueOf(mainLine);
        String qingyinStr = String.valueOf(qingyin);

        boolean useHdLine = YoloCache.getBoolean(CallPrefKeys.hdLineSwitchKey, false);
        return useHdLine ? new Pair<Long, String>(qingyin, qingyinStr) : new Pair<Long, String>(mainLine, mainLineStr);
    }

}
