/*
 * Fans out the client's message-block callback to any number of listeners held in one shared
 * static list. setMessageBlockListener must be called for added listeners to hear anything. Each
 * block notice is passed to the listeners in the order they were added. The same listener added
 * twice is called twice, and remove drops only its first occurrence.
 */
package io.rong.imkit.conversation;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.BlockedMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageBlockHelper  {
    private static List<IRongCoreListener.MessageBlockListener> messageBlockListeners = new ArrayList<>();
    public static String  ticket;

    public static void addCallback (IRongCoreListener.MessageBlockListener jmLinkCallback) {
        messageBlockListeners.add(jmLinkCallback);
    }

    public static void removeCallback(IRongCoreListener.MessageBlockListener jmLinkCallback) {
        messageBlockListeners.remove(jmLinkCallback);
    }

    public static void setMessageBlockListener() {
        RongIMClient.getInstance().setMessageBlockListener(new IRongCoreListener.MessageBlockListener() {
            @Override
            public void onMessageBlock(BlockedMessageInfo blockedMessageInfo) {
                for (IRongCoreListener.MessageBlockListener block : messageBlockListeners) {
                    block.onMessageBlock(blockedMessageInfo);
                }

            }

        });
    }

}
