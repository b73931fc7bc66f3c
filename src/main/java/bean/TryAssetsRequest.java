/*
 * Gson request body for the try call, where the SerializedName keys decide the JSON: user_uuid and
 * file_oti at the top, then an items array. Each item carries an asset id and media type plus a
 * detail object with its own media type, a time and a location. The location holds country,
 * province, city and district codes, a township and an aoi object with a name and an address.
 */
package bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the assembly "try" request: a file and its asset with media type, capture time
 * and location.
 */
public class TryAssetsRequest {
    @SerializedName("user_uuid")
    public long userId;
    @SerializedName("file_oti")
    public String fileOti;
    @SerializedName("items")
    public List<TryAssetItem> items;

    public static class TryAssetItem {
        @SerializedName("asset_id")
        public long assetId;
        /**
         * The media type appears twice per entry, here and in the detail, and both are written out
         * as set.
         */
        @SerializedName("media_type")
        public int mediaType;
        @SerializedName("detail")
        public TryAssetDetail detail;
    }

    public static class TryAssetDetail {
        @SerializedName("media_type")
        public int mediaType;
        @SerializedName("time")
        public long time;
        @SerializedName("location")
        public TryAssetLocation location;
    }

    public static class TryAssetLocation {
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
        public AoiInfo aoi;

        /**
         * Declaring this constructor removes the implicit no-argument one, so code building a
         * location must pass all six values, nulls included.
         */
        public TryAssetLocation(String countryCode, String provinceCode, String cityCode, String districtCode, String township, AoiInfo aoi) {
            this.countryCode = countryCode;
            this.provinceCode = provinceCode;
            this.cityCode = cityCode;
            this.districtCode = districtCode;
            this.township = township;
            this.aoi = aoi;
        }
    }

    public static class AoiInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;

        /**
         * Like TryAssetLocation, this takes both values up front, because it has no no-argument
         * constructor.
         */
        public AoiInfo(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }
}
