/*
 * Inflates the loading-cat layout into this LinearLayout from every constructor, so the view shows
 * the same content whether it is built in code or from XML, with or without a default style
 * attribute.
 */
package net.syladex.yolocall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;

public class LoadingCatLayout extends LinearLayout {
    public LoadingCatLayout(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {

        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_cat, this);
    }

    public LoadingCatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public LoadingCatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }
}
