/*
 * Lists unfinished Play purchases by SKU, with a status line and a retry button that is hidden
 * once the order is verified; one shared listener serves every retry button.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.secondnumber.bean.UnusualOrder;

/**
 * The unfinished Play purchases with their retry status and a retry button.
 */
public class OrderAdapter extends RecyclerView.Adapter<RowHolder> {
    /**
     * Indexed by order status: 0 unchecked, 1 failed, 2 pending, 3 verified. A status outside 0 to
     * 3 throws ArrayIndexOutOfBoundsException when the row is bound.
     */
    private static final int[] STATUS_TEXT = {R.string.purchase_order_status_unchecked, R.string.purchase_order_status_failed,
            R.string.purchase_order_status_pending, R.string.purchase_order_status_verified};
    private final Activity activity;
    private List<UnusualOrder> data = new ArrayList<>();
    private View.OnClickListener onRetryClickListener;

    public OrderAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<UnusualOrder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        onRetryClickListener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        UnusualOrder order = data.get(position);
        holder.title.setText(order.getProduct().getSku());
        // Example: status 2 shows the pending text with the retry button visible, and status 3
        // shows the verified text with the button gone.
        holder.desc.setText(STATUS_TEXT[order.getStatus()]);
        holder.action.setText(R.string.common_retry);
        holder.action.setVisibility(order.getStatus() == 3 ? View.GONE : View.VISIBLE);
        holder.action.setOnClickListener(onRetryClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
