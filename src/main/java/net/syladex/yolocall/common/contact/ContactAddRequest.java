/*
 * Request body that carries contacts to add under the JSON key "contacts"; the list is created on
 * the first addContact call, and getContact reads back only the first entry.
 */
package net.syladex.yolocall.common.contact;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.RequestParams;

/**
 * 添加联系人的请求
 */
public class ContactAddRequest extends RequestParams {
    @SerializedName("contacts")
    private List<ContactEntity> contacts = null;

    /**
     * 返回第一个联系人, 没有则返回null
     */
    @Nullable
    public ContactEntity getContact() {
        // A list that was never created and an empty one both mean no contact, so both give null.
        if (contacts == null || contacts.size() == 0) {
            return null;
        }

        return contacts.get(0);
    }

    public void addContact(ContactEntity contact) {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        contacts.add(contact);
    }
}
