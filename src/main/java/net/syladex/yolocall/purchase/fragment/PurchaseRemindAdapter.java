/*
 * Lists discounted products with their current price and a struck-through former price, marks the
 * selected one and reports taps through a listener. The adapter never changes selection itself. A
 * row looks selected only when its product's isSelected is true at bind time.
 */
package net.syladex.yolocall.purchase.fragment;

import android.content.Context;
import android.graphics.Paint;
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
import net.syladex.yolocall.purchase.bean.ProductOrderBean;

/**
 * The discounted products of the purchase reminder; a tap chooses one.
 */
public class PurchaseRemindAdapter extends RecyclerView.Adapter<PurchaseRemindAdapter.Holder> {

    /**
     * Called with the tapped row's position and its product id.
     */
    public interface OnProductSelectListener {
        void onProductSelected(int position, String skuId);
    }

    private final Context context;
    private List<ProductOrderBean> products = new ArrayList<>();
    private OnProductSelectListener listener;

    public PurchaseRemindAdapter(Context context) {
        this.context = context;
    }

    public void setProducts(List<ProductOrderBean> products) {
        // Keeps the given list itself; it must not be null, since getItemCount reads its size.
        this.products = products;
        notifyDataSetChanged();
    }

    public void setOnProductSelectListener(OnProductSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_purchase_remind, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final ProductOrderBean product = products.get(position);
        holder.credits.setText(CreditFormatter.formatCredits(product.getCredits()));
        holder.price.setText("$" + product.getPrice());
        holder.originalPrice.setText("$" + product.getOriginalPrice());
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Set on every bind, since reused row views would otherwise keep the state of their last
        // product.
        holder.itemView.setSelected(product.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps.
                if (listener != null) {
                    // getAdapterPosition gives the row's position at tap time; it is -1
                    // (NO_POSITION) while the row is being removed.
                    listener.onProductSelected(holder.getAdapterPosition(), product.getProductId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView credits;
        final TextView price;
        final TextView originalPrice;

        Holder(View view) {
            super(view);
            credits = view.findViewById(R.id.tv_remind_credits);
            price = view.findViewById(R.id.tv_remind_price);
            originalPrice = view.findViewById(R.id.tv_remind_original_price);
        }
    }
}
