// Stand-in for RongCloud IM kit (io.rong.imkit.conversation.ConversationFragment): one conversation's screen:
// its messages (rendered by the registered providers) and an input that sends text; the input is hidden
// while the app disables group chat. Messages arriving while it is in the foreground are read at once.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
    private ConversationIdentifier identifier;
    private boolean groupChatDisabled;
    private boolean foreground = true;
    private final List<UiMessage> uiMessages = new ArrayList<>();
    private RecyclerView list;
    private View inputBar;
    private final RongIMClient.OnReceiveMessageWrapperListener receiveListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            if (identifier != null && message.getConversationType() == identifier.getType()
                    && message.getTargetId().equals(identifier.getTargetId())) {
                if (foreground && isResumed()) {
                    clearMessagesUnreadStatus();
                }
                reload();
            }
            return false;
        }
    };

    /** Reads the extras "ConversationIdentifier" (or "targetId" + "ConversationType") and "disableGroupChat". */
    public static ConversationFragment newInstance(Intent intent) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        identifier = args.getParcelable("ConversationIdentifier");
        if (identifier == null) {
            String type = args.getString("ConversationType", Conversation.ConversationType.PRIVATE.getName());
            identifier = ConversationIdentifier.obtain(
                    Conversation.ConversationType.GROUP.getName().equalsIgnoreCase(type)
                            ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE,
                    args.getString("targetId"), "");
        }
        groupChatDisabled = args.getBoolean("disableGroupChat", false);
        RongIMClient.getInstance().addOnReceiveMessageListener(receiveListener);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new RecyclerView(inflater.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new MessageAdapter());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // This input is a bare text field with a send button that sends only text messages, unlike
        // the kit's input panel, which also offers voice, emoji and plugin entries.
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        final EditText input = new EditText(inflater.getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(inflater.getContext());
        send.setText("\u53d1\u9001");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                RongIMClient.getInstance().sendMessage(identifier.getType(), identifier.getTargetId(), TextMessage.obtain(text));
                input.setText("");
                reload();
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputBar = bar;
        inputBar.setVisibility(groupChatDisabled ? View.GONE : View.VISIBLE);
        reload();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (foreground) {
            clearMessagesUnreadStatus();
        }
    }

    @Override
    public void onDestroy() {
        RongIMClient.getInstance().removeOnReceiveMessageListener(receiveListener);
        super.onDestroy();
    }

    public void becomeBackground() {
        foreground = false;
    }

    public void becomeForeground() {
        foreground = true;
        clearMessagesUnreadStatus();
        reload();
    }

    public void clearMessagesUnreadStatus() {
        if (identifier != null) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(identifier.getType(), identifier.getTargetId());
        }
    }

    /** Group chat was switched on for this family: the input shows. */
    public void enableGroupChat() {
        groupChatDisabled = false;
        if (inputBar != null) {
            inputBar.setVisibility(View.VISIBLE);
        }
    }

    private void reload() {
        uiMessages.clear();
        // The whole history is fetched on every reload, without the kit's paging, which loads
        // older messages in batches as the list is pulled down.
        for (Message message : RongIMClient.getInstance().getHistoryMessages(identifier.getType(), identifier.getTargetId())) {
            UiMessage uiMessage = new UiMessage(message);
            if (RongConfigCenter.conversationConfig().findProvider(uiMessage) >= 0) {
                uiMessages.add(uiMessage);
            }
        }
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
            if (!uiMessages.isEmpty()) {
                list.scrollToPosition(uiMessages.size() - 1);
            }
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final IViewProviderListener<UiMessage> listener = new IViewProviderListener<UiMessage>() {
        };

        private IMessageProvider provider(int viewType) {
            return RongConfigCenter.conversationConfig().getMessageProviders().get(viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return RongConfigCenter.conversationConfig().findProvider(uiMessages.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return provider(viewType).createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            IMessageProvider provider = provider(holder.getItemViewType());
            provider.bindViewHolder(holder, uiMessages.get(position), position, uiMessages, listener);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    provider.onItemClick(holder, uiMessages.get(pos), pos, uiMessages, listener);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                return pos != RecyclerView.NO_POSITION
                        && provider.onItemLongClick(holder, uiMessages.get(pos), pos, uiMessages, listener);
            });
        }

        @Override
        public int getItemCount() {
            return uiMessages.size();
        }
    }
}
