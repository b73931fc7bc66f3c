// Stand-in for RongCloud IM (io.rong.imlib.model.BlockedMessageInfo): a message the service refused to deliver.
package io.rong.imlib.model;

public class BlockedMessageInfo {
    private final Conversation.ConversationType type;
    private final String targetId;
    private final String blockMsgUId;

    public BlockedMessageInfo(Conversation.ConversationType type, String targetId, String blockMsgUId) {
        this.type = type;
        this.targetId = targetId;
        this.blockMsgUId = blockMsgUId;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getBlockMsgUId() {
        return blockMsgUId;
    }
}
