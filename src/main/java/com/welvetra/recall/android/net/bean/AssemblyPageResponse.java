/*
 * Gson-mapped assembly page reply in which every class is Parcelable, so the whole tree can be
 * flattened into an Android Parcel and rebuilt. At each level writeToParcel writes fields in a
 * fixed order and the matching Parcel constructor reads them back in that same order. Nested
 * objects go through writeParcelable/readParcelable, and lists go through
 * writeTypedList/createTypedArrayList with the element CREATOR. The top object parcels
 * assembly_page then users, AssemblyPage parcels its Asset list and Address, and Address parcels
 * its AOI. A field added anywhere must be added to both the writer and the reader at the same
 * position.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssemblyPageResponse implements Parcelable {
    public int order_mode;
    /**
     * Must mirror writeToParcel: the page first, then the user list. readParcelable needs a class
     * loader to find the AssemblyPage CREATOR from the class name that writeParcelable stored, and
     * createTypedArrayList returns null if a null list was written.
     */
    public AssemblyPageResponse(Parcel in) {
        assembly_page = in.readParcelable(AssemblyPage.class.getClassLoader());
        users = in.createTypedArrayList(User.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(assembly_page, flags);
        dest.writeTypedList(users);
    }

    /**
     * Zero, since no level of the tree parcels a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel layout is three strings, name, address and location, read back in the same order
     * by the constructor.
     */
    public static class AOI  implements Parcelable {
        public AOI(Parcel in) {
            name = in.readString();
            address = in.readString();
            location = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(location);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Looked up by Parcel.readParcelable in the Address constructor to rebuild the nested aoi.
         */
        public static final Creator<AOI> CREATOR = new Creator<AOI>() {
            @Override
            public AOI createFromParcel(Parcel in) {
                return new AOI(in);
            }

            @Override
            public AOI[] newArray(int size) {
                return new AOI[size];
            }
        };

        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
        @SerializedName("location")
        public String location;

    }

    public static class Address  implements Parcelable{
        /**
         * Reads nine strings and then the nested AOI, in the exact order writeToParcel writes
         * them; a null aoi comes back as null.
         */
        public Address(Parcel in) {
            country = in.readString();
            province = in.readString();
            city = in.readString();
            district = in.readString();
            township = in.readString();
            country_code = in.readString();
            province_code = in.readString();
            city_code = in.readString();
            district_code = in.readString();
            aoi = in.readParcelable(AOI.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(country);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(district);
            dest.writeString(township);
            dest.writeString(country_code);
            dest.writeString(province_code);
            dest.writeString(city_code);
            dest.writeString(district_code);
            // Passes flags on to the AOI writer; a null aoi writes only a null marker.
            dest.writeParcelable(aoi, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };

        @SerializedName("country")
        public String country;//   国家
        @SerializedName("province")
        public String province;//   省
        @SerializedName("city")
        public String city;//   市
        @SerializedName("district")
        public String district;//   区
        @SerializedName("township")
        public String township;//   村镇
        @SerializedName("country_code")
        public String country_code; // 国家码
        @SerializedName("province_code")
        public String province_code; //省码
        @SerializedName("city_code")
        public String city_code;//市码
        @SerializedName("district_code")
        public String district_code; //区/县码
        @SerializedName("aoi")
        public AOI aoi;
    }

    /**
     * The parcel layout mixes longs, ints, one String and one float, and each slot must be read
     * with the matching reader, since readInt on a slot written by writeLong misreads it and every
     * field after it.
     */
    public static class Asset  implements Parcelable {
        public Asset(Parcel in) {
            uuid = in.readLong();
            seq = in.readInt();
            source = in.readInt();
            cover_url = in.readString();
            status = in.readInt();
            assembly_uuid = in.readLong();
            assembly_page_uuid = in.readLong();
            moment_uuid = in.readLong();
            media_uuid = in.readLong();
            video_start_time = in.readInt();
            video_end_time = in.readInt();
            video_segment_duration = in.readInt();
            duration = in.readInt();
            // volume is parceled as a float, so it uses readFloat here and writeFloat below,
            // unlike the int fields around it.
            volume = in.readFloat();
            width = in.readInt();
            height = in.readInt();
        }



        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uuid);
            dest.writeInt(seq);
            dest.writeInt(source);
            // writeString accepts null and readString gives null back for it, so an absent
            // cover_url survives the round trip.
            dest.writeString(cover_url);
            dest.writeInt(status);
            dest.writeLong(assembly_uuid);
            dest.writeLong(assembly_page_uuid);
            dest.writeLong(moment_uuid);
            dest.writeLong(media_uuid);
            dest.writeInt(video_start_time);
            dest.writeInt(video_end_time);
            dest.writeInt(video_segment_duration);
            dest.writeInt(duration);
            dest.writeFloat(volume);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Passed to createTypedArrayList in the AssemblyPage constructor to rebuild each element
         * of assets.
         */
        public static final Creator<Asset> CREATOR = new Creator<Asset>() {
            @Override
            public Asset createFromParcel(Parcel in) {
                return new Asset(in);
            }

            @Override
            public Asset[] newArray(int size) {
                return new Asset[size];
            }
        };

        @SerializedName("uuid")
        public long uuid;//   number 装配片资源 uuid
        @SerializedName("seq")
        public int seq;//   number 装配片资源顺序
        @SerializedName("source")
        public int source;//   number 资源来源：0-服务器的普通资源； 1-用户本地资源；
        @SerializedName("cover_url")
        public String cover_url;  //string
        @SerializedName("status")
        public int status;    //number 资源状态：0-正常；1-无效；
        @SerializedName("assembly_uuid")
        public long assembly_uuid;//   number 装配片 uuid
        @SerializedName("assembly_page_uuid")
        public long assembly_page_uuid;    //number 装配片分页 uuid
        @SerializedName("moment_uuid")
        public long moment_uuid;//   number
        @SerializedName("media_uuid")
        public long media_uuid;//   number
        @SerializedName("video_start_time")
        public int video_start_time;//   number default: 视频类的资源，为截取的开始时间 (ms)
        @SerializedName("video_end_time")
        public int video_end_time;//   number default: 视频类的资源，为截取的结束时间 (ms)
        @SerializedName("video_segment_duration")
        public int video_segment_duration;//视频类的资源，为截取的时长 (ms)
        @SerializedName("duration")
        public int duration;//number 图片类为轮播时长；视频类为原视频时长 (ms)
        @SerializedName("volume")
        public float volume;//   number default: 音量，取值范围：0-100
        @SerializedName("width")
        public int width;//  number
        @SerializedName("height")
        public int height;//  number

    }

    /**
     * The fields are declared before the constructor here, but the parcel order is nickname,
     * avatar, user_uuid, as written below.
     */
    public static class User  implements Parcelable{
        @SerializedName("nickname")
        public String nickname;   //string
        @SerializedName("avatar")
        public String avatar;  //string
        @SerializedName("user_uuid")
        public long user_uuid; //number

        /**
         * Reads the two strings and then the long, in the order writeToParcel writes them.
         */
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
         * Used by createTypedArrayList in the top-level constructor to rebuild the users list.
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

    public static class AssemblyPage  implements Parcelable{

        /**
         * Reads fifteen values in the order writeToParcel writes them. assets and address sit in
         * the middle, between page_pointer and createTime, so the Asset and Address readers must
         * consume exactly what their writers produced, or the last three longs are read from the
         * wrong offset.
         */
        public AssemblyPage(Parcel in) {
            uuid = in.readLong();
            assembly_uuid = in.readLong();
            type = in.readInt();
            description = in.readString();
            order_mode = in.readInt();
            location_mode = in.readInt();
            display_time = in.readLong();
            time_display_mode = in.readInt();
            sign_user = in.readLong();
            page_pointer = in.readLong();
            // A list written as null by writeTypedList comes back as null here, not as an empty
            // list.
            assets = in.createTypedArrayList(Asset.CREATOR);
            address = (Address) in.readParcelable(Address.class.getClassLoader());
            createTime = in.readLong();
            create_user_uuid = in.readLong();
            update_user_uuid = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uuid);
            dest.writeLong(assembly_uuid);
            dest.writeInt(type);
            dest.writeString(description);
            dest.writeInt(order_mode);
            dest.writeInt(location_mode);
            dest.writeLong(display_time);
            dest.writeInt(time_display_mode);
            dest.writeLong(sign_user);
            dest.writeLong(page_pointer);
            // Writes the element count and then each Asset through its own writeToParcel; a null
            // list writes only a null marker.
            dest.writeTypedList(assets);
            dest.writeParcelable(address, flags);
            dest.writeLong(createTime);
            dest.writeLong(create_user_uuid);
            dest.writeLong(update_user_uuid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by readParcelable in the top-level constructor to rebuild assembly_page.
         */
        public static final Creator<AssemblyPage> CREATOR = new Creator<AssemblyPage>() {
            @Override
            public AssemblyPage createFromParcel(Parcel in) {
                return new AssemblyPage(in);
            }

            @Override
            public AssemblyPage[] newArray(int size) {
                return new AssemblyPage[size];
            }
        };

        @SerializedName("uuid")
        public long uuid;//   number assembly_page_uuid
        @SerializedName("assembly_uuid")
        public long assembly_uuid;//   number
        @SerializedName("type")
        public int type;//   number
        @SerializedName("description")
        public String description;//   string 分页描述
        @SerializedName("order_mode")
        public int order_mode;//   number 0-默认(手动)、1-时间、2-片内随机、3-全部随机
        @SerializedName("location_mode")
        public int location_mode;//   number 0-无、1-显示文本地址、2-显示Logo
        @SerializedName("display_time")
        public long display_time;//   number 设置(绑定)到分页时的时间
        @SerializedName("time_display_mode")
        public int time_display_mode;//   number 0-显示日期、1-显示活动、2-无
        @SerializedName("sign_user")
        public long sign_user;//   number 签名用户
        @SerializedName("page_pointer")
        public long page_pointer;//   number 下一页指针
        @SerializedName("assets")
        public ArrayList<Asset> assets; //   array assembly_asset_objects
        @SerializedName("address")
        public Address address;//   address_object
        @SerializedName("createTime")
        public long createTime;//   number 创建时间
        @SerializedName("create_user_uuid")
        public long create_user_uuid;//   number
        @SerializedName("update_user_uuid")
        public long update_user_uuid;//   number

    }

    /**
     * The single page of this reply; it is null when the key is missing, and that null also
     * survives the parcel round trip.
     */
    @SerializedName("assembly_page")
    public AssemblyPage assembly_page;
    /**
     * Parceled after the page with writeTypedList and rebuilt through User.CREATOR.
     */
    @SerializedName("users")
    public ArrayList<User> users;

    /**
     * Entry point Android uses to rebuild the whole tree; newArray only allocates an array of the
     * requested size, filled with nulls.
     */
    public static final Creator<AssemblyPageResponse> CREATOR = new Creator<AssemblyPageResponse>() {
        @Override
        public AssemblyPageResponse createFromParcel(Parcel in) {
            return new AssemblyPageResponse(in);
        }

        @Override
        public AssemblyPageResponse[] newArray(int size) {
            return new AssemblyPageResponse[size];
        }
    };

}
