package net.syladex.yolocall.common.ui;

import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import net.syladex.touchcall.R;

/**
 * A screen with a toolbar above the layout that it sets.
 */
public class ToolbarCommonActivity extends CommonActivity {

    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_toolbar_common);
        toolbar = findViewById(R.id.common_toolbar);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.common_toolbar_content), true);
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }
}
