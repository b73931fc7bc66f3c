// Stand-in for RongCloud IM kit (io.rong.imkit.conversationlist.ConversationListFragment): the conversation
// list: name (from the app's user/group info), latest message summary and unread count; a tap opens the
// conversation.
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private final List<Conversation> conversations = new ArrayList<>();
    private RecyclerView list;
    private final RongIMClient.OnReceiveMessageWrapperListener receiveListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            reload();
            return false;
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is one TextView with the name, unread count and summary; the kit's
                // conversation row also shows a portrait and the time of the latest message.
                TextView row = new TextView(parent.getContext());
                int pad = ScreenUtils.dip2px(parent.getContext(), 16);
                row.setPadding(pad, pad, pad, pad);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(parent.getContext(), row);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                Conversation conversation = conversations.get(position);
                StringBuilder text = new StringBuilder(title(conversation));
                if (conversation.getUnreadMessageCount() > 0) {
                    text.append(" (").append(conversation.getUnreadMessageCount()).append(')');
                }
                CharSequence summary = summary(conversation.getLatestMessage());
                ((TextView) holder.itemView).setText(summary == null ? text : text.append('\n').append(summary));
                holder.itemView.setOnClickListener(v -> RouteUtils.routeToConversationActivity(v.getContext(),
                        ConversationIdentifier.obtain(conversation.getConversationType(), conversation.getTargetId(), "")));
            }

            @Override
            public int getItemCount() {
                return conversations.size();
            }
        });
        RongIMClient.getInstance().addOnReceiveMessageListener(receiveListener);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded here and on each received message; the kit's fragment keeps it
        // current through its own view model instead.
        reload();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnReceiveMessageListener(receiveListener);
        super.onDestroyView();
    }

    private String title(Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(conversation.getTargetId());
            return group != null ? group.getName() : conversation.getTargetId();
        }
        UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return user != null ? user.getName() : conversation.getTargetId();
    }

    private CharSequence summary(Message message) {
        if (message == null) {
            return null;
        }
        int index = RongConfigCenter.conversationConfig().findProvider(new UiMessage(message));
        return index < 0 ? null : RongConfigCenter.conversationConfig().getMessageProviders().get(index)
                .getSummary(getContext(), message.getContent());
    }

    private void reload() {
        conversations.clear();
        conversations.addAll(RongIMClient.getInstance().getConversationList());
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
