/*
 * Gson-mapped details of one published moment: author uuid, description, post time, cover URL,
 * visible scope, status and a location given by region codes, a township and an aoi place.
 */
package com.welvetra.recall.android.publish.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 动态的详情数据。
 */
public class MomentDetail {
    @SerializedName("user_uuid")
    public long userUuid;
    @SerializedName("address")
    public LocationAddress address;
    @SerializedName("description")
    public String description;
    @SerializedName("location_mode")
    public int locationMode;
    @SerializedName("post_time")
    public long postTime;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("visible_scope")
    public int visibleScope;
    @SerializedName("status")
    public int status;

    /**
     * This nested type is distinct from the same-named classes in the publish request beans, so
     * values have to be copied field by field between them.
     */
    public static class LocationAddress {
        @SerializedName("country_code")
        public String countryCode;
        @SerializedName("province_code")
        public String provinceCode;
        @SerializedName("city_code")
        public String cityCode;
        @SerializedName("district_code")
        public String districtCode;
        @SerializedName("township")
        public String township;
        @SerializedName("aoi")
        public PlaceInfo aoi;
    }

    /**
     * Only name and address, with no location string, unlike PoiInfo in AddressPage.
     */
    public static class PlaceInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
    }
}
