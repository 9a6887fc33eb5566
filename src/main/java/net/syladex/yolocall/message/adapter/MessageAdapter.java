/*
 * Holds the shown SMS in one list. After every change it recomputes the two cursors from the first
 * and last entries and redraws everything. The cursors are static, so all adapters share them and
 * they hold the values of whichever adapter changed last.
 */
package net.syladex.yolocall.message.adapter;

import android.content.Context;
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
import net.syladex.yolocall.message.bean.MessageBean;

/**
 * The SMS of a number, oldest first. previous and next are the ids of the oldest and newest
 * message shown, the cursors for loading older and newer pages; empty while nothing is shown.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    /**
     * For shown ids 5, 6, 7, previous is "5" and next is "7".
     */
    public static String previous = "";
    public static String next = "";
    private final Context context;
    private List<MessageBean> data = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
        updateCursors();
    }

    public List<MessageBean> getData() {
        return data;
    }

    public void setData(List<MessageBean> messages) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        data = new ArrayList<>(messages);
        updateCursors();
    }

    /** Newer messages, after the ones shown. */
    public void addNextData(List<MessageBean> messages) {
        // Appends at the end, keeping the oldest-first order; next moves to the id of the last
        // added message.
        data.addAll(messages);
        updateCursors();
    }

    /** Older messages, before the ones shown. */
    public void addPreviousData(List<MessageBean> messages) {
        // Inserts in front in the given order, so the given page must itself be oldest first.
        data.addAll(0, messages);
        updateCursors();
    }

    private void updateCursors() {
        previous = data.isEmpty() ? "" : String.valueOf(data.get(0).id);
        next = data.isEmpty() ? "" : String.valueOf(data.get(data.size() - 1).id);
        // Redraws the whole list, since an insert at the front shifts every position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageBean message = data.get(position);
        holder.from.setText(message.from);
        holder.content.setText(message.content);
        // The time is read as epoch milliseconds, which is what DateFormat.format takes.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.time));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView from;
        final TextView content;
        final TextView time;

        Holder(View view) {
            super(view);
            from = view.findViewById(R.id.tv_message_from);
            content = view.findViewById(R.id.tv_message_content);
            time = view.findViewById(R.id.tv_message_time);
        }
    }
}
