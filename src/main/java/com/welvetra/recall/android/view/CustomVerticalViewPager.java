package com.welvetra.recall.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages up and down: touch events reach the pager with x and y swapped, and the
 * page transformer moves each page vertically instead of horizontally. Swiping can be turned off
 * with setCanScroll(false).
 */
public class CustomVerticalViewPager extends ViewPager {

    private boolean canScroll = true;

    public CustomVerticalViewPager(Context context) {
        this(context, null);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new VerticalPageTransformer());
        // This turns off the edge glow, which ViewPager draws on the left and right edges, the
        // wrong ones for vertical paging.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Maps each position onto the other axis in proportion, and changes the event in place. On a
     * 1080 x 1920 view, (108, 1536) becomes (864, 192), and swapping again gives (108, 1536) back.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give the children the event with its own coordinates back.
        swapXY(ev);
        return intercepted;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, the event is neither swapped nor consumed.
        return canScroll && super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Cancel the horizontal slide and slide by the page height instead.
            page.setTranslationX(page.getWidth() * -position);
            // For the next page (position 1), X shifts by minus one width, undoing ViewPager's own
            // slide, and Y shifts by one height, so the page sits right below.
            page.setTranslationY(position * page.getHeight());
        }
    }
}
