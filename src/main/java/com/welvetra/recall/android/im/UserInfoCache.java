/*
 * Keeps process-wide lookup tables that map id strings to IM user and group profiles. They are
 * filled from family data and seeded with the signed-in user's own profile when the class is first
 * loaded. Both tables are keyed by the decimal text of a long uuid, so lookups must use that same
 * form; for example, uuid 1024 is stored and found under "1024".
 */
package com.welvetra.recall.android.im;

import android.net.Uri;

import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.UserManager;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoCache {
    private static Map<String, UserInfo> id2userInfo = new HashMap<>();
    private static Map<String, Group> id2group = new HashMap<>();

    static {
        // Runs once, on first use of the class, so the seed entry holds whatever UserManager
        // reports at that moment.
        String userId = Long.toString(UserManager.getInstance().getUserUuid());
        id2userInfo.put(userId, new UserInfo(userId, UserManager.getInstance().getNickname(), Uri.parse(UserManager.getInstance().getAvatar())));
    }

    public static Group getGroupInfo(String groupId) {
        // Returns null for any id that no putGroup call has stored.
        return id2group.get(groupId);
    }

    public static UserInfo getUserInfo(String userId) {
        return id2userInfo.get(userId);
    }

    public static void putGroup(FamilyInfo familyInfo) {
        String groupId = Long.toString(familyInfo.family_uuid);
        id2group.put(groupId, new Group(groupId, familyInfo.family_name, Uri.parse(familyInfo.family_avatar)));
    }

    public static void putUserInfo(List<FamilyMemberInfo> members) {
        for (FamilyMemberInfo info : members) {
            String userId = Long.toString(info.user_uuid);
            id2userInfo.put(userId, new UserInfo(userId, info.nickname, Uri.parse(info.avatar)));
        }
    }

    public static void putGroup(FamilyDetailInfo familyDetailInfo) {
        String groupId = Long.toString(familyDetailInfo.family_uuid);
        id2group.put(groupId, new Group(groupId, familyDetailInfo.family_name, Uri.parse(familyDetailInfo.family_avatar)));
    }
}
