// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout of twinklingrefreshlayout (not
// served by Maven Central): a FrameLayout round a list. Pulling down while the target view is at its
// top, or startRefresh(), starts a refresh: the header shows and the listener's onRefresh runs, until
// finishRefreshing(). Pulling up while the target is at its bottom starts a load-more the same way
// (if enabled), until finishLoadmore(). The header floats over the list.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final float pullDistance;
    private View headerView;
    private View bottomView;
    private View targetView;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The trigger distance is fixed here; the library lets setHeaderHeight and XML attributes
        // set it.
        pullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    /**
     * Takes a plain View here, whereas the library takes an IHeaderView that follows the pull's
     * progress.
     */
    public void setHeaderView(View header) {
        headerView = replace(headerView, header, Gravity.TOP);
        headerView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /**
     * Takes a plain View here, whereas the library takes an IBottomView.
     */
    public void setBottomView(View bottom) {
        bottomView = replace(bottomView, bottom, Gravity.BOTTOM);
        bottomView.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    /** The header always floats over the list here, so there is nothing to switch. */
    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** No over-scroll bounce is drawn, so there is nothing to switch. */
    public void setEnableOverScroll(boolean enableOverScroll) {
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        show(headerView, true);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        show(headerView, false);
    }

    public void finishLoadmore() {
        loadingMore = false;
        show(bottomView, false);
    }

    private void startLoadMore() {
        if (loadingMore || !enableLoadmore) {
            return;
        }
        loadingMore = true;
        show(bottomView, true);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && atEdge(-1)) || (dy < -touchSlop && enableLoadmore && atEdge(1));
        }
        return false;
    }

    /**
     * Nothing follows the finger during the pull and no release animation runs; the library drags
     * the header and the list as the user pulls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy >= pullDistance) {
                startRefresh();
            } else if (dy <= -pullDistance) {
                startLoadMore();
            }
        }
        return true;
    }

    /** Whether the target view can scroll no further that way (-1 up, 1 down). */
    private boolean atEdge(int direction) {
        View target = targetView != null ? targetView : getChildAt(0);
        return target == null || !target.canScrollVertically(direction);
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                gravity | Gravity.CENTER_HORIZONTAL));
        return view;
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
