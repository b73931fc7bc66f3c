/*
 * Shows a tip notification as one line of text taken straight from the message's content, with no
 * click handling and no formatting of its own.
 */
package com.welvetra.recall.android.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.im.message.TipMessage;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class TipMessageItemProvider extends BaseNotificationMessageItemProvider<TipMessage> {
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    private static int THUMB_COMPRESSED_SIZE = 240;
    private Integer minSize = null;
    private Integer maxSize = null;

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_tip_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }


    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TipMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView textView = holder.getView(R.id.rc_text);
        // setText replaces the whole text on every bind, so a recycled row never keeps an earlier
        // tip.
        textView.setText(message.getContent());
    }


    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Only TipMessage content whose isDestruct() is false is matched, so destruct tip messages
        // are never shown by this provider.
        return messageContent instanceof TipMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, TipMessage message) {
        // Returns the same fixed literal as the list summary, without reading the message.
        return new SpannableString("会话列表content位置展示内容");
    }
}
