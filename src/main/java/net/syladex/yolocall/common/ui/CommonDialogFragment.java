/*
 * Shows a full-width dialog with a title, a description, an optional remote image and one action
 * button, filled from values stored by the chained setters. The base class builds the dialog and
 * calls createView and then bindViews. bindViews wires the close icon and the button to dismiss,
 * then initData copies the stored values into the views. Because initData runs only there,
 * setContent and setButtonClickListener take effect only if called before the dialog is created.
 * onStart then stretches the window to the screen width.
 */
package net.syladex.yolocall.common.ui;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.touchcall.R;
import net.syladex.yolocall.base.image.ImageLoader;

public class CommonDialogFragment extends AbstractCustomDialogFragment {
    private TextView titleView;
    private TextView descView;
    private ImageView imageView;

    private TextView buttonView;

    private String title;
    private String desc;
    private String imageUrl;
    private String buttonText;
    private View.OnClickListener clickListener;

    @Override
    public void bindViews() {
        // The close icon only dismisses, and no setter replaces this listener.
        findView(R.id.img_common_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonView = findView(R.id.tv_common_btn);
        // This is the default button behaviour. initData swaps it out when a listener was
        // supplied, so a supplied listener must dismiss the dialog itself if that is wanted.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView = findView(R.id.tv_common_title);
        descView = findView(R.id.tv_common_desc);
        imageView = findView(R.id.img_common_default);
        initData();
    }

    @Override
    public View createView() {
        setStyle(0, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_layout, null);
    }

    public CommonDialogFragment setContent(String title, String desc, String buttonText, String img) {
        this.title = title;
        this.desc = desc;
        this.buttonText = buttonText;
        this.imageUrl = img;
        return this;
    }

    public CommonDialogFragment setButtonClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Null or empty values are skipped, which leaves whatever text or image the inflated layout
     * already shows.
     */
    private void initData() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            buttonView.setText(buttonText);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadUrl(getContext(), imageView, imageUrl);
        }

        if (clickListener != null) {
            buttonView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the full display width in pixels, while height keeps the value already in
        // the window attributes.
        getDialog().getWindow().setLayout(dm.widthPixels,
                getDialog().getWindow().getAttributes().height);
    }
}
