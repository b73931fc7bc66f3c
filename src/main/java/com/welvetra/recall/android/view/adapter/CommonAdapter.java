/*
 * Adapts a list of items to a RecyclerView. When load-more is enabled and the list is not empty,
 * it appends one footer row at position data size. Binding a row near the end moves the footer to
 * loading and calls the listener once. The caller then reports the outcome through showAllLoaded,
 * showLoadMoreFailed, setLoadMoreIdle or hideLoadMoreFooter, each of which clears the loading flag
 * and redraws the footer. Subclasses supply item holders and binding, a LoadMoreFooter supplies
 * the footer's layout and look, and a layout listener on the attached RecyclerView collapses a
 * finished footer when all rows fit on screen.
 */
package com.welvetra.recall.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 *
 * 通用的 CommonAdapter
 *
 * 可实现加载更多的功能
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 数据
     */
    public List<T> data;

    /**
     * 是否启用加载更多
     */
    private boolean loadMoreEnabled;

    /**
     * 是否禁用点击 footer 重新加载
     */
    private boolean loadMoreDisabled;

    /**
     * 是否正在加载更多
     */
    private boolean loading;

    /**
     * 预加载数量
     */
    private int preloadCount = 1;

    private RecyclerView recyclerView;

    private LoadMoreListener loadMoreListener;

    private LoadMoreFooter footer = new DefaultLoadMoreFooter();

    /**
     * Compared with the data size when the footer is bound. At the default of -1, any non-empty
     * list counts as having more, so the loading footer shows.
     */
    public int totalCount = -1;

    /**
     * Negative view type reserved for the footer row; view types returned by getBaseItemViewType
     * must not use it.
     */
    public static final int TYPE_LOAD_MORE = -255;

    // 列表不足一屏且已全部加载时隐藏 footer
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Only finished footers (all loaded or hidden) are touched here; a loading or failed
            // footer keeps its visibility.
            if (recyclerView != null && footer != null
                    && (footer.getState() == LoadMoreFooter.STATE_ALL || footer.getState() == LoadMoreFooter.STATE_HIDDEN)) {
                // canScrollVertically(1) tests scrolling down; combined with an offset at or below
                // zero it means the list cannot scroll at all.
                boolean hidden = !recyclerView.canScrollVertically(1) && recyclerView.computeVerticalScrollOffset() <= 0;
                footer.setHidden(hidden);
            }
        }
    };

    /**
     * 构造方法
     */
    public CommonAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Runs on every bind. Example: 10 items plus the footer give 11 rows, so with preloadCount 1
     * only position 10 (the footer) triggers, and with 3 positions 8 and up do.
     */
    private void checkLoadMore(int position) {
        if (getLoadMoreCount() == 0) {
            return;
        }

        if (position < getItemCount() - preloadCount) {
            return;
        }

        // Only an idle footer starts a load, so a failed footer waits for a tap and a finished one
        // never reloads by scrolling.
        if (footer.getState() != LoadMoreFooter.STATE_NORMAL) {
            return;
        }

        footer.setState(LoadMoreFooter.STATE_LOADING);

        // The flag blocks a second listener call until one of the outcome methods clears it.
        if (!loading) {
            loading = true;
            if (recyclerView != null) {
                // Posting defers the listener until after the current bind, so a listener that
                // changes the data does not notify the adapter from inside onBindViewHolder.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        triggerLoadMore();
                    }
                });
            } else {
                triggerLoadMore();
            }
        }
    }

    private void triggerLoadMore()
    {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private int getDataItemCount() {
        return getDataSize();
    }

    private int getLoadMoreCount() {
        return loadMoreEnabled && footer != null ? 1 : 0;
    }

    private void notifyLoadMoreChanged()
    {
        // The footer row sits right after the data, so its position equals the data count.
        notifyItemChanged(getDataItemCount());
    }

    // 点击加载失败的 footer 时重新加载
    private void retryLoadMore(View view, RecyclerView.ViewHolder holder) {
        // Retries only when tap-retry is not disabled, the tapped holder is still at the footer
        // position and the last load failed. The footer is redrawn as loading before the listener
        // runs.
        if (!loadMoreDisabled && holder != null && getItemViewType((holder).getAdapterPosition()) == TYPE_LOAD_MORE
                && footer != null && footer.getState() == LoadMoreFooter.STATE_FAIL) {
            footer.setState(LoadMoreFooter.STATE_LOADING);
            notifyLoadMoreChanged();
            triggerLoadMore();
        }
    }

    /**
     * 是否禁用点击 footer 重新加载
     */
    public void setLoadMoreDisabled(boolean loadMoreDisabled) {
        this.loadMoreDisabled = loadMoreDisabled;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (recyclerView != null) {
            // After this the layout listener is gone, so a finished footer is no longer collapsed
            // on layout.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        recyclerView = null;
        globalLayoutListener = null;
    }

    /**
     * 获取数据
     */
    public List<T> getData() {
        return data;
    }

    @Override
    @NonNull
    public final CommonViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        CommonViewHolder holder;
        if (viewType == TYPE_LOAD_MORE) {
            // The footer row is inflated from the footer's own layout, and a tap anywhere on it
            // goes to retryLoadMore.
            final CommonViewHolder clickedHolder = CommonViewHolder.inflate3(parent.getContext(), parent, footer.getLayoutId());
            holder = clickedHolder;
            clickedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryLoadMore(view, clickedHolder);
                }
            });
        } else {
            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    public abstract CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public final int getItemCount() {
        // An empty list yields zero rows, with no footer even when load-more is enabled.
        int itemCount = getDataItemCount();
        if (itemCount != 0) {
            itemCount += getLoadMoreCount();
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checked before binding, so any row in the preload window, the footer included, can start
        // a load.
        checkLoadMore(position);
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            CommonViewHolder loadMoreHolder = (CommonViewHolder) holder;
            // 数据量未超过 totalCount 时，加载中的 footer 不可见
            footer.bindFooter(loadMoreHolder, getDataSize() > totalCount);
        } else {
            bindItemViewHolder((CommonViewHolder) holder, position);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (loadMoreEnabled && footer != null) {
            // Requiring a non-empty list matches getItemCount, which adds no footer row to an
            // empty list.
            if (getDataSize() != 0 && getDataSize() == position) {
                return TYPE_LOAD_MORE;
            }
        }

        return getBaseItemViewType(position);
    }

    public int getBaseItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 绑定
     */
    public abstract void bindItemViewHolder(CommonViewHolder holder, int position);

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // Removing first keeps repeated attaches from registering the listener twice.
            // Attaching also turns load-more on.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        setLoadMoreEnabled(true);
    }

    public int getDataSize() {
        return data != null ? data.size() : 0;
    }

    public void showAllLoaded()
    {
        // Each outcome method clears the loading flag, sets the footer state, and redraws only the
        // footer row, and only when that row exists.
        loading = false;
        if (footer != null) {
            footer.setState(LoadMoreFooter.STATE_ALL);
        }
        if (getLoadMoreCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    public void hideLoadMoreFooter()
    {
        loading = false;
        if (footer != null) {
            footer.setState(LoadMoreFooter.STATE_HIDDEN);
        }
        if (getLoadMoreCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    public void setLoadMoreIdle() {
        loading = false;
        if (footer != null) {
            footer.setState(LoadMoreFooter.STATE_NORMAL);
        }
        if (getLoadMoreCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    public void showLoadMoreFailed() {
        loading = false;
        if (footer != null) {
            footer.setState(LoadMoreFooter.STATE_FAIL);
        }
        if (getLoadMoreCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<T> data) {
        if (data != null) {
            // Replaces the contents of the existing list in place rather than swapping the
            // reference; a null argument leaves the data unchanged.
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setPreloadCount(int preloadCount) {
        // Values of 1 or below are ignored, so the window never shrinks below the last row alone.
        if (preloadCount > 1) {
            this.preloadCount = preloadCount;
        }
    }

    /**
     * 设置加载更多监听器
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setFooter(LoadMoreFooter footer) {
        this.footer = footer;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Called when a load should start. The implementer must later call one of the outcome methods,
     * or no further load will begin.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
