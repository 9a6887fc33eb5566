/*
 * Shows a dialog that the user cannot cancel, with an animated cat image and an animated line
 * whose width switches between 30 and 60 each time the line animation repeats. showLoading creates
 * and shows it through the activity's fragment manager and returns it, so the caller can dismiss
 * it. The views and animations are set up in bindViews from the view built in createView, and both
 * animations start in onStart.
 */
package net.syladex.yolocall.common.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;

public class LoadingDialog extends AbstractCustomDialogFragment {

    private View rootView;

    private ImageView catImage;

    private View lineView;

    private Animation catAnimation;

    private Animation lineAnimation;

    /**
     * Callers must keep the returned instance and call dismiss() on it, because onCreate turns off
     * back-press and outside-touch dismissal.
     */
    public static LoadingDialog showLoading(FragmentActivity activity) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(activity.getSupportFragmentManager(), "Loading");
        return loadingDialog;
    }

    @Override
    public View createView() {
        // With a null parent, layout attributes on the layout file's root view are not applied.
        // rootView is kept because bindViews looks its children up in it.
        rootView =  LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);
        return rootView;
    }

    @Override
    public void bindViews() {
        // This must run after createView, since it reads rootView.
        catImage = rootView.findViewById(R.id.cat);
        lineView = rootView.findViewById(R.id.line);
        catAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cat_animation);
        lineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.line_animation);
        // The listener changes this same params object and sets it back, so the width chosen on
        // one repeat is the value tested on the next.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lineAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // toggle the line width on every repeat
                if (layoutParams.width == 30) {
                    layoutParams.width = 60;
                } else {
                    layoutParams.width = 30;
                }
                // Setting the params back makes the view re-layout with the new width. Changing
                // the field alone does not resize the view.
                lineView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animations start here rather than in bindViews, so they begin when the dialog
        // starts. They are started again whenever it starts again.
        catImage.startAnimation(catAnimation);
        lineView.startAnimation(lineAnimation);
    }

}
