/*
 * Feeds PullRefreshView one nested-scroll gesture from its child by calling the parent callbacks
 * in a scrolling child's order: start, accept, one pre-scroll of dy, then stop, which acts as the
 * release. The view is measured and laid out at 400 by 800 so the header has a size, and a counter
 * records refresh callbacks.
 */
package com.welvetra.recall.android.view.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewTest {

    private static void pull(PullRefreshView view, View content, int dy) {
        view.onStartNestedScroll(content, content, View.SCROLL_AXIS_VERTICAL);
        view.onNestedScrollAccepted(content, content, View.SCROLL_AXIS_VERTICAL);
        // A negative dy pulls down from the top of the content; the consumed array is discarded.
        view.onNestedPreScroll(content, 0, dy, new int[2]);
        view.onStopNestedScroll(content);
    }

    @Test
    public void releasingPastTheHeaderCallsTheCallback() {
        PullRefreshView view = new PullRefreshView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        view.addView(content);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        int[] calls = new int[1];
        view.setRefreshCallback(() -> calls[0]++);

        // A short pull springs back without a refresh.
        pull(view, content, -20);
        assertEquals(0, calls[0]);

        // Half of the finger distance moves the header; pulled past its height it refreshes.
        pull(view, content, -800);
        // 800 px of pull moves the header 400 px, past its height, so the release calls back once
        // and leaves the view refreshing.
        assertEquals(1, calls[0]);
        assertTrue(view.isRefreshing());
    }
}
