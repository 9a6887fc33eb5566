/*
 * Gson's target for the region list; each Region holds the id used as a row tag, the code used for
 * the flag and the display name.
 */
package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The regions that offer numbers.
 */
public class RegionListBean {
    @SerializedName("regions")
    private List<Region> regions;

    public List<Region> getRegions() {
        return regions;
    }

    public static class Region {
        @SerializedName("region_id")
        public String regionId;
        @SerializedName("region_code")
        public String regionCode;
        @SerializedName("name")
        public String name;
    }
}
