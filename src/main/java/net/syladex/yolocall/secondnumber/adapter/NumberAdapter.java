/*
 * Lists the numbers on offer with a flag, the formatted number and the region, and leaves clicks
 * to one shared listener that finds the row's number through the view tag.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.phone.NumberDisplay;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;

/**
 * The numbers on offer; a row's tag is its number.
 */
public class NumberAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    /**
     * Starts empty so the list can be drawn before data arrives; setData replaces the reference
     * and redraws every row.
     */
    private List<BuyNumberDetailBean> data = new ArrayList<>();
    private View.OnClickListener onItemClickListener;

    public NumberAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BuyNumberDetailBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The listener is attached during binding, so rows bound before this call keep the old one
     * until they are bound again.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        BuyNumberDetailBean number = data.get(position);
        FlagImageLoader.load(context, number.getIsoCountry(), holder.flag);
        holder.title.setText(NumberDisplay.format(number.getIsoCountry(), number.getPhoneNumber()));
        holder.desc.setText(number.getRegion());
        // The tag is the BuyNumberDetailBean itself, so the listener can cast getTag() back to it.
        holder.itemView.setTag(number);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
