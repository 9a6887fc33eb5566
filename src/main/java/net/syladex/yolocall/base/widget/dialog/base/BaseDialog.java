/*
 * Subclasses supply the layout id and two setup steps, and onCreate runs them in a fixed order, so
 * initView can find views from the layout and initOther runs after it.
 */
package net.syladex.yolocall.base.widget.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.syladex.yolocall.common.R;

/**
 * Dialog built from getResLayoutId: on create it sets the layout, then calls initView and
 * initOther.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Kept so subclasses can reach the activity that owns the dialog.
     */
    protected FragmentActivity mActivity;

    public BaseDialog(FragmentActivity activity) {
        this(activity, R.style.BaseDialog);
    }

    public BaseDialog(FragmentActivity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, or findViewById in initView finds nothing.
        setContentView(getResLayoutId());
        initView();
        initOther();
    }

    public abstract int getResLayoutId();

    public abstract View getRootView();

    public abstract void initView();

    public abstract void initOther();
}
