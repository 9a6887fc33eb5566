/*
 * Plays the clean animation in one Lottie view that is created on first use and then reused.
 * showCleanAnimation plays an idle window once, and showLoopingCleanAnimation loops the final
 * window. Both divide their ranges by progressScale to get progress. Both attach the view to a
 * container only when none is held yet or the held one is empty.
 */
package net.syladex.yolocall.credit.helper;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

import net.syladex.yolocall.base.result.SuccessListener;

public class CreditCounter {

    private float progressScale = 6270f;
    /**
     * 200 / 6270 ≈ 0.032 to 4000 / 6270 ≈ 0.638 of the composition, played once.
     */
    private float[] idleProgressRange = {200f, 4000f};
    /**
     * 4500 / 6270 ≈ 0.718 up to 1.0, the end of the composition.
     */
    private float[] loopProgressRange = {4500f, 6270f};

    @SuppressLint("StaticFieldLeak")
    private FrameLayout container = null;
    private LottieAnimationView lottieView = null;

    public void showCleanAnimation(FrameLayout container) {
        // The first call to either show method creates the view with this container's context.
        if (lottieView == null) {
            initAnimationView(container.getContext());
        }

        lottieView.setMinAndMaxProgress(idleProgressRange[0] / progressScale, idleProgressRange[1] / progressScale);
        lottieView.loop(false);

        // When a container is already held and still has children, the argument is ignored and the
        // view stays where it was attached.
        if (this.container == null || this.container.getChildCount() == 0) {
            this.container = container;
            this.container.removeAllViews();
            this.container.addView(lottieView);
        }

        this.container.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    public void showLoopingCleanAnimation(FrameLayout container, SuccessListener listener) {
        if (lottieView == null) {
            initAnimationView(container.getContext());
        }

        lottieView.setMinAndMaxProgress(loopProgressRange[0] / progressScale, loopProgressRange[1] / progressScale);
        lottieView.loop(true);

        // Each call attaches one more listener, and every attached listener calls onSuccess on
        // each repeat of the loop.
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
                if (listener != null) {
                    listener.onSuccess(lottieView);
                }
            }
        });
        if (this.container == null || this.container.getChildCount() == 0) {
            this.container = container;
            this.container.removeAllViews();
            this.container.addView(lottieView);
        }

        this.container.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    private void initAnimationView(Context context) {
        lottieView = new LottieAnimationView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lottieView.setLayoutParams(lp);
        lottieView.setRenderMode(RenderMode.HARDWARE);
        lottieView.enableMergePathsForKitKatAndAbove(true);
        // Uses the preloaded composition when CatAssetCache has it, otherwise parses the asset
        // file.
        if (CatAssetCache.cleanComposition == null) {
            lottieView.setAnimation("credit/cat_clean.json");
        } else {
            lottieView.setComposition(CatAssetCache.cleanComposition);
        }

    }
}
