/*
 * Drives one Lottie cat animation by playing different windows of a single 17060-unit timeline: a
 * looping intro, a one-shot outro that falls back into the intro, and a looping feed segment. Each
 * play method divides its window by totalDuration to get 0..1 progress, sets looping, attaches any
 * listener and starts playback on the view it is given. The status composition comes from
 * CatAssetCache once that has loaded, otherwise from the asset file.
 */
package net.syladex.yolocall.credit.helper;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

import net.syladex.yolocall.base.result.ProgressListener;
import net.syladex.yolocall.base.result.SuccessListener;
import androidx.fragment.app.Fragment;

public class CatAnimator {

    private Fragment controller;
    /**
     * Every range below is divided by this, so the ranges must use the same unit.
     */
    private float totalDuration = 17060f;
    /**
     * 10 / 17060 ≈ 0.0006 and 6200 / 17060 ≈ 0.363 become the min and max progress.
     */
    private float[] introRange = new float[]{10f, 6200f};

    /**
     * Plays about 0.531 to 0.721 of the timeline.
     */
    private float[] outroRange = new float[]{9060f, 12300f};
    /**
     * Covers about 0.824 to 0.996 of the timeline.
     */
    private float[] feedRange = new float[]{14060f, 17000f};

    public CatAnimator(Fragment fragment) {
        controller = fragment;
    }

    public void applyStatusAnimation(LottieAnimationView view) {
        if (view == null) {
            return;
        }
        view.setRenderMode(RenderMode.HARDWARE);
        view.enableMergePathsForKitKatAndAbove(true);
        if (CatAssetCache.statusComposition == null) {
            view.setAnimation("credit/cat_status.json");
        } else {
            view.setComposition(CatAssetCache.statusComposition);
        }
    }

    public void playIntro(LottieAnimationView lottieView) {
        // Skips playback while the owning fragment is hidden, which also applies when playOutro
        // ends and calls this method.
        if (controller.isHidden()) {
            return;
        }
        if (lottieView == null) {
            return;
        }
        lottieView.setMinAndMaxProgress(introRange[0] / totalDuration, introRange[1] / totalDuration);
        lottieView.loop(true);
        lottieView.playAnimation();
    }

    public void playOutro(LottieAnimationView lottieView, ProgressListener listener) {
        if (lottieView == null) {
            return;
        }
        lottieView.setMinAndMaxProgress(outroRange[0] / totalDuration, outroRange[1] / totalDuration);
        lottieView.loop(false);

        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns the view to the looping intro before the caller is notified.
                playIntro(lottieView);
                if (listener != null) {
                    listener.onProgress();
                }

                // Clears every animator listener on the view, this one included, so a later end
                // event does not run this callback again.
                lottieView.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieView.playAnimation();
    }

    public void playFeedLoop(LottieAnimationView lottieView, SuccessListener listener) {
        if (lottieView == null) {
            return;
        }

        lottieView.setMinAndMaxProgress(feedRange[0] / totalDuration, feedRange[1] / totalDuration);
        lottieView.loop(true);

        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Runs once per completed loop of the feed window; the listener stays on the view
                // after this method returns.
                if (listener != null) {
                    listener.onSuccess(lottieView);
                }
            }
        });
        lottieView.playAnimation();
    }
}
