package com.welvetra.recall.android.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentSingleChatListBinding;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.adapter.CommonPageAdapter;

import app.payload.EmptyPayload;
import app.payload.MessagePackageParam;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The private chats with the other members of the current family (MainActivity's first page):
 * the member list, most recently chatted first, and the conversation with the selected member.
 * Use the {@link SingleChatListFragment#newInstance} factory method to create an instance.
 */
public class SingleChatListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    public FragmentSingleChatListBinding binding;
    private CommonPageAdapter pagerAdapter;
    private MemberAdapter memberAdapter;
    private final List<FamilyMemberInfo> members = new ArrayList<>();
    /** Members with private messages not seen yet, by user uuid. */
    private final Set<String> unreadMembers = new HashSet<>();
    /**
     * -1 means no member is selected. The mask then covers the empty conversation area.
     */
    private long selectedUserUuid = -1;
    private long familyUuid = -1;
    private boolean foreground;

    public static SingleChatListFragment newInstance(String param1, String param2) {
        SingleChatListFragment fragment = new SingleChatListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registered for the whole fragment life, not the view life, so events can arrive before
        // the view exists. onEvent checks memberAdapter for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_single_chat_list, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagerAdapter = new CommonPageAdapter(getChildFragmentManager());
        binding.pager.setAdapter(pagerAdapter);

        memberAdapter = new MemberAdapter();
        binding.memberList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.memberList.setAdapter(memberAdapter);

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity turns back to the main page.
                EventBus.getDefault().post(new EmptyPayload());
                Analytics.reportEvent("click_quit_sc", null);
            }
        });
        // Applies a family loaded before the view existed, because updateFamily skips the UI while
        // binding is null.
        showSelectedMember();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called with each loaded family detail: the other members, ordered by members_chat_seq, the
     * selected one kept if still a member, else the first.
     */
    public void updateFamily(long familyUuid, FamilyDetailInfo detailInfo) {
        this.familyUuid = familyUuid;
        members.clear();
        if (detailInfo != null && detailInfo.members != null) {
            long myUuid = UserManager.getInstance().getUserUuid();
            List<FamilyMemberInfo> others = new ArrayList<>();
            for (FamilyMemberInfo member : detailInfo.members) {
                // The current user never appears in the list.
                if (member.user_uuid != myUuid) {
                    others.add(member);
                }
            }
            if (detailInfo.members_chat_seq != null) {
                // Members named in members_chat_seq come first, in that order, and the rest keep
                // their detail order. For example, others [A, B, C] with seq [C, X, A] gives [C,
                // A, B]. Unknown or null uuids are skipped. A repeated uuid matches only once,
                // because the first match is removed from others.
                for (Long uuid : detailInfo.members_chat_seq) {
                    for (int i = 0; i < others.size(); i++) {
                        if (uuid != null && others.get(i).user_uuid == uuid) {
                            members.add(others.remove(i));
                            break;
                        }
                    }
                }
            }
            members.addAll(others);
        }
        // The selection survives a reload only if that uuid is still listed. Otherwise it falls
        // back to the first member, or to -1 for an empty list.
        boolean stillMember = false;
        for (FamilyMemberInfo member : members) {
            if (member.user_uuid == selectedUserUuid) {
                stillMember = true;
                break;
            }
        }
        if (!stillMember) {
            selectedUserUuid = members.isEmpty() ? -1 : members.get(0).user_uuid;
        }
        // Before onViewCreated the adapters are null. The view shows the stored state once it is
        // built.
        if (binding != null) {
            showSelectedMember();
        }
    }

    /**
     * Needs the adapters from onViewCreated. Every call throws away the old conversation page and
     * builds a new one for the selected member.
     */
    private void showSelectedMember() {
        memberAdapter.notifyDataSetChanged();
        pagerAdapter.clearFragments();
        if (selectedUserUuid == -1) {
            binding.maskView.setVisibility(View.VISIBLE);
            return;
        }
        binding.maskView.setVisibility(View.GONE);
        // Showing a member clears that member's red dot. Uuids are kept as decimal strings to
        // match message target ids.
        unreadMembers.remove(Long.toString(selectedUserUuid));

        Intent intent = new Intent();
        ConversationIdentifier id = ConversationIdentifier.obtain(
                Conversation.ConversationType.PRIVATE, Long.toString(selectedUserUuid), "");
        intent.putExtra("targetId", id.getTargetId());
        intent.putExtra("ConversationType", id.getType().getName().toLowerCase());
        intent.putExtra("ConversationIdentifier", id);
        intent.putExtra("disableSystemEmoji", false);
        pagerAdapter.addFragment(ConversationFragment.newInstance(intent));
    }

    public void becomeBackground() {
        foreground = false;
        // Page 0 is the only page, and it always holds the ConversationFragment added in
        // showSelectedMember.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            ((ConversationFragment) pagerAdapter.getItem(0)).becomeBackground();
        }
    }

    public void becomeForeground() {
        foreground = true;
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            ((ConversationFragment) pagerAdapter.getItem(0)).becomeForeground();
        }
    }

    public void clearMessagesUnreadStatus() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            ((ConversationFragment) pagerAdapter.getItem(0)).clearMessagesUnreadStatus();
        }
    }

    /**
     * A private message from a member other than the one shown marks that member with a red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagePackageParam receivedMessageEvent) {
        if (receivedMessageEvent.message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }
        String senderUuid = receivedMessageEvent.message.getTargetId();
        // A message from the member on screen marks nothing while foreground. In the background
        // even that member gets a dot.
        if (foreground && senderUuid.equals(Long.toString(selectedUserUuid))) {
            return;
        }
        // A set, so repeated messages from one sender add nothing. A sender outside members stays
        // invisible until listed.
        unreadMembers.add(senderUuid);
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView name;
            View redDot;

            ViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_avatar);
                name = itemView.findViewById(R.id.tv_name);
                redDot = itemView.findViewById(R.id.red_dot);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_chat_family_member, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FamilyMemberInfo member = members.get(position);
            holder.name.setText(member.nickname);
            Glide.with(holder.itemView).load(member.avatar).transform(new CircleCrop()).into(holder.avatar);
            holder.itemView.setSelected(member.user_uuid == selectedUserUuid);
            holder.redDot.setVisibility(unreadMembers.contains(Long.toString(member.user_uuid)) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the member already selected keeps the current conversation instead
                    // of rebuilding it.
                    if (member.user_uuid == selectedUserUuid) {
                        return;
                    }
                    selectedUserUuid = member.user_uuid;
                    showSelectedMember();
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}
