// Stand-in for RongCloud IM kit (io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider): a
// message row: sender name, the content view the subclass makes and binds, a warning mark for a failed
// send and a read mark; sent messages lie on the right, received ones on the left.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public abstract class BaseMessageItemProvider<T extends MessageContent> implements IMessageProvider {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list,
                                           IViewProviderListener<UiMessage> listener);

    protected boolean onItemLongClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list,
                                      IViewProviderListener<UiMessage> listener) {
        return false;
    }

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract Spannable getSummarySpannable(Context context, T t);

    protected boolean checkViewsValid(View... views) {
        for (View view : views) {
            if (view == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isItemViewType(UiMessage message) {
        return isMessageViewType(message.getMessage().getContent());
    }

    /** The row holder; the content holder the subclass made is kept in its tag. */
    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int pad = ScreenUtils.dip2px(context, 8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The only sender mark here is this name text, which showPortrait toggles; the stub draws
        // no portrait image, whereas the kit shows the sender's avatar beside the message.
        TextView name = new TextView(context);
        name.setTextSize(12);
        row.addView(name);
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        TextView warning = new TextView(context);
        warning.setText("!");
        warning.setTextColor(0xffff3b30);
        warning.setPadding(pad, 0, pad, 0);
        line.addView(warning);
        ViewHolder content = onCreateMessageContentViewHolder(line, viewType);
        line.addView(content.itemView);
        TextView readMark = new TextView(context);
        readMark.setTextSize(10);
        readMark.setText("\u2713");
        readMark.setPadding(pad / 2, 0, 0, 0);
        line.addView(readMark);
        row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(context, row);
        row.setTag(new View[]{name, line, warning, readMark});
        line.setTag(content);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        View[] parts = (View[]) holder.itemView.getTag();
        TextView name = (TextView) parts[0];
        LinearLayout line = (LinearLayout) parts[1];
        boolean sent = uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = mConfig.centerInHorizontal;
        line.setGravity(Gravity.CENTER_VERTICAL | (center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START));
        name.setGravity(sent ? Gravity.END : Gravity.START);
        UserInfo sender = RongIM.getInstance().getUserInfo(uiMessage.getMessage().getSenderUserId());
        name.setVisibility(mConfig.showPortrait && !center ? View.VISIBLE : View.GONE);
        name.setText(sender != null ? sender.getName() : uiMessage.getMessage().getSenderUserId());
        ViewHolder content = (ViewHolder) line.getTag();
        bindMessageContentViewHolder(content, holder, (T) uiMessage.getMessage().getContent(), uiMessage, position, list, listener);
        parts[2].setVisibility(mConfig.showWarning && uiMessage.getState() == UiMessage.STATE_ERROR ? View.VISIBLE : View.GONE);
        parts[3].setVisibility(mConfig.showReadState && sent && uiMessage.getMessage().getSentStatus() == Message.SentStatus.READ
                ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onItemClick(ViewHolder holder, UiMessage message, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        return onItemClick((ViewHolder) ((View) ((View[]) holder.itemView.getTag())[1]).getTag(),
                (T) message.getMessage().getContent(), message, position, list, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onItemLongClick(ViewHolder holder, UiMessage message, int position, List<UiMessage> list,
                                   IViewProviderListener<UiMessage> listener) {
        return onItemLongClick((ViewHolder) ((View) ((View[]) holder.itemView.getTag())[1]).getTag(),
                (T) message.getMessage().getContent(), message, position, list, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Spannable getSummary(Context context, MessageContent content) {
        return getSummarySpannable(context, (T) content);
    }
}
