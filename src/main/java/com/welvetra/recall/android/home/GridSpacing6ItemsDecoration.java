/*
 * Adds gaps for the first six adapter items only; positions from 6 on, and views with no adapter
 * position, get none. Item 0 gets right and bottom, 1 gets left and bottom, 2 gets left, top and
 * bottom, 3 gets right and top, 4 gets left, top and right, and 5 gets left and top. Facing
 * offsets add up, so a bottom of 4 next to a top of 4 leaves an 8-pixel gap.
 */
package com.welvetra.recall.android.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public class GridSpacing6ItemsDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacing6ItemsDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.right = outRect.bottom = spacing;
        } else if (position == 1) {
            outRect.left = outRect.bottom = spacing;
        } else if (position == 2) {
            outRect.left = outRect.top = outRect.bottom = spacing;
        } else if (position == 3) {
            outRect.right = outRect.top = spacing;
        } else if (position == 4) {
            outRect.left = outRect.top = outRect.right = spacing;
        } else if (position == 5) {
            outRect.left = outRect.top = spacing;
        }
    }
}
