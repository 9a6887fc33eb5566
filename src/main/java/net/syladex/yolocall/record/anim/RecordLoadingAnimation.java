/*
 * Loads the record-loading Lottie animation from the app's assets asynchronously and keeps the
 * parsed result in a shared static field, so later screens can use it without parsing it again.
 */
package net.syladex.yolocall.record.anim;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import net.syladex.yolocall.base.app.BaseApplication;

public class RecordLoadingAnimation {

    /**
     * Null until the load callback in preload has run, so every reader must handle null.
     */
    public static LottieComposition composition;

    public static void preload() {
        LottieComposition.Factory.fromAssetFileName(BaseApplication.getAppContext(), "record/record_loading.json",
                new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition loadedComposition) {
                composition = loadedComposition;
            }
        });
    }
}
