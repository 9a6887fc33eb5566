/*
 * Only setContentView(int) is overridden. It swaps in a shared frame, inflates the subclass layout
 * into the frame's content area, and installs the default back button. The toolbar exists only
 * after that call, so every setToolbar method needs setContentView to have run first. The right
 * view is tracked, so setting a new one removes the old.
 */
package net.syladex.yolocall.common.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import net.syladex.touchcall.R;

/**
 * A screen with a toolbar above the layout that it sets. The toolbar's left button goes back
 * (through onBackPressed, so a screen's own back handling runs) unless the screen sets another;
 * a screen may put a view of its own at the right end.
 */
public class ToolbarCommonActivity extends CommonActivity {

    private Toolbar toolbar;
    private View rightView;

    @Override
    public void setContentView(int layoutResID) {
        // Passes the frame layout to super instead of layoutResID. The subclass layout goes inside
        // that frame two lines below.
        super.setContentView(R.layout.activity_toolbar_common);
        toolbar = findViewById(R.id.common_toolbar);
        // With attachToRoot set to true, the inflated layout is added directly to
        // common_toolbar_content.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.common_toolbar_content), true);
        // Set last, so a subclass that calls setToolbarLeftButton after setContentView replaces
        // this default.
        setToolbarLeftButton(androidx.appcompat.R.drawable.abc_ic_ab_back_material, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setToolbarTitle(int titleRes) {
        toolbar.setTitle(titleRes);
    }

    /**
     * Does the same as setToolbarTitle(int).
     */
    public void setToolbarTitleRes(int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setToolbarLeftButton(int iconRes, View.OnClickListener listener) {
        toolbar.setNavigationIcon(iconRes);
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Only the view set through this method is removed. Views added to the toolbar in other ways
     * stay.
     */
    public void setToolbarRightView(View view) {
        if (rightView != null) {
            toolbar.removeView(rightView);
        }
        rightView = view;
        toolbar.addView(view, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setToolbarRightClickListener(View.OnClickListener listener) {
        // Needs a view from setToolbarRightView first, since it sets the listener on rightView.
        rightView.setOnClickListener(listener);
    }
}
