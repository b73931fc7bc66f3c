// Stand-in for RongCloud IM kit (io.rong.imkit.config.ConversationConfig): the message providers of the
// conversation screen and its input options.
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationConfig {
    private final List<IMessageProvider> providers = new ArrayList<>();

    ConversationConfig() {
        providers.add(new TextMessageItemProvider());
    }

    /** Providers added later are asked first. */
    public void addMessageProvider(IMessageProvider provider) {
        providers.add(0, provider);
    }

    public List<IMessageProvider> getMessageProviders() {
        return providers;
    }

    /** The provider that renders the message, or -1. */
    public int findProvider(UiMessage message) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(message)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This stub ignores the flag; in the kit it controls the long-press "more" action.
     */
    public void setShowMoreClickAction(boolean showMoreClickAction) {
    }
}
