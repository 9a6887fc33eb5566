/*
 * Inflates the shared row layout and keeps its four views, so adapters bind them without further
 * lookups.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.syladex.touchcall.R;

/**
 * One row of the second-number lists: a flag, a title, a line under it and an action.
 */
class RowHolder extends RecyclerView.ViewHolder {
    final ImageView flag;
    final TextView title;
    final TextView desc;
    final TextView action;

    RowHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so that the layout's params apply.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sec_num_row, parent, false));
        flag = itemView.findViewById(R.id.img_row_flag);
        title = itemView.findViewById(R.id.tv_row_title);
        desc = itemView.findViewById(R.id.tv_row_desc);
        action = itemView.findViewById(R.id.tv_row_action);
    }
}
