// Stand-in for RongCloud IM (io.rong.imlib.RongIMClient): an in-process IM client. It connects with the
// token the app got from its own server, keeps every conversation's messages in memory, sends (stores
// and echoes) messages, takes incoming ones (insertIncomingMessage, decoded through the registered
// message types) and calls the listeners on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Class<? extends MessageContent>> messageTypes = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener statusListener;
    private IRongCoreListener.MessageBlockListener blockListener;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The app's server issues tokens as "im-&lt;user id&gt;-&lt;secret&gt;"; the user id is read from
     * there. A token of any other form (or an empty one) was not issued and is refused.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        INSTANCE.mainHandler.post(() -> INSTANCE.doConnect(token, callback));
    }

    private synchronized void doConnect(String token, ConnectCallback callback) {
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        // The token is checked locally; the real client sends it to the RongCloud service, which
        // decides whether it is valid.
        String[] parts = TextUtils.isEmpty(token) ? new String[0] : token.split("-", 3);
        if (parts.length != 3 || !"im".equals(parts[0])) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onError(ConnectionErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
            }
            return;
        }
        currentUserId = parts[1];
        if (callback != null) {
            // Always reports success here; the real client can also report DATABASE_OPEN_ERROR.
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Queued messages are only marked sent and nothing is transmitted, while the kit's resend
        // handling sends them again after reconnecting.
        for (List<Message> list : messages.values()) {
            for (Message message : list) {
                if (ResendManager.getInstance().needResend(message.getMessageId())) {
                    message.setSentStatus(Message.SentStatus.SENT);
                    ResendManager.getInstance().removeResendMessage(message.getMessageId());
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(currentUserId);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public void setMessageBlockListener(IRongCoreListener.MessageBlockListener listener) {
        blockListener = listener;
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        synchronized (INSTANCE) {
            for (Class<? extends MessageContent> type : types) {
                MessageTag tag = type.getAnnotation(MessageTag.class);
                if (tag == null) {
                    throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
                }
                INSTANCE.messageTypes.put(tag.value(), type);
            }
        }
    }

    public void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private Message store(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, conversation);
            messages.put(key, new ArrayList<>());
        }
        message.setMessageId(nextMessageId++);
        message.setSentTime(System.currentTimeMillis());
        messages.get(key).add(message);
        conversation.setLatestMessage(message);
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.isRead()) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return message;
    }

    /**
     * Stores the message as sent by the current user. Without a connection it is kept as failed and
     * handed to the ResendManager; the next successful connect sends it.
     */
    public synchronized Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        // This works synchronously and in memory only; the real client sends over the network and
        // reports the outcome through a send callback.
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setRead(true);
        store(message);
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.SENT);
        } else {
            message.setSentStatus(Message.SentStatus.FAILED);
            ResendManager.getInstance().addResendMessage(message.getMessageId());
        }
        return message;
    }

    /**
     * Takes a message that arrived for this user: its content is decoded from the JSON bytes by the
     * type registered under objectName (its byte[] constructor). The receive listeners are called on
     * the main thread. A type that was not registered is refused and reported to the block listener.
     */
    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         String objectName, byte[] data) {
        Class<? extends MessageContent> contentType;
        synchronized (this) {
            contentType = messageTypes.get(objectName);
            if (contentType == null && "RC:TxtMsg".equals(objectName)) {
                contentType = TextMessage.class;
            }
        }
        if (contentType == null) {
            if (blockListener != null) {
                io.rong.imlib.model.BlockedMessageInfo info = new io.rong.imlib.model.BlockedMessageInfo();
                mainHandler.post(() -> blockListener.onMessageBlock(info));
            }
            return null;
        }
        MessageContent content;
        try {
            content = contentType.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot decode " + objectName, e);
        }
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        synchronized (this) {
            store(message);
        }
        mainHandler.post(() -> {
            for (OnReceiveMessageWrapperListener listener : receiveListeners) {
                // left is always 0 and hasPackage and offline are always false here; the real
                // client fills them in from the delivery it received.
                listener.onReceived(message, 0, false, false);
            }
        });
        return message;
    }

    /**
     * All stored messages come back at once; the real call pages through history and answers
     * through a callback.
     */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The conversations, the one with the latest message first. */
    public synchronized List<Conversation> getConversationList() {
        // The list is returned at once; the real client hands it to a result callback.
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime()));
        return list;
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            return;
        }
        for (Message message : messages.get(key)) {
            message.setRead(true);
        }
        conversation.setUnreadMessageCount(0);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED("Connect Success."),
            CONNECTING("Connecting"),
            UNCONNECTED("Unconnected"),
            TOKEN_INCORRECT("Token is incorrect.");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS(0), DATABASE_OPEN_ERROR(33002);

        private final int value;

        DatabaseOpenStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR(IRongCoreEnum.CoreErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.getValue());

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode connectionErrorCode);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** Returns true when the listener consumed the message. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }
}
