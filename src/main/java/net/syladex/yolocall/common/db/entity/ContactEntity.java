/*
 * Room contact row keyed by a non-null string id. The embedded ContactData's fields are stored as
 * columns of the same row.
 */
package net.syladex.yolocall.common.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.contact.ContactData;

@Entity
public class ContactEntity {
    // Field name is the table's "id" column
    @PrimaryKey
    @NonNull
    @SerializedName("contact_id")
    public String id;

    /**
     * Gson uses the "contact_data" key, while Room flattens this object's fields into this table.
     */
    @Embedded
    @SerializedName("contact_data")
    public ContactData contactData;
}
