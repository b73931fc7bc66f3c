/*
 * Supplies the built-in footer layout and the ids of its "all loaded", "failed" and "loading" text
 * views, which LoadMoreFooter shows at most one at a time according to state.
 */
package com.welvetra.recall.android.view.adapter;

import com.welvetra.recall.android.base.R;

public class DefaultLoadMoreFooter extends LoadMoreFooter {
    @Override
    public int getLayoutId() {
        return R.layout.common_loadmore_layout;
    }

    @Override
    public int getAllTextId() {
        return R.id.common_loadmore_tv_all;
    }

    @Override
    public int getFailTextId() {
        return R.id.common_loadmore_tv_fail;
    }

    @Override
    public int getLoadingTextId() {
        return R.id.common_loadmore_tv_loading;
    }

}
