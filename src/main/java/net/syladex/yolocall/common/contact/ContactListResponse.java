/*
 * Server reply holding a list of contacts under "contacts"; when the key is absent the list stays
 * null, which callers check before using it.
 */
package net.syladex.yolocall.common.contact;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.syladex.yolocall.common.db.entity.ContactEntity;

public class ContactListResponse {
    @SerializedName("contacts")
    private List<ContactEntity> contacts = null;

    public List<ContactEntity> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactEntity> contacts) {
        this.contacts = contacts;
    }
}
