/*
 * Reply from a logout-related call, with the same shape as LoginResult: two raw token strings plus
 * nested IdToken and User types for the decoded claims. The nested types are not fields of the
 * outer class, so parsing the id_token string into them happens separately.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class LogoutInfoResult {
    @SerializedName("id_token")
    public String id_token;
    @SerializedName("access_token")
    public String access_token;

    /**
     * Builds a debug string that contains both token values.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "id_token='" + id_token + '\'' +
                ", access_token='" + access_token + '\'' +
                '}';
    }

    /**
     * Maps the sub and iss claims and a nested user object. Nothing in this class creates an
     * instance of it.
     */
    public static class IdToken {

        @SerializedName("sub")
        public String sub;
        @SerializedName("iss")
        public String iss;
        @SerializedName("user")
        public User user;
    }

    /**
     * User record with numeric user_uuid and create_time; Gson needs number values in JSON for
     * both.
     */
    public static class User {
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("country_code")
        public String country_code;
        @SerializedName("create_time")
        public long create_time;

        /**
         * Builds a debug string of all six user fields.
         */
        @Override
        public String toString() {
            return "User{" +
                    "mobile='" + mobile + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", user_uuid=" + user_uuid +
                    ", country_code='" + country_code + '\'' +
                    ", create_time=" + create_time +
                    '}';
        }
    }
}
