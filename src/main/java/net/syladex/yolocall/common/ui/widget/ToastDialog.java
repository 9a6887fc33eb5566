/*
 * Shows a dialog that the user cannot cancel, with a cat image and one line of text. showToast
 * stores the text both in a field and in the fragment arguments. onCreate then reads it back from
 * the arguments, so the text still reaches bindViews when the fragment is rebuilt from its
 * arguments, where the field would start empty.
 */
package net.syladex.yolocall.common.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;

public class ToastDialog extends AbstractCustomDialogFragment {

    private View rootView;

    private ImageView catImage;

    private TextView textView;

    private String text;

    public static ToastDialog showToast(String text, FragmentActivity activity) {
        ToastDialog toastDialog = new ToastDialog();
        // the text view only exists once the views are bound
        toastDialog.text = text;
        Bundle args = new Bundle();
        args.putString("text", text);
        toastDialog.setArguments(args);
        toastDialog.show(activity.getSupportFragmentManager(), "Toast");
        return toastDialog;
    }

    @Override
    public View createView() {
        // The view is kept in rootView so bindViews can find the cat and text views in it.
        rootView =  LayoutInflater.from(getContext()).inflate(R.layout.toast_dialog, null);
        return rootView;
    }

    @Override
    public void bindViews() {
        catImage = rootView.findViewById(R.id.cat);
        textView = rootView.findViewById(R.id.text);
        // If no arguments were set, text is null and the text view stays empty.
        textView.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text = getArguments().getString("text");
        }
        setCancelable(false);
    }

}
