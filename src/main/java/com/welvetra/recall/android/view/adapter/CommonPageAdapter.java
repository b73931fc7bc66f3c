/*
 * Keeps an ordered list of fragments as ViewPager pages and notifies the pager after each insert,
 * append, removal or replacement. Page ids follow each fragment's hash code and positions follow
 * its list index. As a result, a page keeps its fragment when others move, and a fragment no
 * longer in the list is reported as gone.
 */
package com.welvetra.recall.android.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonPageAdapter extends FragmentPagerAdapter {

    /**
     * Set only by the three-argument constructor; the one-argument constructor leaves it null.
     */
    private FragmentManager fragmentManager;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 构造
     * @param fm fm
     */
    public CommonPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 构造
     * @param fm fm
     * @param fragmentList fragmentList
     */
    public CommonPageAdapter(FragmentManager fm, int behavior, @NonNull List<Fragment> fragmentList) {
        super(fm, behavior);
        this.fragmentManager = fm;
        // Copies the given list, so later changes to the caller's list do not reach the pager.
        for (Object obj: fragmentList) {
            this.fragments.add((Fragment)obj);
        }
    }

    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds a fragment's tag from this id. Using the fragment's hash
        // instead of its position lets an existing fragment be found again after reordering.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            // Returning the current index moves a page to its new spot; POSITION_NONE makes the
            // pager drop a fragment that was taken out.
            int index = fragments.indexOf(object);
            if (index != -1) {
                return index;
            }
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * 插入到 index 的位置
     * @param index 索引
     * @param fragment 插入的Fragment
     */
    public void insertFragment(int index, Fragment fragment) {
        // Duplicates are ignored here, though addFragment appends without this check.
        if (fragments.contains(fragment)) {
            return;
        }
        fragments.add(index, fragment);
        notifyDataSetChanged();
    }

    /**
     * 追加
     * @param fragment 插入的Fragment
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * 移除
     */
    public void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
        notifyDataSetChanged();
    }

    /**
     * 移除
     */
    public Fragment removeFragmentAt(int index) {
        Fragment fragment = fragments.remove(index);
        notifyDataSetChanged();
        return fragment;
    }

    /**
     * 全部移除
     */
    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    /**
     * 是否此PagerAdapter中包含该Fragment
     */
    public boolean containsFragment(Fragment fragment) {
        return fragments.contains(fragment);
    }

    public List<Fragment> getFragments() {
        // Returns the live list; changing it directly does not notify the pager.
        return fragments;
    }

    public void setFragments(List<Fragment> data) {
        fragments.clear();
        for (int i = 0; i < data.size(); i++) {
            fragments.add(data.get(i));
        }
        notifyDataSetChanged();
    }
}
