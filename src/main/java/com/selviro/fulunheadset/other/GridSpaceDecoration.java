/*
 * Adds spacing around the items of a RecyclerView laid out by a GridLayoutManager, working only
 * through item offsets; both draw callbacks are empty, so the gaps show whatever is behind the
 * items.
 */
package com.selviro.fulunheadset.other;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public GridSpaceDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view); // item position
        // The cast requires a GridLayoutManager; any other layout manager makes this throw.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        // Assumes each item fills one span: with spanCount 3, positions 2, 5 and 8 end a row and
        // also get a right gap, while every item gets a left gap.
        if ((itemPosition + 1) % spanCount == 0) { // last column
            outRect.right = mSpace; // spacing
        }

        // Only the first row gets top spacing; the bottom spacing below then separates each later
        // row.
        if (itemPosition < spanCount) {
            outRect.top = mSpace; // spacing
        }

        outRect.bottom = mSpace; // spacing
        outRect.left = mSpace; // spacing
    }
}
