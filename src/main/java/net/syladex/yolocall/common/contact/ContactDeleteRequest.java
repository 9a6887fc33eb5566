/*
 * Request body listing the contact ids to delete under "contact_ids"; ids are appended one at a
 * time, or the whole list is replaced.
 */
package net.syladex.yolocall.common.contact;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.common.network.RequestParams;

public class ContactDeleteRequest extends RequestParams {
    @SerializedName("contact_ids")
    private List<String> contactIds = null;

    public List<String> getContactIds() {
        return contactIds;
    }

    /**
     * Keeps the given list itself, so a later addContactId appends to that same list.
     */
    public void setContactIds(List<String> contactIds) {
        this.contactIds = contactIds;
    }

    public void addContactId(@NonNull String contactId) {
        if (contactIds == null) {
            contactIds = new ArrayList<>();
        }

        this.contactIds.add(contactId);
    }
}
