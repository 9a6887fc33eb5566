/*
 * Lists regions by flag and name; one shared click listener tells which row was tapped from the
 * view tag, which holds the region id string.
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
import net.syladex.yolocall.secondnumber.bean.RegionListBean;

/**
 * The regions that offer numbers; a row's tag is its region id.
 */
public class RegionAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    /**
     * Empty until setData, so getItemCount returns zero before the server answers; setData swaps
     * the reference and redraws all rows.
     */
    private List<RegionListBean.Region> data = new ArrayList<>();
    private View.OnClickListener onItemClickListener;

    public RegionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RegionListBean.Region> data) {
        this.data = data;
        notifyDataSetChanged();
    }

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
        RegionListBean.Region region = data.get(position);
        FlagImageLoader.load(context, region.regionCode, holder.flag);
        holder.title.setText(region.name);
        // The tag is the id, not the Region object, so the listener has to cast getTag() to
        // String.
        holder.itemView.setTag(region.regionId);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
