/*
 * Adds spacing around RecyclerView items in a grid or a single column and gives no offset to the
 * first headNum adapter positions. Each later position is renumbered from 0, so its column is
 * index % spanCount and its row is index / spanCount. Horizontal gaps are split in half between
 * neighbours, and only the first row gets a full top gap.
 */
package com.solvevo.zygo_clean.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecycleView的GridLayManager的间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int lrSpace;
    private int tbSpace;
    private int headNum;

    /**
     * spanCount为1时只设置上下间隔
     *
     * @param headNum   头的个数 有头的得注意了
     */
    public SpaceItemDecoration(int spanCount, int tbSpace, int lrSpace, int headNum) {
        this.spanCount = spanCount;
        this.lrSpace = lrSpace;
        this.tbSpace = tbSpace;
        this.headNum = headNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (parent.getChildAdapterPosition(view) >= headNum) {
            if (spanCount > 1) {
                // The last column gets only a left half-gap, the first column only a right
                // half-gap, and middle columns both, so outer edges sit flush. Example: spanCount
                // 3, headNum 1, lrSpace 20: position 1 is index 0 and gets right = 10; position 3
                // is index 2 and gets left = 10.
                if ((parent.getChildAdapterPosition(view) - headNum) % spanCount == (spanCount - 1)) {
                    outRect.left = lrSpace / 2;
                } else if ((parent.getChildAdapterPosition(view) - headNum) % spanCount == 0) {
                    outRect.right = lrSpace / 2;
                } else {
                    outRect.left = lrSpace / 2;
                    outRect.right = lrSpace / 2;
                }

                // The first row gets the full tbSpace on top and half below; later rows get half
                // on each side, so rows are tbSpace apart. An odd value loses its remainder to
                // integer division: 15 gives 7.
                if ((parent.getChildAdapterPosition(view) - headNum) / spanCount == 0) {
                    outRect.bottom = tbSpace / 2;
                    outRect.top = tbSpace;
                } else {
                    outRect.top = tbSpace / 2;
                    outRect.bottom = tbSpace / 2;
                }
            } else {
                // In a single column, the first item after the headers follows the same top rule
                // as the first grid row.
                if (parent.getChildAdapterPosition(view) == headNum) {
                    outRect.bottom = tbSpace / 2;
                    outRect.top = tbSpace;
                } else {
                    outRect.top = tbSpace / 2;
                    outRect.bottom = tbSpace / 2;
                }
            }
        }
    }
}
