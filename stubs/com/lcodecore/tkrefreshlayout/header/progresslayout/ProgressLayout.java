// Stand-in for com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout of
// twinklingrefreshlayout (not served by Maven Central): a refresh header holding a spinning wheel.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLayout extends FrameLayout {
    private final ProgressBar progressBar;

    public ProgressLayout(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /** Tints the wheel with the first colour given. */
    public void setColorSchemeResources(int... colorResIds) {
        // Only the first colour is used here; the library's header, like SwipeRefreshLayout,
        // cycles through all the colours given as it spins.
        if (colorResIds.length > 0) {
            progressBar.setIndeterminateTintList(
                    ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }
}
