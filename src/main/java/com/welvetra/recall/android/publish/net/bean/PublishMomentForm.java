/*
 * Gson-mapped form for publishing a moment in which each media item carries its own uuid, shoot
 * time and address, alongside the description, location mode, moment address, visible scope and
 * family uuids. The nested address and place types have constructors that set every field, while
 * MediaItem is filled through its public fields. Location mode and visible scope are plain ints;
 * PublishTaskBase can return them raw or mapped.
 */
package com.welvetra.recall.android.publish.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublishMomentForm {
    @SerializedName("user_uuid")
    public long userUuid;
    @SerializedName("media")
    public ArrayList<MediaItem> media;
    @SerializedName("description")
    public String description;
    @SerializedName("location_mode")
    public int locationMode;
    @SerializedName("address")
    public LocationAddress address;
    @SerializedName("visible_scope")
    public int visibleScope;
    /**
     * List of family uuids sent together with visible_scope; Gson writes it as a JSON array of
     * numbers.
     */
    @SerializedName("visible_family_uuids")
    public ArrayList<Long> visibleFamilyUuids;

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

        /**
         * Sets every field in one call; because no no-argument constructor is declared, Gson
         * creates instances without running a constructor when it reads JSON into this type.
         */
        public LocationAddress(
                String countryCode,
                String provinceCode,
                String cityCode,
                String districtCode,
                String township,
                PlaceInfo aoi
        ) {
            this.countryCode = countryCode;
            this.provinceCode = provinceCode;
            this.cityCode = cityCode;
            this.districtCode = districtCode;
            this.township = township;
            this.aoi = aoi;
        }
    }

    /**
     * Holds only a name and an address; Gson maps this to the aoi object inside an address.
     */
    public static class PlaceInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;

        public PlaceInfo(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    /**
     * Unlike the two types above, it has no constructor, so callers set its public fields
     * directly.
     */
    public static class MediaItem {
        @SerializedName("media_uuid")
        public long mediaUuid;
        @SerializedName("shoot_time")
        public long shootTime;
        /**
         * Uses this class's own LocationAddress, so one media item can carry an address that
         * differs from the moment's.
         */
        @SerializedName("address")
        public LocationAddress address;
    }
}
