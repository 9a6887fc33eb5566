/*
 * Holds one phone number as a region code, a numeric country calling code and a numeric national
 * number. It can be passed between Android components through Parcelable, and through Gson using
 * the serialized names on its fields. The number is rebuilt as a plain digit string for comparison
 * and as a "+code number" string for display.
 */
package net.syladex.yolocall.base.i18n.phonenumber;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class PhoneNumber implements Parcelable {
    /**
     * ISO 3166-1 alpha-2
     */
    @SerializedName("region_code")
    private String regionCode;
    /**
     * 国家国际区号
     */
    @SerializedName("country_code")
    private int countryCode;
    /**
     * 国家手机号
     */
    @SerializedName("national_number")
    private long nationalNumber;

    public PhoneNumber(String regionCode, int countryCode, long nationalNumber) {
        this.regionCode = regionCode;
        this.countryCode = countryCode;
        this.nationalNumber = nationalNumber;
    }

    /**
     * Leaves regionCode null, so getRegionCode returns null for objects built this way.
     */
    @Deprecated
    public PhoneNumber(int countryCode, long nationalNumber) {
        this.setCountryCode(countryCode);
        this.setNationalNumber(nationalNumber);
    }

    public PhoneNumber() {
    }


    /**
     * Reads the fields in the same order writeToParcel writes them (string, int, long); changing
     * one order without the other scrambles the fields.
     */
    protected PhoneNumber(Parcel in) {
        regionCode = in.readString();
        countryCode = in.readInt();
        nationalNumber = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionCode);
        dest.writeInt(countryCode);
        dest.writeLong(nationalNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getNationalNumber() {
        return nationalNumber;
    }

    public void setNationalNumber(long nationalNumber) {
        this.nationalNumber = nationalNumber;
    }

    /**
     * 判断给定号码是否与本号码的国际电话号码相同
     *
     * @param number 国际电话号码
     */
    public boolean matchesNumber(@NonNull String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Compares against digits with no plus sign, so for country code 86 and national number
        // 1234 only "861234" matches, not "+861234" or "+86 1234".
        return TextUtils.equals(number, getFullNumber());
    }

    public String getFullNumber() {
        // Plain concatenation with no separator; any leading zeros of the national number are
        // already gone because it is stored as a long.
        return "" + countryCode + nationalNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + " " + nationalNumber;
    }
}
