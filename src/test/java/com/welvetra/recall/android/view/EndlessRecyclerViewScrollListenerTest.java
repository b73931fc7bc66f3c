/*
 * Drives EndlessRecyclerViewScrollListener with a layout manager whose item count and last visible
 * row are set by hand, calling onScrolled directly instead of scrolling. Each page number passed
 * to onLoadMore is recorded, and the test checks when a request is made: near the end only, once
 * per page, again after a failed load, and never when no more pages remain.
 */
package com.welvetra.recall.android.view;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {

    /** A list of `count` items whose last visible row is `last`. */
    static class FakeManager extends LinearLayoutManager {
        int count;
        int last;

        FakeManager() {
            super(RuntimeEnvironment.getApplication());
        }

        /**
         * No items are ever laid out, so these two overrides are the listener's only view of the
         * list.
         */
        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return last;
        }
    }

    @Test
    public void asksOnceForTheNextPageWhenTheEndComesNear() {
        FakeManager manager = new FakeManager();
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView rv) {
                pages.add(page);
            }
        };
        manager.count = 20;
        manager.last = 5;
        // Row 5 of 20 is far from the end, so no page is asked for.
        listener.onScrolled(view, 0, 10);
        assertEquals(0, pages.size());

        manager.last = 16;
        // Row 16 of 20 asks for page 1; the call at row 18 must not ask again while that page is
        // still loading.
        listener.onScrolled(view, 0, 10);
        manager.last = 18;
        listener.onScrolled(view, 0, 10);
        assertEquals(List.of(1), pages);

        // The page arrived: the next request waits for the new end.
        manager.count = 40;
        listener.onScrolled(view, 0, 10);
        assertEquals(1, pages.size());
        manager.last = 36;
        // Row 36 of 40 is near the new end and asks for page 2.
        listener.onScrolled(view, 0, 10);
        assertEquals(List.of(1, 2), pages);

        // A failed load is asked for again; with no more pages nothing is asked.
        listener.onLoadFinished(false);
        // onLoadFinished(false) reports the load of page 2 as failed, so the next scroll asks for
        // page 2 again.
        listener.onScrolled(view, 0, 10);
        assertEquals(List.of(1, 2, 2), pages);
        // With loading cleared, only hasMore false can hold back the next request.
        listener.setLoading(false);
        listener.setHasMore(false);
        listener.onScrolled(view, 0, 10);
        assertEquals(3, pages.size());
    }
}
