/*
 * Gson fills these holders from an assemblies page, and AssemblyItem, with its Assembly, User and
 * Family parts, also travels between screens as a Parcelable. Each Parcelable class reads its
 * fields in the parcel constructor in exactly the order writeToParcel writes them, because a
 * Parcel keeps values without names. Adding a field therefore means adding it at the same position
 * in both methods. AssemblyItem nests the others, so its parcel holds Assembly and User with their
 * class names and the families as a typed list.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the user's assemblies (albums).
 */
public class AssemblyResponse {
    /**
     * Null when the reply has no items key; an empty JSON array gives an empty list.
     */
    @SerializedName("items")
    public ArrayList<AssemblyItem> items;

    /**
     * An assembly with its creator and the families it is shared with; passed between screens as
     * a Parcelable, in the order assembly, user, families.
     */
    public static class AssemblyItem implements Parcelable {
        @SerializedName("assembly")
        public Assembly assembly;
        @SerializedName("user")
        public User user;
        @SerializedName("families")
        public ArrayList<Family> families;
        /**
         * Ticked on the add-to-assembly screen; not from JSON and not parcelled.
         */
        private transient boolean selected;

        /**
         * False for every item fresh from JSON or from a parcel, since the field is transient and
         * writeToParcel never writes it.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Matches writeToParcel: assembly, user, then the typed family list. readParcelable needs
         * each class's loader to rebuild the nested object, and a null written there comes back as
         * null.
         */
        public AssemblyItem(Parcel in) {
            assembly = in.readParcelable(Assembly.class.getClassLoader());
            user = in.readParcelable(User.class.getClassLoader());
            // writeTypedList stores no class name per element, so the list is rebuilt with
            // Family.CREATOR; a null list is read back as null.
            families = in.createTypedArrayList(Family.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(assembly, flags);
            dest.writeParcelable(user, flags);
            dest.writeTypedList(families);
        }

        /**
         * Zero because none of these fields hold file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds the factory through this exact public static field name when unparcelling.
         */
        public static final Creator<AssemblyItem> CREATOR = new Creator<AssemblyItem>() {
            @Override
            public AssemblyItem createFromParcel(Parcel in) {
                return new AssemblyItem(in);
            }

            @Override
            public AssemblyItem[] newArray(int size) {
                return new AssemblyItem[size];
            }
        };
    }

    public static class Assembly implements Parcelable {
        @SerializedName("uuid")
        public long uuid;
        @SerializedName("name")
        public String name;
        @SerializedName("bgm_uuid")
        public long bgm_uuid;
        @SerializedName("cover_urls")
        public ArrayList<String> cover_urls;
        /**
         * 0 all families, 1 the listed families only.
         */
        @SerializedName("visibility")
        public int visibility;
        @SerializedName("asset_amount")
        public int asset_amount;

        /**
         * Reads the same six fields in the same order as writeToParcel; a null cover_urls list
         * survives as null.
         */
        public Assembly(Parcel in) {
            uuid = in.readLong();
            name = in.readString();
            bgm_uuid = in.readLong();
            cover_urls = in.createStringArrayList();
            visibility = in.readInt();
            asset_amount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uuid);
            dest.writeString(name);
            dest.writeLong(bgm_uuid);
            // writeStringList and createStringArrayList pair up, so the covers keep their order.
            dest.writeStringList(cover_urls);
            dest.writeInt(visibility);
            dest.writeInt(asset_amount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Assembly> CREATOR = new Creator<Assembly>() {
            @Override
            public Assembly createFromParcel(Parcel in) {
                return new Assembly(in);
            }

            @Override
            public Assembly[] newArray(int size) {
                return new Assembly[size];
            }
        };
    }

    /**
     * Only the creator's nickname and id, parcelled as a string, then a long.
     */
    public static class User implements Parcelable {
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("user_uuid")
        public long user_uuid;

        public User(Parcel in) {
            nickname = in.readString();
            user_uuid = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nickname);
            dest.writeLong(user_uuid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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

    public static class Family implements Parcelable {
        @SerializedName("family_uuid")
        public long family_uuid;
        @SerializedName("family_name")
        public String family_name;

        /**
         * Empty constructor for building a Family in code, which the Parcel constructor alone
         * would not allow.
         */
        public Family() {
        }

        public Family(Parcel in) {
            family_uuid = in.readLong();
            family_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(family_uuid);
            dest.writeString(family_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Family> CREATOR = new Creator<Family>() {
            @Override
            public Family createFromParcel(Parcel in) {
                return new Family(in);
            }

            @Override
            public Family[] newArray(int size) {
                return new Family[size];
            }
        };
    }
}
