/*
 * Binds call-record entities to swipeable list rows and supports text search. setData stores the
 * full list and also makes it the displayed list. Filter results replace only the displayed list,
 * and both binding and item count read from that displayed list. When a row's shown name is just
 * the phone number, the second line is filled asynchronously with the region's country name. Row
 * taps open the detail screen, start a call, or close the swipe menu and delete the record.
 */
package net.syladex.yolocall.record;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.record.data.RecordCleaner;
import net.syladex.yolocall.record.detail.RecordDetailActivity;
import net.syladex.yolocall.util.AvatarLoader;
import net.syladex.yolocall.util.TimeFormatter;

public class RecordRecyclerViewAdapter extends RecyclerView.Adapter<RecordRecyclerViewAdapter.RecordViewHolder>
    implements Filterable {

    /**
     * Used for inflation, image loading and starting activities; the call button casts it to
     * FragmentActivity, so it must be one.
     */
    private Context mContext;
    /**
     * Full list from setData; the filter reads it as its source and never modifies it.
     */
    private List<CallRecordEntity> mCallRecordList;
    /**
     * Rows currently shown: the same reference as mCallRecordList after setData, or the filter's
     * result after a search; null before the first setData.
     */
    private List<CallRecordEntity> mFilteredList;

    public RecordRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecordRecyclerViewAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_recyclerview, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecordRecyclerViewAdapter.RecordViewHolder holder,
                                 final int position) {
        // Positions index the displayed list, so after a search they refer to filtered rows, not
        // the full list.
        final CallRecordEntity entity = mFilteredList.get(position);
        // A null element leaves the recycled row showing whatever it was last bound to.
        if (null == entity) {
            return;
        }

        final String regionCode = entity.regionCode;
        FlagImageLoader.load(mContext, regionCode, holder.flagImage);
        // Falls back to the label when the contact name is null or empty.
        if (!TextUtils.isEmpty(entity.contactName)) {
            holder.usernameText.setText(entity.contactName);
        } else {
            holder.usernameText.setText(entity.label);
        }
        AvatarLoader.loadAvatar(mContext, entity.nationalNumber, holder.avatarImage, false);
        holder.timeText.setText(TimeFormatter.formatRecordTime(entity.duration));
        // callType 1 loads ic_dial_out; any other value loads ic_not_dialed.
        if (entity.callType == 1) {
            Glide.with(mContext).load(R.mipmap.ic_dial_out).into(holder.statusImage);
        } else {
            Glide.with(mContext).load(R.mipmap.ic_not_dialed).into(holder.statusImage);
        }
        // When the shown name equals the formatted number, a second copy of the number would add
        // nothing, so the region's country name is looked up for that line instead.
        if (holder.usernameText.getText().toString().equals(entity.toPhoneNumber().toString())) {
            // The tag records which position asked for the lookup. Example: the holder binds
            // position 3 and is recycled for position 7 before the result comes back; the tag is
            // now 7, so the name fetched for 3 is dropped.
            holder.phoneText.setTag(position);
            holder.phoneText.setText("");

            RegionManager.getInstance(BaseApplication.getInstance())
                .fetchRegion(regionCode, new CompleteListener<Country>() {
                    @Override
                    public void onComplete(Task2<Country> task) {
                        if (task != null && task.getResult() != null) {
                            // only update if the holder still shows the same position
                            if (Integer.valueOf(position).equals(holder.phoneText.getTag())) {
                                holder.phoneText.setText(task.getResult().getName());
                            }
                        }
                    }
                });
        } else {
            // Clearing the tag voids any lookup still pending from when this holder showed another
            // position.
            holder.phoneText.setTag(null);
            holder.phoneText.setText(entity.toPhoneNumber().toString());
        }
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RecordDetailActivity.class);
                // Uses the shared key from RecordExtras, so the sender and the detail screen agree
                // on the extra's name.
                intent.putExtra(RecordExtras.CALL_RECORD_EXTRA, entity);
                mContext.startActivity(intent);
            }
        });

        holder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context, which holds only when the adapter was built with a
                // FragmentActivity.
                CallManager.startCall((FragmentActivity) mContext, entity.toCallee());
            }
        });


        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.itemView).quickClose();
                // The item view must be a SwipeMenuLayout; its menu is closed before deleting, and
                // this adapter does not remove the row from its own lists.
                RecordCleaner.deleteRecord(entity, mContext);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Null before the first setData, so nothing is laid out.
        if (mFilteredList == null) {
            return 0;
        }
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. performFiltering runs on a worker thread, and
        // publishResults runs on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                String filter = constraint.toString();
                if (filter.isEmpty()) {
                    // An empty query shows the full list itself, not a copy.
                    results.values = mCallRecordList;
                } else {
                    List<CallRecordEntity> filteredList = new ArrayList<>();
                    // Matching uses case-sensitive substring checks. Example: query "138" matches
                    // nationalNumber 13800001111, and query "Ann" matches contactName "Anna" but
                    // not "anna".
                    for (CallRecordEntity row : mCallRecordList) {
                        // search the number
                        String phone = String.valueOf(row.nationalNumber);

                        // String.valueOf never returns null, so only the emptiness and contains
                        // checks decide this.
                        if (phone != null && !phone.isEmpty() && phone.contains(filter)) {
                            filteredList.add(row);
                        }

                        // search the label and name
                        if (!filteredList.contains(row)) {
                            // Label and contact name are tested only for rows the number test did
                            // not already add, so each row is listed once.
                            if ((row.label != null && row.label.contains(filter)) ||
                                (row.contactName != null && row.contactName.contains(filter))) {
                                filteredList.add(row);
                            }
                        }


                    }
                    results.values = filteredList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces only the displayed list; mCallRecordList stays the source for the next
                // query.
                mFilteredList = (List<CallRecordEntity>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setData(List<CallRecordEntity> list) {
        this.mCallRecordList = list;
        // Drops any active filter: the displayed list becomes the full list until the next query.
        this.mFilteredList = mCallRecordList;
        notifyDataSetChanged();
    }


    /**
     * Caches the view lookups of one row; itemView is the swipe-menu root that the delete click
     * casts.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView usernameText;
        private TextView phoneText;
        private TextView timeText;
        private ImageView avatarImage;
        private ImageView flagImage;
        private ImageView statusImage;
        private LinearLayout detailLayout;
        private RelativeLayout messageLayout;
        private RelativeLayout deleteLayout;

        RecordViewHolder(View itemView) {
            super(itemView);
            usernameText = itemView.findViewById(R.id.username_record_textView);
            phoneText = itemView.findViewById(R.id.phone_record_textView);
            timeText = itemView.findViewById(R.id.time_record_textView);
            avatarImage = itemView.findViewById(R.id.avatar_record_imageView);
            flagImage = itemView.findViewById(R.id.flag_record_imageView);
            statusImage = itemView.findViewById(R.id.status_record_imageView);
            detailLayout = itemView.findViewById(R.id.detail_record_linearLayout);
            messageLayout = itemView.findViewById(R.id.message_record_relativeLayout);
            deleteLayout = itemView.findViewById(R.id.delete_record_relativeLayout);
        }
    }
}
