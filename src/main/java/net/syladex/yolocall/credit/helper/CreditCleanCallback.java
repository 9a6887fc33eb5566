/*
 * Builds a new full-size Lottie view for the feed animation on each call, starts it looping, and
 * makes it the container's only child before showing the container. The listener is told on each
 * loop repeat.
 */
package net.syladex.yolocall.credit.helper;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

import net.syladex.yolocall.base.result.SuccessListener;

public class CreditCleanCallback {


    public void playFeedAnimation(FrameLayout container, SuccessListener listener) {
        LottieAnimationView lottieView = new LottieAnimationView(container.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lottieView.setLayoutParams(lp);
        lottieView.setRenderMode(RenderMode.HARDWARE);
        lottieView.enableMergePathsForKitKatAndAbove(true);
        // Parsed from the asset file on each call; no cached composition is used here.
        lottieView.setAnimation("credit/cat_feed.json");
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
                // Fires once per finished loop and passes the view created by this call.
                if (listener != null) {
                    listener.onSuccess(lottieView);
                }
            }
        });
        lottieView.playAnimation();
        // Drops whatever the container held before, including a view from an earlier call.
        container.removeAllViews();
        container.addView(lottieView);
        container.setVisibility(View.VISIBLE);
    }
}
