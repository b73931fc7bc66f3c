// Stand-in for RongCloud IM kit (io.rong.imkit.conversation.messgelist.provider.IMessageProvider): renders one
// kind of message in the conversation list and summarises it for the conversation list.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.ViewGroup;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public interface IMessageProvider {
    boolean isItemViewType(UiMessage message);

    ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(ViewHolder holder, UiMessage message, int position, List<UiMessage> list,
                        IViewProviderListener<UiMessage> listener);

    boolean onItemClick(ViewHolder holder, UiMessage message, int position, List<UiMessage> list,
                        IViewProviderListener<UiMessage> listener);

    boolean onItemLongClick(ViewHolder holder, UiMessage message, int position, List<UiMessage> list,
                            IViewProviderListener<UiMessage> listener);

    Spannable getSummary(Context context, MessageContent content);
}
