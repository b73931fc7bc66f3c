/*
 * A ViewPager whose page-change animation length can be fixed and whose paging can be switched
 * off. When it is built with a positive duration, reflection replaces ViewPager's private
 * mScroller with a FixedSpeedScroller that ignores the durations passed to it. Touch handling
 * leaves gestures with more than one finger to the children. While a child has disallowed
 * interception, it briefly re-allows interception for those multi-pointer events.
 */
package com.welvetra.recall.android.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 自定义 viewpager  可控制滚动延时
 *
 */

public class CustomViewPager extends ViewPager {

    //滑动的时间
    private int duration;
    //是否能左右滑动
    private boolean scanScrollEnabled = true;
    //是否中断事件
    private boolean disallowIntercept = false;

    private FixedSpeedScroller fixedScroller = null;

    public CustomViewPager(Context context, int duration) {
        super(context);
        this.duration = duration;
        // With a duration of zero or less, the stock scroller is kept, fixedScroller stays null,
        // and setScrollDuration does nothing.
        if (duration > 0) {
            initScroller();
        }
    }

    public CustomViewPager(Context context, AttributeSet attrs, int duration) {
        super(context, attrs);
        this.duration = duration;
        if (duration > 0) {
            initScroller();
        }
    }

    private void initScroller() {
        //获取ViewPager中的mScroller字段
        try {
            // The name must match ViewPager's private field. If the lookup or the assignment
            // throws, the exception is swallowed and the stock scroller keeps running.
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            //设置允许被访问
            mScrollerField.setAccessible(true);
            //创建自己的Scroller
            fixedScroller = new FixedSpeedScroller(this.getContext(), new DecelerateInterpolator());
            fixedScroller.setDuration(duration);
            //设置新的Scroller给mScroller赋值
            mScrollerField.set(this, fixedScroller);
        } catch (Exception e) {

        }

    }

    /**
     * Both startScroll overloads replace the requested duration with the stored one. For example,
     * after setDuration(800), a snap requested at 300 runs for 800.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * The default of 500 applies only until setDuration is called, and initScroller always
         * calls it.
         */
        private int duration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!scanScrollEnabled) {
            return false;
        }
        // executeKeyEvent handles keys the superclass did not consume, such as arrow keys that
        // change the page.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    //是否中断手势操作  (处理多点触摸)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Interception is allowed just for this dispatch. The override below records each call, so
        // disallowIntercept ends up true again afterwards.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    //拦截事件（处理多点触摸）
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.If we return
         * true, onMotionEvent will be called and we do the actual scrolling there.
         */
        if (ev.getPointerCount() > 1) {
            // Events with more than one pointer are never intercepted, so the multi-touch gesture
            // reaches the child view.
            return false;
        }
        return scanScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    //onTouch事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanScrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Mirrors the flag into a field because dispatchTouchEvent needs to know the current
        // setting.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScrollEnabled = scanScroll;
    }

    /**
     * Has no effect unless initScroller installed a FixedSpeedScroller.
     */
    public void setScrollDuration(int duration) {
        if (fixedScroller == null) {
            return;
        }
        fixedScroller.setDuration(duration);
    }
}
