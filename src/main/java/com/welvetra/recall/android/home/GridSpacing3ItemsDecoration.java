/*
 * Adds gaps for the first three adapter items only; positions from 3 on get none. Item 0 gets
 * right spacing and items 1 and 2 get left spacing. Item 1's bottom and item 2's top add together,
 * so a spacing of 5 leaves 10 pixels between those two.
 */
package com.welvetra.recall.android.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public class GridSpacing3ItemsDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacing3ItemsDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.right = spacing;
        } else if (position == 1) {
            outRect.left = outRect.bottom = spacing;
        } else if (position == 2) {
            outRect.left = outRect.top = spacing;
        }
    }
}
