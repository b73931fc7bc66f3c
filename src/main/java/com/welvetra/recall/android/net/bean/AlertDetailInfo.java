/*
 * Holds one reminder's full detail as Gson reads it from the server: the family link, the
 * advance_remind_seconds list, and lists of users and families. Android can pass all of it between
 * components as a Parcel. Each nested type writes its fields and reads them back in the same
 * order. The outer writeToParcel sends reminder, family member, the advance_remind_seconds list,
 * users and families in the order the Parcel constructor reads them. Reminder embeds an Address
 * and an EventTime parcelable, so changing the layout of either changes the data Reminder's
 * constructor must read.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlertDetailInfo implements Parcelable {
    @SerializedName("reminder")
    public Reminder reminder;

    @SerializedName("reminder_family_member")
    public ReminderFamilyMember reminder_family_member;

    @SerializedName("advance_remind_seconds")
    public ArrayList<Integer> advance_remind_seconds = new ArrayList<>();

    @SerializedName("users")
    public ArrayList<User> users;

    @SerializedName("families")
    public ArrayList<Family> families;

    /**
     * Not part of the Parcel layout, so a copy rebuilt by CREATOR holds 0 here.
     */
    public long set_status_reminder_uuid;

    /**
     * Declaring the Parcel constructor removed Java's implicit default, so this empty one is
     * needed for plain construction; Gson also uses a no-argument constructor when one exists.
     */
    public AlertDetailInfo() {
    }

    public AlertDetailInfo(Parcel in) {
        // Read first because writeToParcel writes reminder first; Reminder's class loader lets
        // readParcelable resolve Reminder.CREATOR.
        reminder = in.readParcelable(Reminder.class.getClassLoader());
        reminder_family_member = in.readParcelable(ReminderFamilyMember.class.getClassLoader());
        // Unchecked cast: readSerializable returns what writeSerializable stored, an ArrayList
        // here, or null if the list was null.
        advance_remind_seconds = (ArrayList<Integer>) in.readSerializable();
        // User.CREATOR rebuilds each element; a list written as null by writeTypedList comes back
        // null rather than empty.
        users = in.createTypedArrayList(User.CREATOR);
        families = in.createTypedArrayList(Family.CREATOR);
    }

    public static final Creator<AlertDetailInfo> CREATOR = new Creator<AlertDetailInfo>() {
        @Override
        public AlertDetailInfo createFromParcel(Parcel in) {
            return new AlertDetailInfo(in);
        }

        @Override
        public AlertDetailInfo[] newArray(int size) {
            return new AlertDetailInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AlertDetailInfo{" +
                "reminder=" + reminder +
                ", reminder_family_member=" + reminder_family_member +
                ", advance_remind_seconds=" + advance_remind_seconds +
                ", users=" + users +
                ", families=" + families +
                ", set_status_reminder_uuid=" + set_status_reminder_uuid +
                '}';
    }

    /**
     * Core reminder record; its address and event_time are themselves Parcelable, so their data is
     * nested inside this object's own parcel data.
     */
    public static class Reminder implements Parcelable {
        @SerializedName("reminder_uuid")
        public long reminder_uuid;

        @SerializedName("title")
        public String title;

        @SerializedName("type")
        public int type;

        @SerializedName("status")
        public int status;

        @SerializedName("calendar_type")
        public int calendar_type;

        @SerializedName("repetition_frequency")
        public int repetition_frequency;

        @SerializedName("remark")
        public String remark;

        @SerializedName("location")
        public String location;

        @SerializedName("address")
        public Address address;

        @SerializedName("reminder_time")
        public long reminder_time;

        @SerializedName("event_time")
        public EventTime event_time;

        @SerializedName("user")
        public long user;

        /**
         * Kept next to the Parcel constructor because declaring that constructor removes Java's
         * implicit no-argument one.
         */
        public Reminder() {
        }

        @Override
        public String toString() {
            return "Reminder{" +
                    "reminder_uuid=" + reminder_uuid +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    ", status=" + status +
                    ", calendar_type=" + calendar_type +
                    ", repetition_frequency=" + repetition_frequency +
                    ", remark='" + remark + '\'' +
                    ", location='" + location + '\'' +
                    ", address=" + address +
                    ", reminder_time=" + reminder_time +
                    ", event_time=" + event_time +
                    '}';
        }

        /**
         * Fields are read in the exact order writeToParcel writes them: uuid, title, type, status,
         * calendar, repetition, remark, location, address, time, event time, user.
         */
        public Reminder(Parcel in) {
            reminder_uuid = in.readLong();
            title = in.readString();
            type = in.readInt();
            status = in.readInt();
            calendar_type = in.readInt();
            repetition_frequency = in.readInt();
            remark = in.readString();
            location = in.readString();
            // Address's class loader lets readParcelable locate Address.CREATOR; an address
            // written as null reads back null.
            address = in.readParcelable(Address.class.getClassLoader());
            reminder_time = in.readLong();
            event_time = in.readParcelable(EventTime.class.getClassLoader());
            user = in.readLong();
        }

        public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel in) {
                return new Reminder(in);
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(reminder_uuid);
            dest.writeString(title);
            dest.writeInt(type);
            dest.writeInt(status);
            dest.writeInt(calendar_type);
            dest.writeInt(repetition_frequency);
            dest.writeString(remark);
            dest.writeString(location);
            // writeParcelable records the class name before the fields, which is what lets the
            // matching readParcelable pick Address.CREATOR.
            dest.writeParcelable(address, flags);
            dest.writeLong(reminder_time);
            dest.writeParcelable(event_time, flags);
            dest.writeLong(user);
        }
    }

    /**
     * The time of the event as six separate ints, parcelled in declaration order from year to
     * second.
     */
    public static class EventTime implements Parcelable {
        @SerializedName("year")
        public int year;

        @SerializedName("month")
        public int month;

        @SerializedName("day")
        public int day;

        @SerializedName("hour")
        public int hour;

        @SerializedName("minute")
        public int minute;

        @SerializedName("second")
        public int second;

        public EventTime() {
        }

        @Override
        public String toString() {
            return "EventTime{" +
                    "year=" + year +
                    ", month=" + month +
                    ", day=" + day +
                    ", hour=" + hour +
                    ", minute=" + minute +
                    ", second=" + second +
                    '}';
        }

        public EventTime(Parcel in) {
            year = in.readInt();
            month = in.readInt();
            day = in.readInt();
            hour = in.readInt();
            minute = in.readInt();
            second = in.readInt();
        }

        public static final Creator<EventTime> CREATOR = new Creator<EventTime>() {
            @Override
            public EventTime createFromParcel(Parcel in) {
                return new EventTime(in);
            }

            @Override
            public EventTime[] newArray(int size) {
                return new EventTime[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(day);
            dest.writeInt(hour);
            dest.writeInt(minute);
            dest.writeInt(second);
        }
    }

    /**
     * Links a reminder to a user and a family. Its Parcel layout puts family_uuid before
     * user_uuid, the reverse of the field order, and the Parcel constructor follows that same
     * order.
     */
    public static class ReminderFamilyMember implements Parcelable {
        @SerializedName("user_uuid")
        public long user_uuid;

        @SerializedName("family_uuid")
        public long family_uuid;

        public ReminderFamilyMember() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Both ids are longs, so swapping the order on one side only would fail silently and
            // exchange the two values.
            dest.writeLong(family_uuid);
            dest.writeLong(user_uuid);
        }

        public ReminderFamilyMember(Parcel in) {
            family_uuid = in.readLong();
            user_uuid = in.readLong();
        }

        public static final Creator<ReminderFamilyMember> CREATOR = new Creator<ReminderFamilyMember>() {
            @Override
            public ReminderFamilyMember createFromParcel(Parcel in) {
                return new ReminderFamilyMember(in);
            }

            @Override
            public ReminderFamilyMember[] newArray(int size) {
                return new ReminderFamilyMember[size];
            }
        };


    }


    /**
     * A minimal user profile. It has only the Parcel constructor, so Java code cannot call new
     * User().
     */
    public static class User implements Parcelable {
        @SerializedName("user_uuid")
        public long user_uuid;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("avatar")
        public String avatar;

        public User(Parcel in) {
            user_uuid = in.readLong();
            nickname = in.readString();
            avatar = in.readString();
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(user_uuid);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }
    }

    /**
     * A family summary with a flag for the default family; the flag travels through the Parcel as
     * one byte.
     */
    public static class Family implements Parcelable {
        @SerializedName("family_uuid")
        public long family_uuid;

        @SerializedName("family_name")
        public String family_name;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("as_default")
        public boolean as_default;

        public Family() {
        }

        public Family(Parcel in) {
            family_uuid = in.readLong();
            family_name = in.readString();
            avatar = in.readString();
            // Any non-zero byte means true; writeToParcel writes 1 for true and 0 for false, so
            // true round-trips as 1 != 0.
            as_default = in.readByte() != 0;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(family_uuid);
            dest.writeString(family_name);
            dest.writeString(avatar);
            dest.writeByte((byte) (as_default ? 1 : 0));
        }
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable handles null, so a null reminder or family member is written and read
        // back as null.
        dest.writeParcelable(reminder, flags);
        dest.writeParcelable(reminder_family_member, flags);
        // Written as a Serializable object, not as ints, so the Parcel constructor must read it
        // with readSerializable and cast.
        dest.writeSerializable(advance_remind_seconds);
        // writeTypedList writes each element's fields but not its class name, which is why the
        // constructor needs the element CREATOR to read them.
        dest.writeTypedList(users);
        dest.writeTypedList(families);
    }
}
