/*
 * RecyclerView adapter for contacts shown in a dialog, displaying each contact's name, formatted
 * phone number and region flag, with a text filter. initData copies the given list into both the
 * full list and the displayed list. getFilter builds a filtered list from the full list in
 * performFiltering and swaps it in as the displayed list in publishResults. Row binding, the item
 * count and click callbacks all use the displayed list.
 */
package net.syladex.yolocall.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.common.db.entity.ContactEntity;

public class ContactDialogListAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Full list that the filter searches. Only initData refills it.
     */
    private List<ContactEntity> mContactList = new ArrayList<>();
    /**
     * Rows currently shown, replaced by publishResults. After an empty query it is the same object
     * as mContactList, so a change to one list shows in the other.
     */
    private List<ContactEntity> mFilteredList = new ArrayList<>();
    private Context mAPPContext;
    private OnItemClickListener mItemClickListener;

    public ContactDialogListAdapter(@NonNull Context context) {
        mAPPContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, so its layout params come
        // from the RecyclerView.
        View view = LayoutInflater.from(mAPPContext).inflate(R.layout.dialog_contact_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        contactViewHolder.nameView.setText(mFilteredList.get(position).contactData.getName());
        contactViewHolder.phoneView.setText(mFilteredList.get(position).contactData.getPhoneNumber().toString());
        FlagImageLoader.load(mAPPContext, mFilteredList.get(position).contactData.getPhoneNumber().getRegionCode(),
                contactViewHolder.flagView);

        // position is captured at bind time. A click reports the entry at that index in whatever
        // the displayed list is when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mFilteredList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mFilteredList == null) {
            return 0;
        }

        return mFilteredList.size();
    }

    /**
     * Both lists get the same entries in the given order, so any earlier filter result is dropped.
     */
    public void initData(List<ContactEntity> contactList) {
        mContactList.clear();
        mContactList.addAll(contactList);
        mFilteredList.clear();
        mFilteredList.addAll(contactList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // An empty query returns the full list object itself, not a copy.
                String charString = charSequence.toString();
                List<ContactEntity> resultList;
                if (charString.isEmpty()) {
                    resultList = mContactList;
                } else {
                    List<ContactEntity> filteredList = new ArrayList<>();
                    // A contact matches when its formatted phone string or its name contains the
                    // query. Matching is case-sensitive: the query "an" matches "Dan" but not
                    // "Anna".
                    for (ContactEntity contactEntity: mContactList) {
                        String formatPhoneNumber = String.valueOf(contactEntity.contactData.getPhoneNumber().toString());
                        if (formatPhoneNumber != null && !formatPhoneNumber.isEmpty() && formatPhoneNumber.contains(charString)) {
                            filteredList.add(contactEntity);
                        }

                        // The contains check stops a contact that matches on both phone and name
                        // from being added twice.
                        if (!filteredList.contains(contactEntity) && contactEntity.contactData.getName() != null &&
                                contactEntity.contactData.getName().contains(charString)) {
                            filteredList.add(contactEntity);
                        }
                    }
                    resultList = filteredList ;
                }
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This replaces the displayed list with the filter result. performFiltering only
                // builds the list; it is assigned to mFilteredList here on the UI thread.
                mFilteredList = (List<ContactEntity>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(ContactEntity contact);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView flagView;
        private TextView nameView;
        private TextView phoneView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.contact_flag);
            nameView = itemView.findViewById(R.id.contact_name);
            phoneView = itemView.findViewById(R.id.contact_phone);
        }
    }
}
