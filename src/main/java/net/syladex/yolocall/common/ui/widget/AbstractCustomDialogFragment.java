/*
 * Base for dialog fragments that supply their own content view. onCreateDialog builds a dialog
 * with no title and a transparent background that ignores touches outside it. It installs the view
 * from createView and only then calls bindViews. findView looks ids up in that stored view and
 * returns null before the view exists, so subclasses must look up views in bindViews and not
 * earlier.
 */
package net.syladex.yolocall.common.ui.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import net.syladex.yolocall.base.widget.BaseDialogFragment;

public abstract class AbstractCustomDialogFragment extends BaseDialogFragment {
    private View contentView;

    public abstract View createView();

    public abstract void bindViews();

    public <T extends View> T findView(@IdRes int id) {
        if (contentView == null) return null;
        return contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = createView();
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        bindViews();
        return dialog;
    }
}
