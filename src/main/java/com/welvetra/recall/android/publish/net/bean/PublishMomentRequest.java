/*
 * Gson-mapped request body for publishing a moment that names its media only by uuid, unlike
 * PublishMomentForm, which sends shoot time and address for each media item. The address, place
 * and media types are nested here again and are separate from the same-named types in the other
 * beans. The nested address and place types have constructors that set every field.
 */
package com.welvetra.recall.android.publish.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublishMomentRequest {
    @SerializedName("user_uuid")
    public long userUuid;
    /**
     * Media are referred to only by the uuids the server assigned, in list order.
     */
    @SerializedName("media_uuids")
    public ArrayList<Long> mediaUuids;
    @SerializedName("description")
    public String description;
    @SerializedName("location_mode")
    public int locationMode;
    @SerializedName("address")
    public LocationAddress address;
    @SerializedName("visible_scope")
    public int visibleScope;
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
         * Sets every field in one call; without a no-argument constructor, Gson creates instances
         * without running a constructor when it reads JSON.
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
     * Name and address of the aoi place, written as a nested JSON object.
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

    public static class MediaItem {
        @SerializedName("media_uuid")
        public long mediaUuid;
        @SerializedName("shoot_time")
        public long shootTime;
        @SerializedName("address")
        public LocationAddress address;
    }
}
