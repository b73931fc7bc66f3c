/*
 * Plain Gson mapping for an assembly page reply: one AssemblyPage carrying its ordered assets, its
 * address and creator ids, alongside a separate users list. The nested types form a tree, page to
 * Asset to Media to Address to AOI, each field filled from the JSON key named in its
 * @SerializedName. Only Media is Parcelable, and its writer and its Parcel constructor must walk
 * the same fields in the same order, because a Parcel stores no field names.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssemblyPageInfoResponse {
    /**
     * Area-of-interest entry inside an Address; location arrives as a plain string and is not
     * split or parsed here.
     */
    public static class AOI{
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
        @SerializedName("location")
        public String location;
    }
    public static class Media implements Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them: int, long, string, string,
         * int, int, long. Swapping, adding or dropping a read without the matching write shifts
         * every later value.
         */
        public Media(Parcel in) {
            media_type = in.readInt();
            media_uuid = in.readLong();
            media_id = in.readString();
            cover_url = in.readString();
            cover_size = in.readInt();
            media_duration = in.readInt();
            shoot_time = in.readLong();
        }
        @SerializedName("media_type")
        public int media_type;
        @SerializedName("media_uuid")
        public long media_uuid;
        @SerializedName("media_id")
        public String media_id;
        @SerializedName("cover_url")
        public String cover_url;
        @SerializedName("cover_size")
        public int cover_size;
        @SerializedName("media_duration")
        public int media_duration;
        @SerializedName("shoot_time")
        public long shoot_time;
        @SerializedName("address")
        public Address address;

        /**
         * Flags go unused because every field written here is a primitive or a String.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(media_type);
            dest.writeLong(media_uuid);
            dest.writeString(media_id);
            dest.writeString(cover_url);
            dest.writeInt(cover_size);
            dest.writeInt(media_duration);
            dest.writeLong(shoot_time);

        }

        @Override
        public int describeContents() {
            // Zero, since the parcel carries no file descriptors.
            return 0;
        }

        /**
         * CREATOR builds this class, read from the parcel by its own constructor.
         */
        public static final Creator<Media> CREATOR = new Creator<Media>() {
            @Override
            public Media createFromParcel(Parcel in) {
                return new Media(in);
            }

            @Override
            public Media[] newArray(int size) {
                return new Media[size];
            }
        };
    }

    public static class Address {
        @SerializedName("country")
        public String country;
        @SerializedName("province")
        public String province;
        @SerializedName("city")
        public String city;
        @SerializedName("district")
        public String district;
        @SerializedName("township")
        public String township;
        @SerializedName("country_code")
        public String country_code;
        @SerializedName("province_code")
        public String province_code;
        @SerializedName("city_code")
        public String city_code;
        @SerializedName("district_code")
        public String district_code;
        @SerializedName("aoi")
        public AOI aoi;

    }

    /**
     * Holds ids, timing and size fields as sent; Gson leaves any key missing from the JSON at the
     * Java default, 0 for numbers and null for coverUrl and media.
     */
    public static class Asset {
        @SerializedName("uuid")
        public long uuid;
        @SerializedName("seq")
        public int seq;
        @SerializedName("source")
        public int source;
        /**
         * Mapped from the camelCase key coverUrl, unlike the snake_case keys around it, so the
         * server's spelling must match exactly.
         */
        @SerializedName("coverUrl")
        public String coverUrl;
        @SerializedName("status")
        public int status;
        @SerializedName("assembly_uuid")
        public long assembly_uuid;
        @SerializedName("assembly_page_uuid")
        public long assembly_page_uuid;
        @SerializedName("moment_uuid")
        public long moment_uuid;
        @SerializedName("media_uuid")
        public long media_uuid;
        @SerializedName("video_start_time")
        public int video_start_time;
        @SerializedName("video_end_time")
        public int video_end_time;
        @SerializedName("video_segment_duration")
        public int video_segment_duration;
        @SerializedName("duration")
        public int duration;
        @SerializedName("volume")
        public int volume;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("media")
        public Media media;
        @SerializedName("post_time")
        public long post_time;



    }

    /**
     * One entry of the top-level users list.
     */
    public static class User {
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("user_uuid")
        public long user_uuid;
    }

    /**
     * The page itself; assets keeps the order of the JSON array, and a missing array leaves it
     * null rather than empty.
     */
    public static class AssemblyPage {
        @SerializedName("uuid")
        public long uuid;
        @SerializedName("assembly_uuid")
        public long assembly_uuid;
        @SerializedName("type")
        public int type;
        @SerializedName("description")
        public String description;
        @SerializedName("order_mode")
        public int order_mode;
        @SerializedName("location_mode")
        public int location_mode;
        @SerializedName("display_time")
        public long display_time;
        @SerializedName("time_display_mode")
        public int time_display_mode;
        @SerializedName("sign_user")
        public long sign_user;
        @SerializedName("page_pointer")
        public long page_pointer;
        @SerializedName("assets")
        public ArrayList<Asset> assets;
        @SerializedName("address")
        public Address address;
        /**
         * Mapped from the camelCase key createTime, while the two user ids below use snake_case
         * keys.
         */
        @SerializedName("createTime")
        public long createTime;
        @SerializedName("create_user_uuid")
        public long create_user_uuid;
        @SerializedName("update_user_uuid")
        public long update_user_uuid;
    }

    @SerializedName("assembly_page")
    public AssemblyPage assembly_page;
    /**
     * Users arrive as a list beside the page rather than inside it, and the field is null when the
     * key is absent.
     */
    @SerializedName("users")
    public ArrayList<User> users;
}
