/*
 * Shows ContactEntity rows in a RecyclerView, binding each to an avatar, name, number text, region
 * flag and an invite link, and narrows the rows by a text query. initData copies a full list into
 * both the master list and the shown list. The Filter from getFilter scans the master list off the
 * main thread, and publishResults swaps in the shown list, so every position used by binding,
 * counting and clicks indexes the shown list. Row taps go to an optional OnContactClickListener;
 * the invite link opens the invite screen only for a signed-in, verified user.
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
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.invite.InviteFriendsActivity;
import net.syladex.yolocall.util.AvatarLoader;

public class ContactListAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Master list holding everything initData supplied; filtering reads it and never writes to it.
     */
    private List<ContactEntity> mContactList = new ArrayList<>();
    /**
     * List the RecyclerView actually shows; getItemCount, binding and clicks all index this one.
     */
    private List<ContactEntity> mFilteredList = new ArrayList<>();
    private Context mAPPContext;
    private OnContactClickListener mItemClickListener;
    /**
     * One listener reused for every row's invite link, passing "contact_list" as the second
     * argument to InviteFriendsActivity.start.
     */
    private View.OnClickListener mItemInviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InviteFriendsActivity.start(mAPPContext, "contact_list");
        }
    };
    public interface OnContactClickListener {
        void onContactClick(ContactEntity contact);
    }

    public ContactListAdapter(@NonNull Context context) {
        mAPPContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, because RecyclerView
        // adds the row itself.
        View root = LayoutInflater.from(mAPPContext).inflate(R.layout.item_contact_list, parent,false);
        return new ContactViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        Context context = mAPPContext;
        // The avatar is looked up by the contact's national number, not by its id.
        long nationalNumber = mFilteredList.get(position).contactData.getPhoneNumber().getNationalNumber();
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        AvatarLoader.loadAvatar(context, nationalNumber, contactViewHolder.avatar,false);
        contactViewHolder.name.setText(mFilteredList.get(position).contactData.getName());
        contactViewHolder.phone.setText(mFilteredList.get(position).contactData.getPhoneNumber().toString());
        FlagImageLoader.load(mAPPContext,mFilteredList.get(position).contactData.getPhoneNumber().getRegionCode(), contactViewHolder.flag);
        // position is fixed when the row is bound; if a filter later replaces the shown list with
        // a shorter one, the size check at tap time skips an index that no longer exists instead
        // of throwing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null){
                    if(mFilteredList.size() > position) {
                        mItemClickListener.onContactClick(mFilteredList.get(position));
                    }
                }
            }
        });
        TextView invite = contactViewHolder.invite;
        // With no user or an unverified user the link is hidden but keeps its space (INVISIBLE,
        // not GONE).
        if(AuthManager.getInstance(mAPPContext).getUser() == null
        || (!AuthManager.getInstance(mAPPContext).getUser().isVerified())) {
            invite.setVisibility(View.INVISIBLE);
        } else {
            invite.setOnClickListener(mItemInviteClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows instead of throwing when the shown list is null.
        if(mFilteredList == null) {
            return 0;
        }
        return mFilteredList.size();
    }

    /**
     * After an empty-query filter both fields refer to the same list object; this clear-then-add
     * order still ends with one copy, because clearing mFilteredList empties the shared list and
     * the second addAll refills it.
     */
    public void initData(List<ContactEntity> list) {
        mContactList.clear();
        mContactList.addAll(list);
        mFilteredList.clear();
        mFilteredList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnContactClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state of its own and reads the adapter's
        // lists directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<ContactEntity> resultList;
                // An empty query restores the master list itself, by reference, not as a copy.
                if (charString.isEmpty()) {
                    resultList = mContactList;
                } else {
                    List<ContactEntity> filteredList = new ArrayList<>();
                    // A contact matches when the query is a case-sensitive substring of its
                    // number's toString text or of its name; for example, query "12" keeps a
                    // contact whose number text contains "12" even if its name does not.
                    for (ContactEntity contact : mContactList) {
                        String phone = String.valueOf(contact.contactData.getPhoneNumber().toString());
                        if(phone != null && !phone.isEmpty()) {
                            if (phone.contains(charString)) {
                                filteredList.add(contact);
                            }
                        }

                        // The contains check stops a contact that matches on both number and name
                        // from being added twice; a null name can only match through the number.
                        if (!filteredList.contains(contact) && contact.contactData.getName()!=null && contact.contactData.getName().contains(charString)) {
                            filteredList.add(contact);
                        }
                    }

                    // performFiltering runs off the main thread, so mFilteredList is only
                    // assigned in publishResults on the main thread.
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so swapping the shown list and redrawing happen
                // together.
                mFilteredList = (List<ContactEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the five child views of item_contact_list once per inflated row so binding does not
     * search for them again.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatar;
        private ImageView flag;
        private TextView name;
        private TextView phone;
        private TextView invite;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.contact_avatar);
            flag = (ImageView) itemView.findViewById(R.id.contact_flag);
            name = (TextView) itemView.findViewById(R.id.contact_name);
            phone = (TextView) itemView.findViewById(R.id.contact_phone);
            invite = (TextView) itemView.findViewById(R.id.contact_invite);
        }
    }
}
