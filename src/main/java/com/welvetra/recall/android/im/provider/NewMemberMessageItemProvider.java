/*
 * Shows a notification row saying that a user joined a family. The username is drawn as an orange,
 * clickable span, followed by the localized joined text. Tapping the name asks HomeFragment
 * whether that user belongs to the message's family. If so, it opens a private conversation with
 * the user. If not, it shows a one-button dialog titled with the add-failed string. When
 * HomeFragment has no instance, a tap does nothing.
 */
package com.welvetra.recall.android.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvetra.recall.android.HomeFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.im.message.NewMemberMessage;
import com.welvetra.recall.android.view.ConfirmDialog2;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class NewMemberMessageItemProvider extends BaseNotificationMessageItemProvider<NewMemberMessage> {
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    private static int THUMB_COMPRESSED_SIZE = 240;
    private Integer minSize = null;
    private Integer maxSize = null;

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_new_member_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }


    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, NewMemberMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView textView = holder.getView(R.id.rc_text);
        // The text is cleared first because the rest of this method appends to it. Without this, a
        // recycled row would pile up earlier names and joined texts.
        textView.setText("");
        String username = message.getUsername();
        // The span covers the whole username, from 0 to its length, so the entire name is the tap
        // target.
        SpannableString sp = new SpannableString(username);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Family membership is checked each time the name is tapped, not once at bind
                // time, so the result follows HomeFragment's state at that moment.
                if(HomeFragment.getInstance() != null) {
                    if(HomeFragment.getInstance().isUserInFamily(message.getFamilyUuid(), message.getUserUuid())) {
                        // The target id of the private conversation is the user uuid in decimal
                        // form, with an empty channel id.
                        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Conversation.ConversationType.PRIVATE, Long.toString(message.getUserUuid()), "");
                        RouteUtils.routeToConversationActivity(textView.getContext(),  conversationIdentifier);
                    }else {
                        // The dialog has only a positive button, and that button only dismisses
                        // it.
                        ConfirmDialog2 appDialog = new ConfirmDialog2(textView.getContext());
                        appDialog.setTitle(R.string.add_failed);
                        appDialog.setPositiveButtonText(com.welvetra.recall.android.base.R.string.all_right);
                        appDialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                appDialog.dismiss();
                            }
                        });
                        appDialog.show();
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with the orange1 color and no underline.
                ds.setColor(textView.getContext().getResources().getColor(R.color.orange1));
                ds.setUnderlineText(false); // 取消下划线
            }
        }, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The joined text is appended after the span, so it is shown as plain text and does not
        // respond to taps.
        textView.append(sp);
        textView.append(textView.getContext().getResources().getString(R.string.joined_family));
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Accepts only NewMemberMessage content whose isDestruct() is false.
        return messageContent instanceof NewMemberMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, NewMemberMessage message) {
        // The list summary is this fixed literal for every message, whatever its username or
        // family.
        return new SpannableString("会话列表content位置展示内容");
    }
}
