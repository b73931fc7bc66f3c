package com.welvetra.recall.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.tabs.TabLayout;
import com.welvetra.recall.android.family.SelectFamilyListActivity;
import com.welvetra.recall.android.message.MessageActivity;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.utils.Analytics;

import app.payload.FamilyNameParam;
import app.payload.NewMsgCountEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainActivity's middle page: the tool bar with the current family, the home tabs (moments,
 * albums) and the messages entry, and the bottom tabs: home, publish (camera) and my page.
 * Use the {@link MainFragment#newInstance} factory method to create an instance.
 */
public class MainFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int REQUEST_SELECT_FAMILY = 301;

    private String mParam1;
    private String mParam2;

    private View toolBar;
    private TabLayout tabs;
    private TextView familyName;
    private View publishTip;
    private View tabHomeLayout;
    private View tabMyLayout;
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private Fragment currentFragment;
    private long familyUuid = -1;
    private int publishTipVisibility = View.GONE;
    private TextView unreadMsgCount;
    private int unreadMsgNum;

    // The messages page asks for a new unread count after it loads, hides or reads messages, and
    // clears it after "all read"; the count shows on the messages entry by the tabs, goes to the
    // page it opens and back to the page's title.
    private final BroadcastReceiver unreadMsgNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear_unread_msg_num_action".equals(intent.getAction())) {
                showUnreadMsgNum(0);
                return;
            }
            loadUnreadMsgNum();
        }
    };

    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolBar = view.findViewById(R.id.tool_bar);
        tabs = view.findViewById(R.id.tabs);
        familyName = view.findViewById(R.id.family_name);
        publishTip = view.findViewById(R.id.publish_tip_iv);
        tabHomeLayout = view.findViewById(R.id.tab_home_layout);
        tabMyLayout = view.findViewById(R.id.tab_my_layout);
        publishTip.setVisibility(publishTipVisibility);
        unreadMsgCount = view.findViewById(R.id.tv_unread_msg_count);
        IntentFilter unreadFilter = new IntentFilter("update_unread_msg_num_action");
        unreadFilter.addAction("clear_unread_msg_num_action");
        ContextCompat.registerReceiver(requireContext(), unreadMsgNumReceiver, unreadFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // the count shows from the start, before the messages page is opened
        loadUnreadMsgNum();
        view.findViewById(R.id.ll_unread_msg_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.putExtra("new_message_num", unreadMsgNum);
                startActivity(intent);
            }
        });

        homeFragment = HomeFragment.newInstance();
        myFragment = MyFragment.newInstance(null, null);
        getChildFragmentManager().beginTransaction()
                .add(R.id.main_fragment_content, homeFragment)
                .add(R.id.main_fragment_content, myFragment)
                .hide(myFragment)
                .commitNow();
        currentFragment = homeFragment;
        tabHomeLayout.setSelected(true);

        tabs.addTab(tabs.newTab().setText(R.string.tab_home));
        tabs.addTab(tabs.newTab().setText(R.string.tab_recall));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                homeFragment.showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        familyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectFamilyListActivity.class);
                intent.putExtra("family_uuid", familyUuid);
                startActivityForResult(intent, REQUEST_SELECT_FAMILY);
            }
        });
        view.findViewById(R.id.iv_single_chat_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFirstPage();
            }
        });
        tabHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(homeFragment);
            }
        });
        tabMyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(myFragment);
            }
        });
        view.findViewById(R.id.tab_publish_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openCameraPublish();
                Map<String, Object> map = new HashMap<>();
                map.put("enter_way", "tab");
                Analytics.reportEvent("enter_camera_publish", map);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FAMILY && resultCode == Activity.RESULT_OK && data != null) {
            FamilyInfo info = data.getParcelableExtra("family_info");
            if (info != null) {
                homeFragment.selectFamily(info);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireContext().unregisterReceiver(unreadMsgNumReceiver);
    }

    private void loadUnreadMsgNum() {
        UserApiRequests.fetchUnreadMsgNum(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer num) {
                showUnreadMsgNum(num == null ? 0 : num);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    private void showUnreadMsgNum(int num) {
        if (unreadMsgCount == null) {
            return;
        }
        unreadMsgNum = num;
        unreadMsgCount.setText(String.valueOf(num));
        unreadMsgCount.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        EventBus.getDefault().post(new NewMsgCountEvent(num));
    }

    private void showFragment(Fragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        getChildFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commitNow();
        currentFragment = fragment;
        tabHomeLayout.setSelected(fragment == homeFragment);
        tabMyLayout.setSelected(fragment == myFragment);
        toolBar.setVisibility(fragment == homeFragment ? View.VISIBLE : View.GONE);
    }

    public View getToolBar() {
        return toolBar;
    }

    public void selectHomeTab() {
        if (homeFragment == null) {
            return;
        }
        showFragment(homeFragment);
        TabLayout.Tab tab = tabs.getTabAt(HomeFragment.PAGE_MOMENTS);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * The family picked on the home (detail null while it has none or before it loaded).
     */
    public void setFamily(long familyUuid, FamilyDetailInfo detailInfo) {
        this.familyUuid = familyUuid;
        if (homeFragment == null) {
            return;
        }
        homeFragment.setFamily(familyUuid, detailInfo);
        familyName.setText(detailInfo == null ? "" : detailInfo.family_name);
        myFragment.loadFamily(getActivity(), familyUuid);
    }

    /**
     * A renamed family: the title shows the new name when it is the family picked on the home.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyNameEvent(FamilyNameParam event) {
        if (event.familyUuid == familyUuid && familyName != null) {
            familyName.setText(event.familyName);
        }
    }

    public void setPublishTipVisibility(int visibility) {
        publishTipVisibility = visibility;
        if (publishTip != null) {
            publishTip.setVisibility(visibility);
        }
    }

    /**
     * The page shown in MainActivity's pager resumes its tab; the others only stay started.
     */
    public void becomeForeground() {
        setCurrentMaxLifecycle(Lifecycle.State.RESUMED);
    }

    public void becomeBackground() {
        setCurrentMaxLifecycle(Lifecycle.State.STARTED);
    }

    private void setCurrentMaxLifecycle(Lifecycle.State state) {
        if (currentFragment == null || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setMaxLifecycle(currentFragment, state);
        transaction.commitAllowingStateLoss();
    }
}
