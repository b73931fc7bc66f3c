/*
 * Adjusts Material TabLayout tab views directly. Margins go on the tab views inside the layout's
 * first child, and only on tabs present at the call. A wrapping selection listener keeps the
 * selected tab's title bold and forwards every event.
 */
package com.welvetra.recall.android.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutUtils {

    /**
     * Sets the start and end margin of every tab now in the layout.
     */
    public static void setTabMargins(TabLayout tabLayout, int marginStart, int marginEnd) {
        // The TabLayout's first child is the strip holding one view per tab; the cast assumes that
        // layout.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Each tab view's layout params must be MarginLayoutParams, or the cast throws.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            params.setMarginStart(marginStart);
            params.setMarginEnd(marginEnd);
            tab.setLayoutParams(params);
        }
        tabLayout.requestLayout();
    }

    /**
     * Shows the selected tab's title in bold and passes the selection events on to listener.
     */
    public static void bindBoldTabListener(TabLayout tabLayout, final TabLayout.OnTabSelectedListener listener) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Sets the starting state, so the tab already selected is bold before any event
                // arrives.
                setBold(tab, tab.isSelected());
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setBold(tab, true);
                // listener may be null; the bold change still happens.
                if (listener != null) {
                    listener.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setBold(tab, false);
                if (listener != null) {
                    listener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection keeps the bold state and is only forwarded.
                if (listener != null) {
                    listener.onTabReselected(tab);
                }
            }
        });
    }

    private static void setBold(TabLayout.Tab tab, boolean bold) {
        ViewGroup tabView = tab.view;
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            // Passing a null typeface keeps the view's default family and changes only the style.
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
