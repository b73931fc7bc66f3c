/*
 * Hosts a family group conversation inside a ViewPager. onViewCreated creates the pager adapter,
 * and showFamilyChat then puts one conversation fragment for the family's group id into it. The
 * foreground, background and unread-status methods pass the call on to that page, read back as
 * item 0. The fragment stays registered on EventBus from onCreate to onDestroy, so it can turn on
 * group chat when a matching enable message arrives. The back button posts a quit event instead of
 * closing anything itself.
 */
package com.welvetra.recall.android.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentGroupChatListBinding;
import com.welvetra.recall.android.im.message.GroupChatEnableMessage;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.view.adapter.CommonPageAdapter;

import app.payload.MessagePackageParam;
import event.QuitGroupChatEvent;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GroupChatListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GroupChatListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Filled in onCreateView and used from onViewCreated on. It is null before the view exists.
     */
    public FragmentGroupChatListBinding binding;
    /**
     * Created in setupViewPager from onViewCreated. showFamilyChat, becomeForeground,
     * clearMessagesUnreadStatus and onEvent use it without a null check, so they rely on the view
     * having been created. Only becomeBackground checks for null.
     */
    private CommonPageAdapter pagerAdapter;
    /**
     * Set by showFamilyChat; onEvent compares incoming message targets against its family_uuid.
     */
    private FamilyDetailInfo familyDetail;
    private int currentPage = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GroupChatListFragment.
     */
    public static GroupChatListFragment newInstance(String param1, String param2) {
        GroupChatListFragment fragment = new GroupChatListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager nests the conversation pages under this fragment's own
        // lifecycle.
        pagerAdapter = new CommonPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                currentPage = index;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        viewPager.setOffscreenPageLimit(1);
    }

    public void becomeBackground() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            // The cast relies on page 0 being a ConversationFragment, which is the only kind
            // showFamilyChat adds.
            ConversationFragment fragment = (ConversationFragment) pagerAdapter.getItem(0);
            fragment.becomeBackground();
        }
    }

    public void becomeForeground() {
        if (pagerAdapter.getCount() > 0) {
            ConversationFragment fragment = (ConversationFragment) pagerAdapter.getItem(0);
            fragment.becomeForeground();
        }
    }

    public void showFamilyChat(long familyUuid, FamilyDetailInfo detailInfo) {
        familyDetail = detailInfo;
        // The adapter is cleared before the one new conversation is added, so the methods that
        // read item 0 address this family's chat.
        pagerAdapter.clearFragments();

        // The title is the family name when group chat is on, and the notify string otherwise. The
        // same flag, inverted, is passed to the conversation as disableGroupChat.
        if (detailInfo.im_group_enabled) {
            binding.tvTitle.setText(detailInfo.family_name);
        } else {
            binding.tvTitle.setText(getText(R.string.notify));
        }

        Intent intent = new Intent();
        // The target id is the family uuid in decimal, so uuid 42 becomes "42". This is the same
        // string onEvent compares message target ids against.
        ConversationIdentifier id = ConversationIdentifier.obtain(
                Conversation.ConversationType.GROUP, Long.toString(familyUuid), "");

        intent.putExtra("targetId", id.getTargetId());
        // The conversation type is passed as its lowercased name alongside the full identifier
        // object.
        intent.putExtra("ConversationType", id.getType().getName().toLowerCase());
        intent.putExtra("ConversationIdentifier", id);
        intent.putExtra("disableSystemEmoji", false);
        intent.putExtra("disableGroupChat", !detailInfo.im_group_enabled);
        pagerAdapter.addFragment(ConversationFragment.newInstance(intent));
    }

    public void clearMessagesUnreadStatus() {
        if (pagerAdapter.getCount() > 0) {
            ConversationFragment fragment = (ConversationFragment) pagerAdapter.getItem(0);
            fragment.clearMessagesUnreadStatus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Registration follows the fragment's lifetime rather than its view's, so events can be
        // delivered while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_group_chat_list, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It acts only on group messages whose target id matches the shown
     * family and whose content is a GroupChatEnableMessage, and then switches group chat on in the
     * open conversation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagePackageParam receivedMessageEvent) {
        if (receivedMessageEvent.message.getConversationType() == Conversation.ConversationType.GROUP) {
            if (familyDetail != null && receivedMessageEvent.message.getTargetId()
                    .equals(Long.toString(familyDetail.family_uuid))) {
                if (receivedMessageEvent.message.getContent() instanceof GroupChatEnableMessage) {
                    if (pagerAdapter.getCount() > 0) {
                        ConversationFragment fragment = (ConversationFragment) pagerAdapter.getItem(0);
                        fragment.enableGroupChat();
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting QuitGroupChatEvent hands closing the chat to whichever subscriber
                // handles it, and the click is then reported to analytics.
                EventBus.getDefault().post(new QuitGroupChatEvent());
                Analytics.reportEvent("click_quit_gc", null);
            }
        });

        setupViewPager(binding.viewPager);
    }
}
