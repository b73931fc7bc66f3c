/*
 * Item decoration that sets spacing between grid items. It splits columnSpace across each row so
 * every column gets equal total padding, and adds rowSpace above every item outside the first row.
 * It sets item offsets only and draws nothing.
 */
package com.welvetra.recall.android.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleGridDivider extends RecyclerView.ItemDecoration {
  private int spanCount;
  private int rowSpace;
  private int columnSpace;
  private Paint paint;
  private int color;
  private int strokeWidth;

  public RecycleGridDivider(int spaceCount, int rowSpace, int columnSpace) {
    this.spanCount = spaceCount;
    this.rowSpace = rowSpace;
    this.columnSpace = columnSpace;
    initPaint();
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(strokeWidth);
  }


  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);

    // For example, with spanCount 3 and columnSpace 30, column 0 gets 0/20, column 1 gets 10/10
    // and column 2 gets 20/0. Each column then gets 20 in total, and each gap between neighbours
    // is 30. This assumes each item spans one column.
    int column = position % spanCount;
    outRect.left = column * columnSpace / spanCount;
    outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
    // The first spanCount positions form the top row and get no top offset.
    if (position >= spanCount) {
      outRect.top = rowSpace;
    }
  }
}
