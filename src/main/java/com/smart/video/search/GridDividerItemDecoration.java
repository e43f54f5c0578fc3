/*
 * Decorates a grid RecyclerView with vertical divider strips between cells and reserves horizontal
 * room for them. getItemOffsets gives each cell half the drawable's intrinsic width on its right
 * side, or on its left when the cell ends a row by the layout manager's span count. onDraw then
 * paints the drawable near each attached child's right edge. The drawable, margin and height are
 * read from resources once in the constructor and shared by every draw.
 */
package com.smart.video.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.smart.video.R;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static int TYPE_VERTICAL = 1;
    public static int TYPE_HORIZONTAL = 2;

    private final Drawable dividerDrawable;
    private int orientationType = TYPE_VERTICAL;
    private int dividerHeight;

    /**
     * Fixed column count used only by drawVerticalDividers; the offset helpers read the span count
     * from the GridLayoutManager instead, so the two agree only for a two-column grid.
     */
    private int spanCount = 2;

    /**
     * Pixel inset for the strip: it starts this far left of a child's right edge and stops this
     * far inside the child's top and bottom.
     */
    private int dividerMargin;

    public GridDividerItemDecoration(Context context,int orientationType) {
        this.orientationType=orientationType;
        // getDimension returns a float in pixels, which the cast truncates, while the margin below
        // uses getDimensionPixelSize, which rounds.
        dividerHeight = (int) context.getResources().getDimension(R.dimen.list_view_divider_line_height2);
        dividerDrawable = context.getResources().getDrawable(R.drawable.search_item_divider_line);
        dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_15);
    }

    // Draws the dividers; nothing is drawn for TYPE_HORIZONTAL
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientationType != TYPE_HORIZONTAL) {
            drawVerticalDividers(c, parent);
        }
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // The strip is as wide as the drawable's intrinsic width and is inset vertically by
            // dividerMargin at both ends.
            final int left = child.getRight() - dividerMargin;
            final int top = child.getTop()+dividerMargin;
            final int right = left + dividerDrawable.getIntrinsicWidth();
            final int bottom = child.getBottom()-dividerMargin;

            // A child is skipped when it closes a row of spanCount, or when it is the last
            // attached child and alone on its row; with spanCount 2 and three children, index 0
            // gets a strip, index 1 ends its row and index 2 is last with 3 % 2 == 1, so only one
            // strip is drawn. Indices count attached children, not adapter positions.
            boolean isLastItem = false;

            // 每一个条目，根据是否是每一行的最后一个，确定是否将带有分割线的图片Drawable绘制进去
            // item索引从0开始，能被整除，表示是每一行的最后一个
            if ((i + 1) == childCount && (i + 1) % spanCount == 1) {
                isLastItem = true;
            } else if ((i + 1) % spanCount == 0) {
                isLastItem = true;
            }

            if (!isLastItem) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final int left = child.getLeft();
            final int top = child.getBottom();
            final int right = child.getRight() - dividerMargin;
            final int bottom = top + dividerHeight;

            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * True when fewer than spanCount adapter items follow pos: with 5 items and span 2, pos 4
     * gives 5-4-1=0 and is last, while pos 2 gives 2 and is not. False without a GridLayoutManager
     * or an adapter.
     */
    public boolean isLastRow(int pos, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && parent.getAdapter() != null) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if (parent.getAdapter().getItemCount() - pos - 1 < spanCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * With span 3, pos 2 gives (2+1) % 3 == 0, so it ends a row; only a GridLayoutManager layout
     * can return true.
     */
    public boolean isLastColumn(int pos, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if ((pos + 1) % spanCount == 0) {
                return true; // 如果是最后一列，则不需要绘制右边
            }
        }

        return false;
    }

    /**
     * True only for the final adapter position, and only with a GridLayoutManager and an adapter
     * set.
     */
    public boolean isLastItem(int pos, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            if (parent.getAdapter() == null) return false;
            if (pos + 1 == parent.getAdapter().getItemCount()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The layout position can differ from the adapter position while adapter changes are still
        // pending.
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        final int dWidth = dividerDrawable.getIntrinsicWidth();
        final int dHeight = dividerDrawable.getIntrinsicHeight();
        int left;
        int right;
        // A 10px-wide drawable gives a non-final column 5px on the right and the final column 5px
        // on the left; top and bottom offsets stay 0.
        if (isLastColumn(pos, parent)) {
            left = dWidth / 2;
            right = 0;
        } else {
            right = dWidth / 2;
            left = 0;
        }

        isLastRow(pos, parent);

        outRect.set(left, 0, right, 0);
    }


}
