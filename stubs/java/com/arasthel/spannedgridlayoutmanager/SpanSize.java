// Stand-in for the spanned grid layout manager library (com.arasthel.spannedgridlayoutmanager.SpanSize): how
// many cells an item covers across and down.
package com.arasthel.spannedgridlayoutmanager;

public class SpanSize {
    private final int width;
    private final int height;

    public SpanSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
