/*
 * Presents the moment interaction tabs in a bottom-sheet dialog instead of an activity. onCreate
 * reads the comments, followers and moment id from the fragment arguments. setupContentView then
 * builds the same three tabs with the child fragment manager, links them to the tab strip, opens
 * any requested tab and notifies an optional listener. Builder-style setters store the
 * cancel-outside flag, tag, fragment manager and listener, and showDialog passes the stored
 * manager to show. EventBus handlers rewrite the comment and seen tab titles.
 */
package com.welvetra.recall.android.interact;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.TabLayoutUtils;

import app.payload.CommentAmountParam;
import app.payload.CommentAmountParamK;
import app.payload.SeenAmountParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentInteractDialog extends BaseBottomSheetDialog {
    @Override
    public String getFragmentTag() {
        return fragmentTag;
    }

    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_CANCEL_OUTSIDE = "bottom_cancel_outside";

    private ArrayList<MomentDetailResponse.CommentItem> comments;
    private ArrayList<MomentDetailResponse.Follower> followers;
    private long momentUuid;

    private MomentInteractActivity.MomentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private boolean cancelOutside;
    private String fragmentTag;
    private FragmentManager fragmentManager;
    private OnContentViewListener listener;

    /**
     * Seeds cancelOutside and fragmentTag from the base class, so the getters return the base
     * values until a setter replaces them.
     */
    public MomentInteractDialog() {
        cancelOutside = super.isCancelOutside();
        fragmentTag = super.getFragmentTag();
    }

    /**
     * Stores the manager that showDialog later passes to show.
     */
    public static MomentInteractDialog newInstance(FragmentManager fm) {
        MomentInteractDialog dialog = new MomentInteractDialog();
        dialog.setFragmentManager(fm);
        return dialog;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager nests the tab fragments inside this dialog. The activity's
        // adapter is reused, so the tab order is the same: 0 is comments, 1 is likers, 2 is seen.
        pagerAdapter = new MomentInteractActivity.MomentPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(CommentFragment.newInstance(momentUuid, comments), getString(R.string.moment_interact_tab_comment, comments.size()));
        pagerAdapter.addFragment(LikerFragment.newInstance(followers), getString(R.string.moment_interact_tab_like, followers.size()));
        pagerAdapter.addFragment(SeenFragment.newInstance(momentUuid), getString(R.string.moment_interact_tab_seen_text));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void setupContentView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Requires arguments to be set, as onCreate does. The default of -1 leaves the first tab
        // selected.
        int index = getArguments().getInt("open_moment_interact_activity_tab", -1);
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
        TabLayoutUtils.setTabMargins(tabLayout, DensityUtils.dp2px(22),DensityUtils.dp2px(11));
        // Reads the field into a local so the null check and the call use the same reference. The
        // listener runs only after the pager and tabs are ready.
        OnContentViewListener listener = this.listener;
        if (listener != null)
            listener.onContentViewCreated(view);
    }

    @Override
    public boolean isCancelOutside() {
        return cancelOutside;
    }

    /**
     * Each setter returns this so calls chain, e.g.
     * newInstance(fm).setCancelOutside(true).setListener(l).showDialog().
     */
    public MomentInteractDialog setCancelOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public MomentInteractDialog setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public MomentInteractDialog setFragmentTag(String tag) {
        fragmentTag = tag;
        return this;
    }

    public MomentInteractDialog setListener(OnContentViewListener listen) {
        listener = listen;
        return this;
    }

    /**
     * Shows with the manager from newInstance or setFragmentManager, and returns this dialog as
     * the base type.
     */
    public BaseBottomSheetDialog showDialog() {
        show(fragmentManager);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only cancelOutside is restored from saved state. The tag, manager and listener live only
        // in fields.
        if (savedInstanceState != null) {
            cancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
        // The same argument keys as the activity's intent extras.
        comments = getArguments().getParcelableArrayList("moment_comments");
        followers = getArguments().getParcelableArrayList("moment_followers");
        momentUuid = getArguments().getLong("moment_uuid", -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAmountParam data) {
        // Writes to tabLayout, which is only assigned in setupContentView, so the event must
        // arrive after the content view is set up.
        tabLayout.getTabAt(0).setText(getString(R.string.moment_interact_tab_comment, data.commentAmount));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written before super.onSaveInstanceState, under the key that onCreate reads
        // back.
        outState.putBoolean(KEY_CANCEL_OUTSIDE, cancelOutside);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAmountParamK data) {
        tabLayout.getTabAt(0).setText(getString(R.string.moment_interact_tab_comment, data.commentAmount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeenAmountParam data) {
        // Switches the seen tab from its plain initial text to the counted format.
        tabLayout.getTabAt(2).setText(getString(R.string.moment_interact_tab_seen, data.seenAmount));
    }

    public static class DialogPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public DialogPagerAdapter(FragmentManager fm) {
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

    public interface OnContentViewListener {
        public abstract void onContentViewCreated(View view);
    }

    @Override
    public int getLayoutResId() {
        // Uses the same layout as the activity; setupContentView looks up R.id.viewPager and
        // R.id.tabs in it.
        return R.layout.activity_moment_interact;
    }
}
