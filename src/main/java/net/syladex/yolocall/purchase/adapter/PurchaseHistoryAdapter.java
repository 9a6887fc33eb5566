/*
 * Binds each purchase history entry to a row showing credits, price and time; setData replaces the
 * whole list and redraws it.
 */
package net.syladex.yolocall.purchase.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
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
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBean;

/**
 * Rows of the purchase history: credits, price and date of each order.
 */
public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.Holder> {
    private final Activity activity;
    /**
     * Starts empty, so the list can draw before any data arrives.
     */
    private List<PurchaseHistoryBean> data = new ArrayList<>();

    public PurchaseHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<PurchaseHistoryBean> data) {
        // Keeps the given list itself rather than a copy; null becomes an empty list, so
        // getItemCount never sees null.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_purchase_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PurchaseHistoryBean bean = data.get(position);
        holder.credits.setText(CreditFormatter.formatCredits(bean.getCredits()));
        // The float price is shown as it converts to text, for example 4.99f as "$4.99".
        holder.price.setText("$" + bean.getPrice());
        // The time is taken as epoch milliseconds.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", bean.getTime()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three text views once per row view, so binding only has to set text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView credits;
        final TextView price;
        final TextView time;

        Holder(View view) {
            super(view);
            credits = view.findViewById(R.id.tv_history_credits);
            price = view.findViewById(R.id.tv_history_price);
            time = view.findViewById(R.id.tv_history_time);
        }
    }
}
