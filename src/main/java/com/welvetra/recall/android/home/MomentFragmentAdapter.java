/*
 * Feeds a ViewPager from a fixed list of fragments put together through the nested Builder.
 * getFragment and getPageTitle cast entries to MomentFragment, so every added fragment must be
 * one, or those calls throw ClassCastException.
 */
package com.welvetra.recall.android.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MomentFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * The constructor replaces this list, and the adapter keeps the list it is given rather than a
     * copy.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public MomentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    public MomentFragment getFragment(int position) {
        return ((MomentFragment)fragments.get(position));
    }

    @Override
    public int getCount() {
        // The page count follows the list size at the moment it is asked.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((MomentFragment)fragments.get(position)).getTitle();
    }

    public static class Builder {

        private FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<>();

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder addFragment(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        /**
         * The Builder hands over its own list, so fragments added after build also appear in the
         * adapter. MomentDetailActivity uses a new Builder for each rebuild.
         */
        public MomentFragmentAdapter build() {
            return new MomentFragmentAdapter(fragmentManager, fragments);
        }
    }
}
