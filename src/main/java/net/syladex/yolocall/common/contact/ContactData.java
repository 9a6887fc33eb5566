/*
 * Holds a contact's name and phone number, which Gson writes under "name" and "phone_number" and
 * Room stores with the phone number's fields embedded in the owning row. It is also passed between
 * components as a Parcelable, and the Parcel constructor reads the fields in the same order
 * writeToParcel writes them.
 */
package net.syladex.yolocall.common.contact;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Embedded;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;

public class ContactData implements Parcelable {

    public ContactData() {

    }

    /**
     * Must read name first, then phoneNumber; changing the order in writeToParcel without changing
     * it here mixes up the fields.
     */
    protected ContactData(Parcel in) {
        name = in.readString();
        phoneNumber = in.readParcelable(PhoneNumber.class.getClassLoader());
    }

    public static final Creator<ContactData> CREATOR = new Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel in) {
            return new ContactData(in);
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };

    @Ignore
    public ContactData(String name, PhoneNumber phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    @SerializedName("name")
    public String name = null;

    @SerializedName("phone_number")
    @Embedded
    public PhoneNumber phoneNumber = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(phoneNumber, flags);
    }
}
