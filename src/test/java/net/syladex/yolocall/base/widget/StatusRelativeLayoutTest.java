/*
 * Checks that StatusRelativeLayout hides its content behind a single status view while the status
 * is not SUCCESS. Repeated statuses update or keep that one view instead of adding more, and
 * SUCCESS removes it and shows the content again.
 */
package net.syladex.yolocall.base.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import net.syladex.yolocall.base.server.NetResult;
import net.syladex.yolocall.base.server.NetStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusRelativeLayoutTest {

    @Test
    public void statusViewsReplaceTheContentUntilSuccess() {
        StatusRelativeLayout layout = new StatusRelativeLayout(RuntimeEnvironment.getApplication());
        View content = new View(layout.getContext());
        layout.addView(content);
        // Called directly because the layout is built in code and never inflated, so the callback
        // would not otherwise run.
        layout.onFinishInflate();

        layout.showStatus(new NetResult(NetStatus.LOADING, "Loading"));
        layout.showStatus(new NetResult(NetStatus.LOADING, "Still loading"));
        assertEquals(View.GONE, content.getVisibility());
        // Two LOADING results still leave one status view next to the content, and it shows the
        // latest text.
        assertEquals(2, layout.getChildCount());
        assertEquals("Still loading", ((TextView) layout.getChildAt(1)).getText().toString());

        layout.showStatus(new NetResult(NetStatus.EMPTY, "Nothing"));
        layout.showStatus(new NetResult(NetStatus.EMPTY, "Nothing"));
        // The same EMPTY result shown twice still adds no second status view.
        assertEquals(2, layout.getChildCount());

        layout.showStatus(new NetResult(NetStatus.SUCCESS, null));
        // SUCCESS removes the status view and makes the original content visible again.
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
