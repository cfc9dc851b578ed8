/*
 * Insets every RecyclerView item on all four sides by one pixel size, read once from a dimension
 * resource. Neighbours therefore sit twice the spacing apart and the outer edge gets it once: 8px
 * gives 16px gaps and 8px borders.
 */
package com.garnenia.appsinginc.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space, a dimension resource, around every item of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, @DimenRes int spacingRes) {
        spacing = context.getResources().getDimensionPixelSize(spacingRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
