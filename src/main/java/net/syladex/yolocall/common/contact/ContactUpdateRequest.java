/*
 * Request body for changing one contact: the id picks the contact, and the contact data sent under
 * "contact_data" holds its name and phone number. Both fields stay null until they are set.
 */
package net.syladex.yolocall.common.contact;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class ContactUpdateRequest extends RequestParams {
    @SerializedName("contact_id")
    private String contactId = null;

    @SerializedName("contact_data")
    private ContactData contactData = null;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public ContactData getContactData() {
        return contactData;
    }

    public void setContactData(ContactData contactData) {
        this.contactData = contactData;
    }
}
