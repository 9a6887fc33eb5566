/*
 * Shows each unfinished purchase with its product, credits and status, and offers a verify button
 * on every row not yet verified. All verify buttons share one click listener, which the screen
 * sets once.
 */
package net.syladex.yolocall.purchase.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;

/**
 * Rows of the unfinished purchases, each with its status and a verify button.
 */
public class UncheckedOrderAdapter extends RecyclerView.Adapter<UncheckedOrderAdapter.Holder> {
    /**
     * Indexed by statusType: 0 unchecked, 1 failed, 2 pending, 3 verified. statusType must
     * therefore lie between 0 and 3.
     */
    private static final int[] STATUS_TEXT = {R.string.purchase_order_status_unchecked, R.string.purchase_order_status_failed,
            R.string.purchase_order_status_pending, R.string.purchase_order_status_verified};
    private final Activity activity;
    private List<OrderUnCheckedBean> data = new ArrayList<>();
    private View.OnClickListener onVerifyClickListener;

    public UncheckedOrderAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<OrderUnCheckedBean> data) {
        // Keeps the caller's list itself; null becomes an empty list.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnVerifyClickListener(View.OnClickListener listener) {
        onVerifyClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_unchecked_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        OrderUnCheckedBean bean = data.get(position);
        holder.product.setText(bean.getProductId());
        holder.credits.setText(CreditFormatter.formatCredits(bean.getCredits()));
        holder.status.setText(STATUS_TEXT[bean.getStatusType()]);
        // Status 3 means verified, so that row hides the button, and GONE also frees its space;
        // row views are reused, so visibility is set on every bind.
        holder.verify.setVisibility(bean.getStatusType() == 3 ? View.GONE : View.VISIBLE);
        // The listener gets only the clicked view, not the row position or order; if none has been
        // set, null is passed and taps do nothing.
        holder.verify.setOnClickListener(onVerifyClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView product;
        final TextView credits;
        final TextView status;
        final TextView verify;

        Holder(View view) {
            super(view);
            product = view.findViewById(R.id.tv_order_product);
            credits = view.findViewById(R.id.tv_order_credits);
            status = view.findViewById(R.id.tv_order_status);
            verify = view.findViewById(R.id.tv_order_verify);
        }
    }
}
