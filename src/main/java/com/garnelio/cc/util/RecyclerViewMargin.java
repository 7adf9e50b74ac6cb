/*
 * Pads each grid cell on the right and bottom, adding a top margin only in the first row and a
 * left margin only in the first column, so every gap is one margin wide.
 */
package com.garnelio.cc.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the cells of a grid with the given number of columns.
 */
public class RecyclerViewMargin extends RecyclerView.ItemDecoration {
    private final int margin;
    private final int columns;

    public RecyclerViewMargin(int margin, int columns) {
        this.margin = margin;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        outRect.right = margin;
        outRect.bottom = margin;
        if (position < columns) {
            outRect.top = margin;
        }
        // With 3 columns, position 3 starts row two and gets a left margin, while position 4 gets
        // only right and bottom margins.
        if (position % columns == 0) {
            outRect.left = margin;
        }
    }
}
