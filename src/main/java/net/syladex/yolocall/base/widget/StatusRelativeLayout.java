/*
 * Switches a layout between its content and three status overlays for loading, error and empty,
 * driven by the status of a NetResult. The first child declared in XML is treated as the content.
 * The overlay views are inflated once after inflation, then added and removed as needed, each
 * showing the result's message in its text view.
 */
package net.syladex.yolocall.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.syladex.yolocall.base.server.NetResult;
import net.syladex.yolocall.base.server.NetStatus;
import net.syladex.yolocall.common.R;

public class StatusRelativeLayout extends RelativeLayout {

    private LayoutInflater inflater;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View successView;

    private ErrorClickListener listener;

    public StatusRelativeLayout(Context context) {
        super(context);
    }

    public StatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        // Inflated with this layout as parent for layout params, but not attached until a status
        // needs it.
        loadingView = inflater.inflate(R.layout.view_network_loading, this, false);
        errorView = inflater.inflate(R.layout.view_network_error, this, false);
        emptyView = inflater.inflate(R.layout.view_network_empty, this, false);
        // Requires at least one child in XML; that first child is the content shown on SUCCESS.
        successView = getChildAt(0);
    }

    void setOnErrorClickListener(ErrorClickListener listener) {
        this.listener = listener;
    }

    public void showStatus(NetResult result) {
        if (result == null) {
            return;
        }

        // The content is hidden for every non-null status, and SUCCESS turns it back on. An
        // unrecognized status leaves it hidden and the overlays as they were.
        successView.setVisibility(View.GONE);
        if (result.getStatus() == NetStatus.LOADING) {
            ((TextView) loadingView.findViewById(R.id.tv_msg)).setText(result.getMessage());
            removeView(errorView);
            removeView(emptyView);
            // The shown overlay is removed too before being added again, since adding a view that
            // still has a parent throws; removing a view that is not a child does nothing.
            removeView(loadingView);
            // Adding at the end places the overlay above the other children.
            addView(loadingView, getChildCount());
        } else if (result.getStatus() == NetStatus.SUCCESS) {
            removeView(loadingView);
            removeView(errorView);
            removeView(emptyView);
            successView.setVisibility(View.VISIBLE);
        } else if (result.getStatus() == NetStatus.ERROR) {
            ((TextView) errorView.findViewById(R.id.tv_msg)).setText(result.getMessage());
            removeView(loadingView);
            removeView(emptyView);
            removeView(errorView);
            addView(errorView, getChildCount());
        } else if (result.getStatus() == NetStatus.EMPTY) {
            ((TextView) emptyView.findViewById(R.id.tv_msg)).setText(result.getMessage());
            removeView(loadingView);
            removeView(errorView);
            removeView(emptyView);
            addView(emptyView, getChildCount());
        }

    }

    interface ErrorClickListener {
        void onErrorClick();
    }
}
