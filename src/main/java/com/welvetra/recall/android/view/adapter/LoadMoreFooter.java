/*
 * Holds the load-more footer's state and maps it onto a bound holder by showing at most one of
 * three text views. The adapter changes the state and then rebinds the row. Binding also keeps the
 * holder, so setHidden can later change the row's visibility directly.
 */
package com.welvetra.recall.android.view.adapter;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class LoadMoreFooter {

    public static final int STATE_NORMAL = 1; // 空闲

    public static final int STATE_LOADING = 2; // 正在加载中

    public static final int STATE_FAIL = 3; // 加载失败

    public static final int STATE_ALL = 4; // 全部加载完成

    public static final int STATE_HIDDEN = 5; // 全部加载完成，但 footer 不显示提示

    private int state = STATE_NORMAL;

    /**
     * Stored in any state, but only applied to the row while the state is all-loaded or hidden.
     */
    private boolean hidden;

    private CommonViewHolder footerHolder;

    @IdRes
    public abstract int getAllTextId();

    @IdRes
    public abstract int getFailTextId();

    @IdRes
    public abstract int getLoadingTextId();

    /**
     * 绑定 footer，根据 state 设置不同 footer 样式
     * @param hasMore 为 false 时，加载中的 footer 不可见
     */
    public void bindFooter(CommonViewHolder footerHolder, boolean hasMore) {
        // The holder is kept before the null check, so a null holder also clears the one setHidden
        // uses.
        this.footerHolder = footerHolder;
        if (footerHolder == null) {
            return;
        }

        // Holders are reused, so an earlier INVISIBLE or GONE is reset first; a later layout pass
        // may collapse the row again.
        footerHolder.itemView.setVisibility(View.VISIBLE);

        switch (state) {
            case STATE_NORMAL:
                footerHolder.setVisible(getLoadingTextId(), false);
                footerHolder.setVisible(getFailTextId(), false);
                footerHolder.setVisible(getAllTextId(), false);
                break;
            case STATE_FAIL:
                footerHolder.setVisible(getLoadingTextId(), false);
                footerHolder.setVisible(getFailTextId(), true);
                footerHolder.setVisible(getAllTextId(), false);
                break;
            case STATE_ALL:
                footerHolder.setVisible(getLoadingTextId(), false);
                footerHolder.setVisible(getFailTextId(), false);
                footerHolder.setVisible(getAllTextId(), true);
                break;
            case STATE_LOADING: {
                // With no more data expected, the row stays INVISIBLE, keeping its height without
                // showing the loading text.
                if (!hasMore) {
                    footerHolder.itemView.setVisibility(View.INVISIBLE);
                }
                footerHolder.setVisible(getLoadingTextId(), true);
                footerHolder.setVisible(getFailTextId(), false);
                footerHolder.setVisible(getAllTextId(), false);
            }
            break;
            case STATE_HIDDEN:
                footerHolder.setVisible(getLoadingTextId(), false);
                footerHolder.setVisible(getFailTextId(), false);
                footerHolder.setVisible(getAllTextId(), false);
                break;
        }
    }

    public abstract @LayoutRes
    int getLayoutId();

    public int getState() {
        return state;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Only a finished footer collapses; in other states the flag is kept but the row is left
        // as it is.
        if (footerHolder != null && (state == STATE_ALL || state == STATE_HIDDEN)) {
            footerHolder.itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setState(int state) {
        // Does not redraw; the caller must notify the adapter so bindFooter runs again.
        this.state = state;
    }

}
