/*
 * Tokens returned by a login call, both held as raw strings. IdToken and User are Gson-mapped
 * shapes for the claims and user record. LoginResult has no field of either type, so the id_token
 * string must be turned into an IdToken by separate parsing.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    @SerializedName("id_token")
    public String id_token;
    @SerializedName("access_token")
    public String access_token;

    @Override
    public String toString() {
        return "LoginResult{" +
                "id_token='" + id_token + '\'' +
                ", access_token='" + access_token + '\'' +
                '}';
    }

    /**
     * Maps the sub and iss claims plus a nested user object; no code in this class produces an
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
     * Here create_time is a long, while most beans in this package hold timestamps as String, so
     * the JSON value must be numeric.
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
