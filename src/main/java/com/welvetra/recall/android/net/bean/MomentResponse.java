/*
 * Gson maps each feed entry onto these plain nested holders, and only the comments borrow the
 * detail reply's CommentItem, which is Parcelable. hasVideo scans the moment's media for a video
 * entry, and commentsChanged is a local flag that the JSON never sets. None of the other types
 * here can be parcelled or serialized. Their Address and AOI differ from the detail reply's, since
 * this AOI also carries an address and a location string.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One item of the moments feed: the moment, its author, the first comments and the hearts.
 */
public class MomentResponse {
    @SerializedName("moment")
    public Moment moment;
    @SerializedName("user")
    public User user;
    @SerializedName("family_uuid")
    public long family_uuid;
    /**
     * Typed with the detail reply's CommentItem, so a feed comment can be parcelled the same way
     * as a detail one.
     */
    @SerializedName("comments")
    public List<MomentDetailResponse.CommentItem> comments;
    @SerializedName("comment_amount")
    public int comment_amount;
    @SerializedName("hearts")
    public int hearts;
    /**
     * The Java name differs from the JSON key; only the SerializedName value binds them.
     */
    @SerializedName("heart_details")
    public List<HearDetails> heartDetails;
    @SerializedName("in_heart")
    public boolean in_heart;
    @SerializedName("in_heart_mood_file_url")
    public String in_heart_mood_file_url;
    /**
     * Set locally when the comments changed elsewhere, so the feed reloads them.
     */
    public transient boolean commentsChanged;

    /**
     * True when at least one media item is a video (media_type 2).
     */
    public boolean hasVideo() {
        // A missing moment or media list counts as no video rather than failing.
        if (moment == null || moment.media == null) return false;
        // Returns at the first match. Types 1, 2, 1 stop at the second item with true; types 1, 1
        // run to the end and give false.
        for (Media media : moment.media) {
            if (media.media_type == 2) return true;
        }
        return false;
    }

    public static class Moment {
        @SerializedName("moment_uuid")
        public long moment_uuid;
        @SerializedName("description")
        public String description;
        @SerializedName("post_time")
        public long post_time;
        @SerializedName("cover_url")
        public String cover_url;
        @SerializedName("cover_width")
        public int cover_width;
        @SerializedName("cover_height")
        public int cover_height;
        @SerializedName("location_mode")
        public int location_mode;
        @SerializedName("address")
        public Address address;
        @SerializedName("media")
        public List<Media> media;
    }

    public static class User {
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
    }

    public static class Media {
        /**
         * 1 image, 2 video.
         */
        @SerializedName("media_type")
        public int media_type;
        @SerializedName("cover_url")
        public String cover_url;
        @SerializedName("cover_width")
        public int cover_width;
        @SerializedName("cover_height")
        public int cover_height;
        @SerializedName("address")
        public Address address;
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
        @SerializedName("aoi")
        public AOI aoi;

        /**
         * Gson uses this empty constructor when it creates an Address from JSON; the second
         * constructor is for building one in code.
         */
        public Address() {
        }

        public Address(String country, String province, String city, String district, String township, AOI aoi) {
            this.country = country;
            this.province = province;
            this.city = city;
            this.district = district;
            this.township = township;
            this.aoi = aoi;
        }
    }

    public static class AOI {
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
        @SerializedName("location")
        public String location;

        /**
         * Empty constructor for Gson, next to the three-string one for code.
         */
        public AOI() {
        }

        public AOI(String name, String address, String location) {
            this.name = name;
            this.address = address;
            this.location = location;
        }
    }

    /**
     * One heart: who gave it and with which mood.
     */
    public static class HearDetails {
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("user_avatar")
        public String user_avatar;
        @SerializedName("mood_file_url")
        public String mood_file_url;
    }
}
