/*
 * Vertical layout manager that moves one page at a time and reports page events to a
 * PageChangeListener. A PagerSnapHelper, attached together with the RecyclerView, snaps each
 * scroll to a single item; when scrolling settles, the snapped item is reported as selected. The
 * requested initial position is reported once, when its view first attaches. Every detached view
 * is reported as released, together with the direction of the latest scroll delta.
 */
package net.syladex.yolocall.shortvideo.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private PageChangeListener pageChangeListener;
    private PagerSnapHelper snapHelper;
    /**
     * This position is reported as selected on its first attach; the single-argument constructor
     * leaves it at 0.
     */
    private int initialPosition;
    private boolean selectedNotified;
    private boolean scrollEnabled = true;
    /**
     * Holds the latest dy passed to scrollVerticallyBy; the detach callback reads it to tell the
     * scroll direction.
     */
    private int lastScrollDy;

    public PagerLayoutManager(Context context) {
        super(context);
        snapHelper = new PagerSnapHelper();
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout, int initialPosition) {
        super(context, orientation, reverseLayout);
        this.initialPosition = initialPosition;
        snapHelper = new PagerSnapHelper();
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE. If looking up the snapped view fails, the error is
        // printed and no page event is sent.
        if (state == 0) {
            try {
                // report the page the snap helper settled on
                int position = getPosition(snapHelper.findSnapView(this));
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position, position == getItemCount() - 1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.onScrollStateChanged(state);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        int position = getPosition(view);
        // selectedNotified is set only when a listener was present, so without one the initial
        // page is tried again on its next attach.
        if (!selectedNotified && initialPosition == position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position, false);
                selectedNotified =  true;
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (lastScrollDy >= 0) {
            if (pageChangeListener != null) pageChangeListener.onPageRelease(true, getPosition(view));
        } else {
            if (pageChangeListener != null) pageChangeListener.onPageRelease(false, getPosition(view));
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before scrolling because views detached while this scroll recycles them read it.
        // A failed scroll reports 0 pixels consumed.
        lastScrollDy = dy;

        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }
}
