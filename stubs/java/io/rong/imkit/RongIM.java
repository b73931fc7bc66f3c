// Stand-in for RongCloud IM kit (io.rong.imkit.RongIM): the kit's entry; connects the in-process client
// and keeps the user/group info providers the screens ask.
package io.rong.imkit;

import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private static UserDataProvider.UserInfoProvider userInfoProvider;
    private static UserDataProvider.GroupInfoProvider groupInfoProvider;
    private static boolean cacheUserInfo;
    private static boolean cacheGroupInfo;
    private static final Map<String, UserInfo> userCache = new HashMap<>();
    private static final Map<String, Group> groupCache = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
        userCache.clear();
    }

    public static void setGroupInfoProvider(UserDataProvider.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
        groupCache.clear();
    }

    /**
     * Empty body in this stub, so the given types are ignored and no read receipts are switched
     * on; the kit's own call enables read receipts for those conversation types.
     */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
    }

    /** Asks the app's provider; the answer is kept when the provider was set with caching on. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userCache.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        Group group = groupCache.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroupInfo) {
                groupCache.put(groupId, group);
            }
        }
        return group;
    }
}
