/*
 * setData copies the contacts and their parallel list of index letters, then redraws everything. A
 * row shows its letter header only when its letter differs from the previous row's, so the
 * contacts must already be grouped by letter for each letter to head one block. The flag and the
 * number text both come from the contact's parsed number.
 */
package net.syladex.yolocall.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.common.db.entity.SystemContactEntity;

/**
 * Lists the device contacts; the first row of each index letter shows that letter above it.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private final Context context;
    /**
     * The adapter keeps its own copies, so changes to the caller's lists reach it only through
     * setData.
     */
    private final List<SystemContactEntity> contacts = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();
    private ContactAdapterListener listener;

    public interface ContactAdapterListener {
        void onContactClick(SystemContactEntity entity);
    }

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ContactAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * letters holds the index letter of each contact, position for position.
     */
    public void setData(List<SystemContactEntity> contacts, List<String> letters) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        this.letters.clear();
        this.letters.addAll(letters);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_system, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        final SystemContactEntity entity = contacts.get(position);
        // A missing letter falls back to "#", so a row past the end of letters still gets a header
        // text.
        String letter = position < letters.size() ? letters.get(position) : "#";
        // For example, the letters A, A, B put headers on rows 0 and 2 only.
        boolean firstOfLetter = position == 0 || !letter.equals(letters.get(position - 1));
        // Set on every bind because holders are reused. Otherwise a header left visible by another
        // row would show.
        holder.letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        holder.letter.setText(letter);
        holder.name.setText(entity.contactData.getName());
        // Shows the phone number object's toString, so the format is whatever that class produces.
        holder.phone.setText(entity.contactData.getPhoneNumber().toString());
        // The flag follows the number's region, not the device's country.
        FlagImageLoader.load(context, entity.contactData.getPhoneNumber().getRegionCode(), holder.flag);
        // entity is final, so the listener keeps this row's contact. Each bind replaces the
        // previous listener, and the listener field is read at click time.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContactClick(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows contacts only. A shorter letters list is covered by the "#" fallback.
        return contacts.size();
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private final TextView letter;
        private final View item;
        private final ImageView flag;
        private final TextView name;
        private final TextView phone;

        ContactViewHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.contact_letter);
            // Clicks are set on contact_item, not on the whole row view.
            item = itemView.findViewById(R.id.contact_item);
            flag = itemView.findViewById(R.id.contact_flag);
            name = itemView.findViewById(R.id.contact_name);
            phone = itemView.findViewById(R.id.contact_phone);
        }
    }
}
