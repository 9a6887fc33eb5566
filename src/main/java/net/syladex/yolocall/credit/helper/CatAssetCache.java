/*
 * Preloads two Lottie compositions from assets asynchronously and keeps them in static fields that
 * CatAnimator and CreditCounter read. Each field stays null until its load callback runs, and
 * until then readers load the asset file themselves.
 */
package net.syladex.yolocall.credit.helper;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import net.syladex.yolocall.base.app.BaseApplication;

public class CatAssetCache {

    public static LottieComposition statusComposition = null;
    public static LottieComposition cleanComposition = null;

    public static void loadStatusComposition() {
        LottieComposition.Factory.fromAssetFileName(BaseApplication.getAppContext(), "credit/cat_status.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                // Replaces any composition loaded by an earlier call.
                statusComposition = composition;
            }
        });
    }

    public static void loadCleanComposition() {
        LottieComposition.Factory.fromAssetFileName(BaseApplication.getAppContext(), "credit/cat_clean.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                cleanComposition = composition;
            }
        });
    }
}
