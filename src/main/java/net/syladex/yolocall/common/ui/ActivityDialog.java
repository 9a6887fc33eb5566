/*
 * The four texts are set through setContent and saved to the instance state, then read back on
 * recreation, so a recreated dialog shows the same content. The click listener is not saved, so
 * after recreation the button only dismisses the dialog. bindViews reads the fields, so setContent
 * must be called before the views are bound.
 */
package net.syladex.yolocall.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.image.ImageLoader;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;

/**
 * Promotion dialog from a push: image, title, text and one button, whose click goes to the
 * listener set here and closes the dialog.
 */
public class ActivityDialog extends AbstractCustomDialogFragment {

    private String title;
    private String desc;
    private String btnText;
    private String imgUrl;
    private View.OnClickListener onClickListener;

    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "desc";
    private static final String KEY_BTN_TEXT = "btnText";
    private static final String KEY_IMG_URL = "imgUrl";

    /**
     * The no-argument constructor is required so the system can recreate the fragment.
     */
    public ActivityDialog() {
    }

    /**
     * setCancelable is DialogFragment's own flag, which DialogFragment saves with its state. A
     * recreated dialog therefore keeps it, even though recreation goes through the no-argument
     * constructor.
     */
    public ActivityDialog(boolean cancelable) {
        setCancelable(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. A fresh dialog keeps whatever setContent put into the fields.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            desc = savedInstanceState.getString(KEY_DESC);
            btnText = savedInstanceState.getString(KEY_BTN_TEXT);
            imgUrl = savedInstanceState.getString(KEY_IMG_URL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the texts are saved. onClickListener can't go into a Bundle, so it is null after
        // recreation unless set again.
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_DESC, desc);
        outState.putString(KEY_BTN_TEXT, btnText);
        outState.putString(KEY_IMG_URL, imgUrl);
    }

    /**
     * Returns this, so a caller can write new
     * ActivityDialog().setContent(...).setOnClickListener(...). Any of the four values may be
     * null.
     */
    public ActivityDialog setContent(String title, String desc, String btnText, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.btnText = btnText;
        this.imgUrl = imgUrl;
        return this;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View createView() {
        // Inflated with no parent, so layout params written on the root of dialog_activity are not
        // applied here.
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_activity, null);
    }

    @Override
    public void bindViews() {
        ((TextView) findView(R.id.tv_activity_dialog_title)).setText(title);
        ((TextView) findView(R.id.tv_activity_dialog_desc)).setText(desc);
        TextView button = findView(R.id.tv_activity_dialog_btn);
        button.setText(btnText);
        // The listener runs before the dismiss, so it still sees the dialog attached.
        // dismissAllowingStateLoss lets the click close the dialog even after the activity's state
        // has been saved.
        button.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(v);
            dismissAllowingStateLoss();
        });
        ImageView image = findView(R.id.img_activity_dialog);
        // A null or empty URL hides the image. Otherwise the image loads into a view that keeps
        // the visibility the layout gives it.
        if (TextUtils.isEmpty(imgUrl)) {
            image.setVisibility(View.GONE);
        } else {
            ImageLoader.loadUrl(getContext(), image, imgUrl);
        }
    }
}
