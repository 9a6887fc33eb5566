package net.syladex.yolocall.base.countdown;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Wrapper for Android {@link View View}. Keeps weak reference of View to prevent memory leaks.
 *
 */
class ViewAware {
    private static final String TAG = "ViewAware";
    protected Reference<View> viewRef;

    /**
     * Constructor
     *
     * @param view {@link View} to work with
     * @throws IllegalArgumentException if view is null
     */
    public ViewAware(View view) {
        // Rejects null up front, so the wrapper always starts out holding a view.
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }

        // The weak reference lets the view be garbage-collected while the wrapper still exists.
        this.viewRef = new WeakReference<View>(view);
    }

    /**
     * Returns wrapped {@link View}.
     */
    public View getView() {
        View view = viewRef.get();
        return view;
    }

    /**
     * Returns true if wrapped {@link View} is collected by GC
     * 
     * @return
     */
    public boolean isCollected() {
        View view = viewRef.get();
        return (view == null);
    }

    /**
     * Returns id for wrapped {@link View}
     */
    public int identityHash() {
        View view = viewRef.get();
        // Once the view is collected, the key falls back to this wrapper's own hash, which will
        // not match the key the view was bound under.
        return view != null ? view.hashCode() : super.hashCode();
    }

}
