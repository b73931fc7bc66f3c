/*
 * Adds a horizontal gap between the first two adapter items only. Item 0 gets spacing on its right
 * and item 1 on its left, so with a spacing of 8 they end up 16 pixels apart. Later positions, and
 * views with no adapter position (-1), get no offsets.
 */
package com.welvetra.recall.android.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public class GridSpacing2ItemsDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacing2ItemsDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.right = spacing;
        } else if (position == 1) {
            outRect.left = spacing;
        }
    }
}
