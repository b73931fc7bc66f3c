/*
 * Feeds the view pager a fixed list of fragments built in page order by Builder. getItem hands out
 * entries by index, while instantiateItem replaces each entry with the fragment the pager actually
 * attached. That keeps getChildFragment and getPageTitle pointing at live instances. Both cast to
 * ChildPhotoFragment, so every entry must be of that type.
 */
package com.welvetra.recall.android.home.view;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChildPhotoFragmentAdapter extends FragmentStatePagerAdapter {
  /**
   * The constructor swaps in the caller's list itself, so instantiateItem writes into the
   * Builder's list.
   */
  private List<Fragment> fragments = new ArrayList<>();

  public ChildPhotoFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  /**
   * After the activity is recreated the pager shows the fragments it restored, not the new ones
   * given here, so the list takes the one actually shown.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    fragments.set(position, fragment);
    return fragment;
  }

  /**
   * The activity uses this to reach the live fragment for a page when the selection changes.
   */
  public ChildPhotoFragment getChildFragment(int position) {
    return (ChildPhotoFragment) fragments.get(position);
  }

  @Override public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return ((ChildPhotoFragment) fragments.get(position)).getTitle();
  }

  /**
   * Fragments are added in order, so each one's index is its page position.
   */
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

    public ChildPhotoFragmentAdapter build() {
      return new ChildPhotoFragmentAdapter(fragmentManager, fragments);
    }
  }
}
