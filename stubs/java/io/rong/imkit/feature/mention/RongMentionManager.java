// Stand-in for RongCloud IM kit (io.rong.imkit.feature.mention.RongMentionManager): the "@" member list of a
// group conversation comes from the app's provider.
package io.rong.imkit.feature.mention;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IGroupMembersProvider groupMembersProvider;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /** Asks the provider for a group's members; nothing is answered while none is set. */
    public void getGroupMembers(String groupId, IGroupMemberCallback callback) {
        if (groupMembersProvider != null) {
            groupMembersProvider.getGroupMembers(groupId, callback);
        }
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }
}
