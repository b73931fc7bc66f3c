/*
 * Holds one page of address results as Gson reads it from JSON: paging numbers, a total count and
 * a list of address entries. Each entry pairs place names with their codes, down to township, and
 * carries an aoi entry with a name, an address and a location.
 */
package com.welvetra.recall.android.publish.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressPage {
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("page_number")
    public int pageNumber;
    @SerializedName("total_amount")
    public int totalAmount;
    /**
     * Gson leaves this null when the JSON has no items key, so check it before iterating.
     */
    @SerializedName("items")
    public ArrayList<AddressDetail> items;

    public static class AddressDetail {
        @SerializedName("country")
        public String country;
        @SerializedName("country_code")
        public String countryCode;
        @SerializedName("province")
        public String province;
        @SerializedName("province_code")
        public String provinceCode;
        @SerializedName("city")
        public String city;
        @SerializedName("city_code")
        public String cityCode;
        @SerializedName("district")
        public String district;
        @SerializedName("district_code")
        public String districtCode;
        @SerializedName("township")
        public String township;
        @SerializedName("aoi")
        public PoiInfo aoi;
    }

    public static class PoiInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
        /**
         * Kept as the raw JSON string; nothing here parses it into numbers.
         */
        @SerializedName("location")
        public String location;
    }
}
