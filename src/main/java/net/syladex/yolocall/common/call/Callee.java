/*
 * Pairs the contact with the server's rate answer and can cross between components as a
 * Parcelable.
 */
package net.syladex.yolocall.common.call;

import android.os.Parcel;
import android.os.Parcelable;

import net.syladex.yolocall.common.contact.ContactData;

/**
 * The party of an outgoing call: its name and number, and the rate and local-time information that
 * the server gives for that number once the call is confirmed.
 */
public class Callee implements Parcelable {

    public ContactData contactData;

    /**
     * Null until CallRatingLauncher has answered for this callee.
     */
    public CalleeInfo info;

    public Callee() {
    }

    /**
     * Reads back in the same order writeToParcel writes, contactData first and then info; changing
     * one order without the other mixes the fields up.
     */
    protected Callee(Parcel in) {
        contactData = in.readParcelable(ContactData.class.getClassLoader());
        info = in.readParcelable(CalleeInfo.class.getClassLoader());
    }

    public static final Creator<Callee> CREATOR = new Creator<Callee>() {
        @Override
        public Callee createFromParcel(Parcel in) {
            return new Callee(in);
        }

        @Override
        public Callee[] newArray(int size) {
            return new Callee[size];
        }
    };

    /**
     * A callee can be called once it has a number.
     */
    public boolean isValid() {
        // Only the number is checked, so a callee without a name or without info is still valid.
        return contactData != null && contactData.phoneNumber != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(contactData, flags);
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
