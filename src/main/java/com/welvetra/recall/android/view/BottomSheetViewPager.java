package com.welvetra.recall.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for a bottom sheet. A BottomSheetBehavior drags along with the first nested-scrolling
 * view it finds; this pager leaves nested scrolling on only in the page being shown and asks for a
 * new layout, so the sheet follows the list of the current page.
 */
public class BottomSheetViewPager extends ViewPager {

    public BottomSheetViewPager(Context context) {
        this(context, null);
    }

    public BottomSheetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Posted, so the lookup runs after this callback returns instead of inside the
                // page change.
                post(() -> updateScrollingChild(true));
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The sheet's behavior looks for its scrolling child right after this layout.
        if (changed) {
            // false here because requesting a layout from inside onLayout would start yet another
            // pass.
            updateScrollingChild(false);
        }
    }

    private void updateScrollingChild(boolean relayout) {
        View current = getCurrentPage();
        // There are no children yet, so there is nothing to toggle.
        if (current == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Covers the whole subtree of every page, so only views inside the current page can
            // start nested scrolling.
            setNestedScrollingEnabled(child, child == current);
        }
        if (!relayout || !(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        // Every ancestor up to the root is asked to lay out again, so the sheet's behavior looks
        // for its scrolling child anew.
        while (parent != null) {
            parent.requestLayout();
            if (!(parent.getParent() instanceof View)) {
                break;
            }
            parent = (View) parent.getParent();
        }
    }

    /** The page whose left edge lies where the current item is scrolled to. */
    private View getCurrentPage() {
        // Example: item 2, width 1080, no padding, no page margin gives pageLeft 2160.
        int pageLeft = getCurrentItem() * (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin())
                + getPaddingLeft();
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        // The nearest child wins, and on a tie the earlier child is kept.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(child.getLeft() - pageLeft);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private static void setNestedScrollingEnabled(View view, boolean enabled) {
        ViewCompat.setNestedScrollingEnabled(view, enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setNestedScrollingEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
