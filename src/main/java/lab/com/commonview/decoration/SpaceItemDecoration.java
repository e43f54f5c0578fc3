package lab.com.commonview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around and between list items: outer margins at the list's ends, a fixed space between
 * neighbours, optionally painted in a colour.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int marginStart, marginTop, marginEnd, marginBottom;
    private final int itemSpaceH, itemSpaceV;
    private final int itemCount;
    private final boolean horizontal;
    private Paint paint;

    /**
     * @param itemCount  number of items (the last one gets {@code marginEnd} instead of a space)
     * @param horizontal true for a horizontal list
     */
    public SpaceItemDecoration(int marginStart, int marginTop, int marginEnd, int marginBottom,
                               int itemSpaceH, int itemSpaceV, int itemCount, boolean horizontal) {
        this.marginStart = marginStart;
        this.marginTop = marginTop;
        this.marginEnd = marginEnd;
        this.marginBottom = marginBottom;
        this.itemSpaceH = itemSpaceH;
        this.itemSpaceV = itemSpaceV;
        this.itemCount = itemCount;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = itemCount > 0 ? itemCount : state.getItemCount();
        boolean first = position == 0;
        boolean last = position == count - 1;
        if (horizontal) {
            outRect.set(first ? marginStart : 0, marginTop, last ? marginEnd : itemSpaceH, marginBottom);
        } else {
            outRect.set(marginStart, first ? marginTop : 0, marginEnd, last ? marginBottom : itemSpaceV);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (horizontal) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + itemSpaceH, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + itemSpaceV, paint);
            }
        }
    }

    /** a grid/list spacing from dimension and colour resources */
    public static class Builder {
        private final Context context;
        private int horizontalSpace, verticalSpace;
        private Integer color;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder horizontalSpace(int dimenRes) {
            horizontalSpace = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder verticalSpace(int dimenRes) {
            verticalSpace = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder color(int colorRes) {
            color = context.getResources().getColor(colorRes);
            return this;
        }

        public SpaceItemDecoration build() {
            SpaceItemDecoration d = new SpaceItemDecoration(0, 0, 0, 0, horizontalSpace, verticalSpace, 0, false) {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, horizontalSpace, verticalSpace);
                }
            };
            if (color != null) {
                d.paint = new Paint();
                d.paint.setColor(color);
            }
            return d;
        }
    }
}
