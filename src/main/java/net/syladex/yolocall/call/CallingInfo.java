/*
 * Parcelable carrier for a call's duration and charge, which CallingActivity hands to
 * CallManager.showCallResult. The parcel constructor must read the two longs in the order
 * writeToParcel writes them.
 */
package net.syladex.yolocall.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about calling.
 */

public class CallingInfo implements Parcelable {

    public static final Creator<CallingInfo> CREATOR = new Creator<CallingInfo>() {
        @Override
        public CallingInfo createFromParcel(Parcel in) {
            return new CallingInfo(in);
        }

        @Override
        public CallingInfo[] newArray(int size) {
            return new CallingInfo[size];
        }
    };

    public long duration;
    public long charge;

    protected CallingInfo(Parcel in) {
        duration = in.readLong();
        charge = in.readLong();
    }

    public CallingInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeLong(charge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rounds up to whole started minutes before multiplying, e.g. 125 seconds at price 4 gives 3
     * minutes and 12; exactly 120 gives 2 and 8.
     */
    public static long calculateCharge(long endTime, long unitPrice) {
        long charge;

        boolean ceil = endTime % 60 != 0;
        charge = endTime / 60;
        if (ceil) {
            charge += 1;
        }

        return charge * unitPrice;
    }

}
