// Stand-in for RongCloud IM kit (io.rong.imkit.config.RongConfigCenter): the kit's configuration.
package io.rong.imkit.config;

public class RongConfigCenter {
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();

    public static ConversationConfig conversationConfig() {
        return CONVERSATION_CONFIG;
    }
}
