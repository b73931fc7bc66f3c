package com.welvetra.recall.android.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener that asks for the next page once the last visible item comes within
 * VISIBLE_THRESHOLD rows of the end of the list. While a page is loading no further request is
 * made; the loading state ends when the list grows, or when the caller clears it.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;
    private static final int STARTING_PAGE = 0;

    private final RecyclerView.LayoutManager layoutManager;
    private int visibleThreshold = VISIBLE_THRESHOLD;
    private int currentPage = STARTING_PAGE;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so no page is asked for before the first items arrive. The first growth from
     * zero clears it.
     */
    private boolean loading = true;
    private boolean hasMore = true;

    public EndlessRecyclerViewScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold counts rows, so a grid looks ahead by as many items as a row holds.
        if (layoutManager instanceof GridLayoutManager) {
            visibleThreshold = VISIBLE_THRESHOLD * ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            visibleThreshold = VISIBLE_THRESHOLD * ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
    }

    /**
     * For a staggered grid this is the largest of the spans' last positions. GridLayoutManager is
     * a LinearLayoutManager and takes the second branch; any other manager gives 0.
     */
    private int getLastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = 0;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return 0;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();

        // The list shrank (it was replaced): start counting pages again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE;
            previousTotalItemCount = totalItemCount;
            // An empty list waits for fresh items before asking for any page.
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // The list grew: the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With a linear list of 20 items and threshold 5, last visible 15 gives 20, so no request.
        // Last visible 16 gives 21 and asks for page 1; pages handed out count from 1.
        if (!loading && hasMore && getLastVisibleItemPosition() + visibleThreshold > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /** Back to the first page, as after a refresh. */
    public void resetState() {
        currentPage = STARTING_PAGE;
        previousTotalItemCount = 0;
        loading = true;
        hasMore = true;
    }

    /**
     * Same as resetState().
     */
    public void reset() {
        resetState();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** With false, no further page is asked for until resetState(). */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Ends the loading state; after a failed load the page is counted again so the next scroll
     * asks for it once more.
     */
    public void onLoadFinished(boolean success) {
        // A failed load never takes the page below STARTING_PAGE.
        if (!success && currentPage > STARTING_PAGE) {
            currentPage--;
        }
        if (success) {
            // The current count becomes the baseline, so the growth check does not take these
            // items for a later page.
            previousTotalItemCount = layoutManager.getItemCount();
        }
        loading = false;
    }

    /**
     * Runs from onScrolled with loading already set. Loading ends through onLoadFinished,
     * setLoading(false) or the list growing.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
