/*
 * Shows a five-star rating dialog whose stars are like-buttons. Tapping a star lights it and every
 * lower star, then locks all five. When a star's animation ends, a click counter and a rated flag
 * are stored: the fifth star then goes to RatingGuideToast, and any lower star opens feedback and
 * finishes the host activity. The deny text only notifies an optional listener.
 */
package net.syladex.yolocall.home.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.base.widget.RatingGuideToast;
import net.syladex.yolocall.supplement.FeedbackActivity;

public class StarsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView denyView;
    private OnDenyListener denyListener;
    private LikeButton oneStarButton;
    private LikeButton twoStarButton;
    private LikeButton threeStarButton;
    private LikeButton fourStarButton;
    private LikeButton fiveStarButton;

    /**
     * All five stars share the same two listener objects, which tell the stars apart by view id;
     * this must run after initView, because the button fields are null until then.
     */
    private void initEvent() {
        oneStarButton.setOnLikeListener(likeListener);
        twoStarButton.setOnLikeListener(likeListener);
        threeStarButton.setOnLikeListener(likeListener);
        fourStarButton.setOnLikeListener(likeListener);
        fiveStarButton.setOnLikeListener(likeListener);

        fiveStarButton.setOnAnimationEndListener(animationEndListener);
        oneStarButton.setOnAnimationEndListener(animationEndListener);
        twoStarButton.setOnAnimationEndListener(animationEndListener);
        threeStarButton.setOnAnimationEndListener(animationEndListener);
        fourStarButton.setOnAnimationEndListener(animationEndListener);
    }

    private void initView() {
        denyView = getView().findViewById(R.id.tv_deny);
        denyView.setOnClickListener(this);

        oneStarButton = (LikeButton) getView().findViewById(R.id.one_call_result_imageView);
        twoStarButton = (LikeButton) getView().findViewById(R.id.two_call_result_imageView);
        threeStarButton = (LikeButton) getView().findViewById(R.id.three_call_result_imageView);
        fourStarButton = (LikeButton) getView().findViewById(R.id.four_call_result_imageView);
        fiveStarButton = (LikeButton) getView().findViewById(R.id.five_call_result_imageView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupWindow needs the dialog window, and initView needs getView(), which is non-null
        // only after onCreateView. initEvent needs the button fields that initView fills.
        setupWindow();
        initView();
        initEvent();
        /**
         * 禁止点击空白关闭
         */
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Only the deny text uses this handler. The dialog is not dismissed here, so closing it is
        // left to the listener; with no listener set, the tap does nothing.
        if (view.getId() == R.id.tv_deny){
            if (denyListener != null){
                denyListener.onDeny();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_starts, container, false);
    }

    private void recordStarsClick() {
        // Read-then-write on the default SPUtils store: the counter starts at 0 when the key is
        // absent and grows by one for each finished star animation.
        int times = SPUtils.getInstance().getInt("sp_key_call_key_click_stars_num", 0);
        SPUtils.getInstance().put("sp_key_call_key_click_stars_num", times + 1);
    }

    private void setupWindow(){
        Window window = getDialog().getWindow();
        if (window != null){
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            /**
             * 居中显示，宽度占满屏幕，高度自适应
             */
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Disables all five stars, so the dialog takes a single rating and a second tap cannot change
     * it.
     */
    private void disableLikeButtons() {
        fiveStarButton.setEnabled(false);
        fourStarButton.setEnabled(false);
        threeStarButton.setEnabled(false);
        twoStarButton.setEnabled(false);
        oneStarButton.setEnabled(false);
    }

    OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likebutton) {
            // 点亮所选星级及其以下的所有星星
            switch (likebutton.getId()) {
                // The cases have no break on purpose. Picking three enters at case three and falls
                // through two and one, lighting three, two and one. Every entry ends at the
                // one-star case, which disables the buttons.
                case R.id.five_call_result_imageView:
                    fiveStarButton.setLiked(true);
                case R.id.four_call_result_imageView:
                    fourStarButton.setLiked(true);
                case R.id.three_call_result_imageView:
                    threeStarButton.setLiked(true);
                case R.id.two_call_result_imageView:
                    twoStarButton.setLiked(true);
                case R.id.one_call_result_imageView:
                    oneStarButton.setLiked(true);
                    disableLikeButtons();
            }
        }

        @Override
        public void unLiked(LikeButton likebutton) {

        }
    };

    OnAnimationEndListener animationEndListener = new OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(LikeButton likeButton) {
            // Counted before the activity check, so the click is recorded even when the fragment
            // is already detached.
            recordStarsClick();

            if(getActivity() == null) {
                return;
            }

            // The rated flag is stored for both branches below, before the star id decides where
            // the user goes.
            YoloCache.put("sp_key_feedback_rate", true);
            if (likeButton.getId() == R.id.five_call_result_imageView) {
                // Only the five-star button passes the net.syladex.touchcall package name to
                // RatingGuideToast and just closes the dialog. Stars one to four open the feedback
                // screen and also finish the hosting activity.
                RatingGuideToast.go(getContext(), "net.syladex.touchcall");
                dismiss();
            } else {
                FeedbackActivity.start(getContext());
                getActivity().finish();
            }
        }
    };

    public StarsDialogFragment withCancelable(boolean v) {
        setCancelable(v);
        return this;
    }

    public StarsDialogFragment withDenyListener(OnDenyListener listener) {
        denyListener = listener;
        return this;
    }

    public interface OnDenyListener {
        void onDeny();
    }
}
