// Stand-in for RongCloud IM kit (io.rong.imkit.feature.mention.RongMentionManager): takes the app's provider of a
// group's "@" member list; the stand-in's conversation screen has no "@" picker that asks it.
package io.rong.imkit.feature.mention;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignored here; the kit stores the provider.
     */
    public void setGroupMembersProvider(IGroupMembersProvider provider) {
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }
}
