// Stand-in for the spanned grid layout manager library
// (com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager): a grid of square cells, spans cells
// across (VERTICAL) or down (HORIZONTAL); each item covers the SpanSize its lookup gives (1x1 without one)
// and goes into the first free place, row by row. Scrolls along the orientation.
package com.arasthel.spannedgridlayoutmanager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Unlike the library, this offers no scrollToPosition or smoothScrollToPosition, so a jump to a
 * position does nothing here.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public static class SpanSizeLookup {
        private final Function1<Integer, SpanSize> lookup;

        public SpanSizeLookup(Function1<Integer, SpanSize> lookup) {
            this.lookup = lookup;
        }

        public SpanSize getSpanSize(int position) {
            return lookup.invoke(position);
        }
    }

    private final Orientation orientation;
    private final int spans;
    private SpanSizeLookup spanSizeLookup;
    private final List<Rect> cells = new ArrayList<>();
    private int scroll;
    private int contentSize;

    public SpannedGridLayoutManager(Orientation orientation, int spans) {
        this.orientation = orientation;
        // Spans below 1 are raised to 1 here, where the library throws an
        // InvalidMaxSpansException.
        this.spans = Math.max(1, spans);
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private boolean vertical() {
        return orientation == Orientation.VERTICAL;
    }

    /** Places every item in cell units: first free spot, line by line. */
    private void place(int count) {
        cells.clear();
        List<boolean[]> lines = new ArrayList<>();
        for (int position = 0; position < count; position++) {
            SpanSize size = spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : new SpanSize(1, 1);
            // An across size outside 1..spans is clamped here, where the library rejects it with
            // an InvalidSpanSizeException.
            int across = Math.min(spans, Math.max(1, vertical() ? size.getWidth() : size.getHeight()));
            int along = Math.max(1, vertical() ? size.getHeight() : size.getWidth());
            for (int line = 0; ; line++) {
                int found = -1;
                for (int start = 0; start + across <= spans && found < 0; start++) {
                    if (free(lines, line, start, across, along)) {
                        found = start;
                    }
                }
                if (found >= 0) {
                    for (int l = line; l < line + along; l++) {
                        while (lines.size() <= l) {
                            lines.add(new boolean[spans]);
                        }
                        for (int s = found; s < found + across; s++) {
                            lines.get(l)[s] = true;
                        }
                    }
                    cells.add(new Rect(found, line, found + across, line + along));
                    break;
                }
            }
        }
        contentSize = lines.size();
    }

    private static boolean free(List<boolean[]> lines, int line, int start, int across, int along) {
        for (int l = line; l < line + along; l++) {
            if (l >= lines.size()) {
                continue;
            }
            for (int s = start; s < start + across; s++) {
                if (lines.get(l)[s]) {
                    return false;
                }
            }
        }
        return true;
    }

    private int cellSize() {
        int side = vertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, side / spans);
    }

    private int extent() {
        return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) {
            cells.clear();
            contentSize = 0;
            return;
        }
        place(state.getItemCount());
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        fill(recycler);
    }

    private int maxScroll() {
        return Math.max(0, contentSize * cellSize() - extent());
    }

    private void fill(RecyclerView.Recycler recycler) {
        int cell = cellSize();
        for (int position = 0; position < cells.size(); position++) {
            Rect c = cells.get(position);
            int start = c.top * cell - scroll;
            int end = c.bottom * cell - scroll;
            if (end < 0 || start > extent()) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            int w = (vertical() ? c.width() : c.height()) * cell;
            int h = (vertical() ? c.height() : c.width()) * cell;
            Rect insets = new Rect();
            calculateItemDecorationsForChild(view, insets);
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, w - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, h - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + (vertical() ? c.left * cell : start);
            int top = getPaddingTop() + (vertical() ? start : c.left * cell);
            layoutDecorated(view, left + insets.left, top + insets.top, left + w - insets.right, top + h - insets.bottom);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return vertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !vertical();
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(scroll + delta, maxScroll()));
        int moved = target - scroll;
        scroll = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return moved;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }
}
