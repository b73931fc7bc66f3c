// Stand-in for RongCloud IM kit (io.rong.imkit.model.UiMessage): a message as a row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UiMessage {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_PROGRESS = 2;

    private final Message message;
    private int progress;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getObjectName() {
        return message.getObjectName();
    }

    public int getState() {
        switch (message.getSentStatus()) {
            case SENDING:
                return STATE_PROGRESS;
            case FAILED:
                return STATE_ERROR;
            default:
                return STATE_NORMAL;
        }
    }

    /**
     * Never set in this stub, so always 0; the kit updates it during media uploads.
     */
    public int getProgress() {
        return progress;
    }
}
