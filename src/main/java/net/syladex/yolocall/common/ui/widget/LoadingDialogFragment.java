/*
 * Shows a cancelable loading dialog whose layout holds an image and a line, each running a
 * resource animation that restarts whenever the fragment starts. createView inflates the root that
 * bindViews then searches, so createView must run first. The line's width flips between 30 and 60
 * on each repeat of its animation. The static helpers create the fragment and show it at once
 * under the tag "Loading". A boolean set by showNow and cleared by dismiss backs isShowing.
 */
package net.syladex.yolocall.common.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.syladex.yolocall.common.R;

public class LoadingDialogFragment extends AbstractCustomDialogFragment {

    private ImageView catImage;
    private View lineView;
    private Animation catAnimation;
    private Animation lineAnimation;
    private View rootView;

    /**
     * Set only by showNow and cleared only by dismiss in this class.
     */
    private boolean showing;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Called from onDismiss after the superclass has handled the dismissal; null means no callback
     * runs.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public LoadingDialogFragment() {
    }

    public LoadingDialogFragment(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void bindViews() {
        // rootView is assigned in createView, so it must have run before this method.
        catImage = rootView.findViewById(R.id.cat);
        lineView = rootView.findViewById(R.id.line);
        catAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.cat_animation);
        lineAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.line_animation);
        // The same LayoutParams object is changed in the repeat callback and set back on the view,
        // so each width change takes effect.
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
                // Alternate the line width on every repeat
                if (layoutParams.width == 30) {
                    layoutParams.width = 60;
                } else {
                    layoutParams.width = 30;
                }
                lineView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the user cancel the dialog, which then reaches onDismiss and the listener.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started in onStart, so both animations restart whenever the fragment becomes visible
        // again.
        catImage.startAnimation(catAnimation);
        lineView.startAnimation(lineAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        super.showNow(manager, tag);
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public static LoadingDialogFragment show(FragmentActivity activity) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        // showNow adds the fragment synchronously, so the returned fragment is already shown and
        // isShowing returns true.
        fragment.showNow(activity.getSupportFragmentManager(), "Loading");
        return fragment;
    }

    public static LoadingDialogFragment showWithListener(FragmentActivity activity, DialogInterface.OnDismissListener listener) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setDismissListener(listener);
        fragment.showNow(activity.getSupportFragmentManager(), "Loading");
        return fragment;
    }
}
