/*
 * Binds DrawerMenuProvider's items to rows that show the title and open the entry's screen, with
 * the activity as the Context.
 */
package net.syladex.yolocall.ui.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.touchcall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu list: a tap opens the entry's screen.
 */
class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.Holder> {

    private final FragmentActivity activity;
    /**
     * Starts empty, so the list shows no rows before setData.
     */
    private List<DrawerMenuProvider.MenuItem> items = new ArrayList<>();

    DrawerMenuAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    void setData(List<DrawerMenuProvider.MenuItem> items) {
        // Keeps the caller's list itself; later changes to it show only after another notify.
        this.items = items;
        // Rebinds every row, with no per-item diffing.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final DrawerMenuProvider.MenuItem item = items.get(position);
        holder.title.setText(item.title);
        // Set on every bind because holders are recycled; a stale listener would open the previous
        // item's screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity, not the row's context, is passed as the Context for starting the
                // screen.
                item.action.open(activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_drawer_menu_title);
        }
    }
}
