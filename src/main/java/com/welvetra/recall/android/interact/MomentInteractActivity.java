/*
 * Hosts three tabs for a moment, comments, likers and who has seen it, in a window pinned to the
 * bottom of the screen. onCreate takes the comment list, follower list and moment id from the
 * intent, builds one fragment per tab, links the tab strip to the pager and can jump to a
 * requested tab. While alive it listens on the default EventBus and rewrites tab titles when count
 * events arrive. Those handlers rely on tab indexes 0 and 2 matching the order in which
 * setupViewPager adds the fragments.
 */
package com.welvetra.recall.android.interact;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityMomentInteractBinding;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.TabLayoutUtils;

import app.payload.CommentAmountParam;
import app.payload.SeenAmountParam;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentInteractActivity extends AppCompatActivity {
    private ArrayList<MomentDetailResponse.CommentItem> comments;
    private ArrayList<MomentDetailResponse.Follower> followers;
    private long momentUuid;
    private ActivityMomentInteractBinding binding;
    private MomentPagerAdapter pagerAdapter;

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new MomentPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the tab indexes: 0 is comments, 1 is likers, 2 is seen.
        // Both intent lists must be present because their sizes go into the titles. The seen tab
        // starts with plain text and only gets a count from a later event.
        pagerAdapter.addFragment(CommentFragment.newInstance(momentUuid, comments), getString(R.string.moment_interact_tab_comment, comments.size()));
        pagerAdapter.addFragment(LikerFragment.newInstance(followers), getString(R.string.moment_interact_tab_like, followers.size()));
        pagerAdapter.addFragment(SeenFragment.newInstance(momentUuid), getString(R.string.moment_interact_tab_seen_text));
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every page when there are three, so switching tabs does not destroy
        // and recreate the fragments.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772006, 2130771982);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API level 26 and before super.onCreate; the outcome is only logged.
        if (Build.VERSION.SDK_INT == 26) {
            boolean result = fixOrientation();
            LogUtils.log("fixOrientation result=" + result);
        }

        super.onCreate(savedInstanceState);
        // The binding is created first because the window setup, the pager and the event handlers
        // all read from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_moment_interact);
        binding.setLifecycleOwner(this);
        comments = getIntent().getParcelableArrayListExtra("moment_comments");
        followers = getIntent().getParcelableArrayListExtra("moment_followers");
        momentUuid = getIntent().getLongExtra("moment_uuid", -1);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        overridePendingTransition(2130771981, 2130772006);
        setupViewPager(binding.viewPager);
        binding.tabs.setupWithViewPager(binding.viewPager);
        binding.tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The default of -1 leaves the pager on page 0. A caller can pass 0 to 2 to open the
        // comments, likers or seen tab.
        int index = getIntent().getIntExtra("open_moment_interact_activity_tab", -1);
        if (index >= 0) {
            binding.viewPager.setCurrentItem(index);
        }
        // Applied after setupWithViewPager has created the tabs, so the margins reach every tab.
        TabLayoutUtils.setTabMargins(binding.tabs, DensityUtils.dp2px(22),DensityUtils.dp2px(11));
        // Registered last, after the binding exists, because the handlers write into binding.tabs.
        // It is unregistered in onDestroy before super.onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 通过反射将屏幕方向重置为SCREEN_ORIENTATION_UNSPECIFIED。
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so position n
     * maps to the nth fragment and its title. Fragments must be added before the adapter is
     * attached.
     */
    public static class MomentPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public MomentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAmountParam data) {
        // Delivered on the main thread. Replaces the title of tab 0 with the new count; a
        // commentAmount of 5 formats the comment title with 5.
        binding.tabs.getTabAt(0).setText(getString(R.string.moment_interact_tab_comment, data.commentAmount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeenAmountParam data) {
        // Switches the seen tab from its plain initial text to the counted format.
        binding.tabs.getTabAt(2).setText(getString(R.string.moment_interact_tab_seen, data.seenAmount));
    }
}
