/*
 * Holds one call-history row in Room's "callrecord" table and can be passed between Android
 * components as a Parcelable. It also turns its stored region, country code and national number
 * into a PhoneNumber or a Callee. Parcel reading and writing must keep the same field order.
 */
package net.syladex.yolocall.common.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;

/**
 * Composite index over the country code and phone number columns, so lookups that filter on both
 * can use it.
 */
@Entity(tableName = CallRecordEntity.TABLE_NAME,
        indices = {
                @Index({"countryCode", "phoneNumber"})
        }
)
public class CallRecordEntity implements Parcelable {

    public static final String TABLE_NAME = "callrecord";

    public static final int MAX_COUNT = 100;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;

    // With autoGenerate, inserting a record whose id is 0 lets Room assign the next id.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int recordId;

    public String contactName;
    public int countryCode;
    @ColumnInfo(name = "phoneNumber")
    public long nationalNumber;
    public String regionCode;
    @ColumnInfo(name = "avatarUrl")
    public String note;
    @ColumnInfo(name = "userName")
    public String label;

    @ColumnInfo(name = "callDurationInSecond")
    public long startTime;
    @ColumnInfo(name = "spendCredit")
    public long endTime;
    @ColumnInfo(name = "callDate")
    public long duration;

    @ColumnInfo(name = "callStatus")
    public int callType;

    public CallRecordEntity() {

    }

    // Reads fields in exactly the order writeToParcel writes them; adding a field means changing
    // both methods the same way.
    protected CallRecordEntity(Parcel in) {
        recordId = in.readInt();
        contactName = in.readString();
        countryCode = in.readInt();
        nationalNumber = in.readLong();
        regionCode = in.readString();
        note = in.readString();
        label = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        duration = in.readLong();
        callType = in.readInt();
    }

    public static final Creator<CallRecordEntity> CREATOR = new Creator<CallRecordEntity>() {
        @Override
        public CallRecordEntity createFromParcel(Parcel in) {
            return new CallRecordEntity(in);
        }

        @Override
        public CallRecordEntity[] newArray(int size) {
            return new CallRecordEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordId);
        dest.writeString(contactName);
        dest.writeInt(countryCode);
        dest.writeLong(nationalNumber);
        dest.writeString(regionCode);
        dest.writeString(note);
        dest.writeString(label);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeInt(callType);
    }

    // Only the name and the three number parts reach the Callee; call type, times and other fields
    // are dropped.
    public Callee toCallee() {
        PhoneNumber number = new PhoneNumber(regionCode, countryCode, nationalNumber);
        Callee callee = new Callee();
        callee.contactData = new ContactData(contactName, number);
        return callee;
    }

    // Returns a new PhoneNumber on each call, so changing the result does not change this record.
    public PhoneNumber toPhoneNumber() {
        return new PhoneNumber(regionCode, countryCode, nationalNumber);
    }
}
