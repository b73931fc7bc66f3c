/*
 * Gson maps the detail reply onto these nested holders, and each part a screen passes on has its
 * own transport form. Media, Comment, User, CommentItem and Follower are Parcelables whose parcel
 * constructors read fields in the order writeToParcel writes them. Media, Address and AOI are also
 * Serializable, so a media list can travel as one Serializable. Moment, Family and the top-level
 * class are plain holders with no transport form. The feed reply reuses CommentItem, so any change
 * to its parcel layout affects both replies.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One moment with its author, comments and hearts, as the detail query returns it.
 */
public class MomentDetailResponse {
    /**
     * Null when the reply lacks a moment key, since Gson leaves missing keys null.
     */
    @SerializedName("moment")
    public Moment moment;
    @SerializedName("user")
    public User user;
    /**
     * Null if the key is missing; each element pairs a comment with its author.
     */
    @SerializedName("comments")
    public ArrayList<CommentItem> comments;
    @SerializedName("followers")
    public ArrayList<Follower> followers;
    /**
     * A count held separately from the followers list; nothing here keeps the two equal.
     */
    @SerializedName("hearts")
    public int hearts;
    @SerializedName("in_heart")
    public boolean in_heart;
    @SerializedName("in_heart_mood_file_url")
    public String in_heart_mood_file_url;
    /**
     * Name-only entries; see Family.
     */
    @SerializedName("families")
    public ArrayList<Family> families;

    /**
     * Not Parcelable or Serializable; only its media list and address can be handed on.
     */
    public static class Moment {
        @SerializedName("moment_uuid")
        public long moment_uuid;
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("description")
        public String description;
        @SerializedName("post_time")
        public long post_time;
        /**
         * 1 no location, 2 one place for the moment, 3 and 4 a place per media item.
         */
        @SerializedName("location_mode")
        public int location_mode;
        @SerializedName("address")
        public Address address;
        @SerializedName("media")
        public ArrayList<Media> media;
    }

    /**
     * Holds only the name; this reply carries no family id.
     */
    public static class Family {
        @SerializedName("family_name")
        public String family_name;
    }

    /**
     * Serializable so that Address, and through it Media, can be written with Java serialization;
     * only the name is mapped.
     */
    public static class AOI implements Serializable {
        @SerializedName("name")
        public String name;
    }

    /**
     * Its fields and the nested AOI are all Serializable, so a Media keeps its address when
     * serialized.
     */
    public static class Address implements Serializable {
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
    }

    /**
     * Passed on as a Serializable list (save to album); the Parcel order is type, uuid, id,
     * cover, size, duration, shoot time. selected is only the save screen's tick.
     */
    public static class Media implements Parcelable, Serializable {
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
         * Being transient, it is skipped by Gson and by Java serialization, and writeToParcel
         * omits it, so every copy starts as false.
         */
        public transient boolean selected;

        /**
         * Reads the seven parcelled fields in write order; address is not in the parcel, so it
         * stays null here.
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

        /**
         * Writes no address; only the Serializable form of a Media keeps it.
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
            return 0;
        }

        /**
         * Android looks this field up by name when it rebuilds a Media from a Parcel.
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

    /**
     * Parcelable so that a comment can be handed on by itself or inside a CommentItem.
     */
    public static class Comment implements Parcelable {
        @SerializedName("id")
        public long id;
        @SerializedName("content")
        public String content;
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("create_time")
        public long create_time;

        /**
         * Builds a comment in code without JSON; the arguments go straight into the fields.
         */
        public Comment(long id, String content, long user_uuid, long create_time) {
            this.id = id;
            this.content = content;
            this.user_uuid = user_uuid;
            this.create_time = create_time;
        }

        /**
         * Reads id, content, user, then create time, matching writeToParcel.
         */
        public Comment(Parcel in) {
            id = in.readLong();
            content = in.readString();
            user_uuid = in.readLong();
            create_time = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(content);
            dest.writeLong(user_uuid);
            dest.writeLong(create_time);
        }

        /**
         * Zero because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override
            public Comment createFromParcel(Parcel in) {
                return new Comment(in);
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };
    }

    /**
     * Nickname, avatar, then id, in the constructor and in the parcel.
     */
    public static class User implements Parcelable {
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("user_uuid")
        public long user_uuid;

        public User(String nickname, String avatar, long user_uuid) {
            this.nickname = nickname;
            this.avatar = avatar;
            this.user_uuid = user_uuid;
        }

        public User(Parcel in) {
            nickname = in.readString();
            avatar = in.readString();
            user_uuid = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeLong(user_uuid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android rebuilds a User from a Parcel through this field, which it finds by name.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    /**
     * Pairs a comment with its author. Both halves are parcelled with their class names, so either
     * one comes back as null if it was written as null.
     */
    public static class CommentItem implements Parcelable {
        @SerializedName("comment")
        public Comment comment;
        @SerializedName("user")
        public User user;

        /**
         * Lets code build an item from a Comment and a User made with their own constructors,
         * without JSON.
         */
        public CommentItem(Comment comment, User user) {
            this.comment = comment;
            this.user = user;
        }

        /**
         * readParcelable needs each nested class loader, and it must read the comment first and
         * the user second, as they were written.
         */
        public CommentItem(Parcel in) {
            comment = in.readParcelable(Comment.class.getClassLoader());
            user = in.readParcelable(User.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(comment, flags);
            dest.writeParcelable(user, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
            @Override
            public CommentItem createFromParcel(Parcel in) {
                return new CommentItem(in);
            }

            @Override
            public CommentItem[] newArray(int size) {
                return new CommentItem[size];
            }
        };
    }

    /**
     * A user who hearted the moment; nickname, avatar, then id.
     */
    public static class Follower implements Parcelable {
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("user_uuid")
        public long user_uuid;

        /**
         * Same layout as User but a separate type, so a Follower cannot be passed where a User is
         * expected.
         */
        public Follower(String nickname, String avatar, long user_uuid) {
            this.nickname = nickname;
            this.avatar = avatar;
            this.user_uuid = user_uuid;
        }

        /**
         * Reads nickname, avatar, then id, in the order writeToParcel writes them.
         */
        public Follower(Parcel in) {
            nickname = in.readString();
            avatar = in.readString();
            user_uuid = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeLong(user_uuid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required under this name so Android can unparcel a Follower.
         */
        public static final Creator<Follower> CREATOR = new Creator<Follower>() {
            @Override
            public Follower createFromParcel(Parcel in) {
                return new Follower(in);
            }

            @Override
            public Follower[] newArray(int size) {
                return new Follower[size];
            }
        };
    }
}
