/*
 * Gson-mapped record that pairs a date string with an array of point values, sent under the keys
 * points and date alongside the RequestParams fields.
 */
package net.syladex.yolocall.common.credit.dto;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class PointsRecord extends RequestParams {

    @SerializedName("points")
    private int[] points;

    @SerializedName("date")
    private String date;

    /**
     * The getter and setter hand over the array itself, so a caller who changes it changes this
     * record.
     */
    public int[] getPoints() {
        return points;
    }

    public void setPoints(int[] points) {
        this.points = points;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
