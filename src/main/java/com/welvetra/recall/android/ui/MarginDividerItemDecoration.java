/*
 * Draws a divider after each row of a linear list and reserves room for it. getItemOffsets adds
 * the divider's intrinsic height (vertical) or width (horizontal) after each row that hasDivider
 * accepts. onDraw then paints the divider into that space, shortened by the margins across the
 * list. Both use hasDivider, so the reserved space and the drawing stay in step.
 */
package com.welvetra.recall.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between the rows of a list, inset by startMargin and endMargin along
 * the row. Without drawLast the last row has no divider under it.
 */
public class MarginDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private final int startMargin;
    private final int endMargin;
    private final boolean drawLast;
    /**
     * Scratch rect that onDraw fills for each child, reused rather than allocated on every draw.
     */
    private final Rect bounds = new Rect();

    public MarginDividerItemDecoration(Context context, int orientation, int startMargin, int endMargin, boolean drawLast) {
        // If the theme has no listDivider the drawable is null, and the decoration then neither
        // draws nor adds space.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
        this.drawLast = drawLast;
    }

    /**
     * Rows being removed or not yet bound report NO_POSITION and get no divider. Example: with 5
     * items and drawLast false, positions 0 to 3 get one and position 4 does not.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (drawLast || position < count - 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The decorated bounds include the offset from getItemOffsets, so the divider
                // fills the bottom of that gap. Adding the translation makes it move with a row
                // during item animations.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft() + startMargin, bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight() - endMargin, bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop() + startMargin,
                        right, parent.getHeight() - parent.getPaddingBottom() - endMargin);
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || !hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
