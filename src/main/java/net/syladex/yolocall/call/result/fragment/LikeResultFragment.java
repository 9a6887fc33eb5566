/*
 * Shows a five-button rating row after a call. Liking a button marks it and every lower button as
 * liked, then disables all five, so only one rating is taken. When a like animation ends, the
 * rating is cached as given. A five-star rating goes to the store rating guide, while lower
 * ratings open feedback and finish the activity. The buttons are bound in onActivityCreated before
 * the shared listeners are attached to them.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.like.LikeButton;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.RatingGuideToast;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.supplement.FeedbackActivity;

public class LikeResultFragment extends BaseFragment {
    private LikeButton likeButtonOne;
    private LikeButton likeButtonTwo;
    private LikeButton likeButtonThree;
    private LikeButton likeButtonFour;
    private LikeButton likeButtonFive;

    /**
     * Shared by all five buttons; the rating is worked out from the id of the button that was
     * liked.
     */
    com.like.OnLikeListener likeListener = new com.like.OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            // Falls through so every button up to the chosen one is liked
            switch (likeButton.getId()) {
                // Example: liking button three enters at the third case and sets three, two and
                // one as liked, leaving four and five unliked.
                case R.id.five_call_result_imageView:
                    likeButtonFive.setLiked(true);

                case R.id.four_call_result_imageView:
                    likeButtonFour.setLiked(true);
                case R.id.three_call_result_imageView:
                    likeButtonThree.setLiked(true);
                case R.id.two_call_result_imageView:
                    likeButtonTwo.setLiked(true);
                case R.id.one_call_result_imageView:
                    likeButtonOne.setLiked(true);
                    // Every entry point falls through to here, so no button can change after the
                    // first like.
                    disableButtons();
                    break;
            }
        }

        // Unlike is ignored; after the first like the buttons are disabled anyway.
        @Override
        public void unLiked(LikeButton likeButton) {

        }
    };

    com.like.OnAnimationEndListener animationEndListener = new com.like.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(LikeButton likeButton) {
            // The animation can end after the fragment is detached; without an activity there is
            // nothing to start or finish.
            if (getActivity() == null) return;
            YoloCache.put("sp_key_feedback_rate", true);
            // Only the fifth button counts as the top rating; buttons one to four all lead to the
            // feedback screen.
            if (likeButton.getId() == R.id.five_call_result_imageView) {
                RatingGuideToast.go(getContext(), "net.syladex.touchcall");
            } else {
                FeedbackActivity.start(getContext());
                getActivity().finish();
            }

        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_like, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindLikeButtons(getView());
        setListeners();
    }

    private void bindLikeButtons(View view) {
        likeButtonOne = (LikeButton) view.findViewById(R.id.one_call_result_imageView);
        likeButtonTwo = (LikeButton) view.findViewById(R.id.two_call_result_imageView);
        likeButtonThree = (LikeButton) view.findViewById(R.id.three_call_result_imageView);
        likeButtonFour = (LikeButton) view.findViewById(R.id.four_call_result_imageView);
        likeButtonFive = (LikeButton) view.findViewById(R.id.five_call_result_imageView);
    }

    private void setListeners() {
        likeButtonOne.setOnLikeListener(likeListener);
        likeButtonTwo.setOnLikeListener(likeListener);
        likeButtonThree.setOnLikeListener(likeListener);
        likeButtonFour.setOnLikeListener(likeListener);
        likeButtonFive.setOnLikeListener(likeListener);

        // Each button gets the same end listener, so onAnimationEnd branches on whichever button's
        // animation ended.
        likeButtonFive.setOnAnimationEndListener(animationEndListener);
        likeButtonOne.setOnAnimationEndListener(animationEndListener);
        likeButtonTwo.setOnAnimationEndListener(animationEndListener);
        likeButtonThree.setOnAnimationEndListener(animationEndListener);
        likeButtonFour.setOnAnimationEndListener(animationEndListener);
    }

    private void disableButtons() {
        likeButtonFive.setEnabled(false);
        likeButtonFour.setEnabled(false);
        likeButtonThree.setEnabled(false);
        likeButtonTwo.setEnabled(false);
        likeButtonOne.setEnabled(false);
    }

}
