/*
 * Fades a navigation bar as the list it depends on moves inside a CoordinatorLayout. The bar is
 * transparent while the list sits at its starting offset, and fully opaque once the list's top
 * reaches the bar's bottom.
 */
package video.perfection.com.minemodule.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;

import video.perfection.com.minemodule.R;

public class NaviBarAlphaBehavior extends CoordinatorLayout.Behavior<View> {

    private float maxOffset;

    public NaviBarAlphaBehavior() {
    }

    /**
     * This constructor is needed so the behavior can be attached from layout XML.
     */
    public NaviBarAlphaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof LRecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child instanceof SimpleCommNavUi) {
            SimpleCommNavUi simpleCommNavUi = (SimpleCommNavUi) child;
            // The first offset seen while the field is still zero becomes the full fade distance.
            if (maxOffset == 0) {
                maxOffset = dependency.getY() - simpleCommNavUi.getHeight();
            }
            float translationY = dependency.getY() - simpleCommNavUi.getHeight();
            if (translationY < 0) {
                translationY = 0;
            }
            // Example: a list top at 300 and a bar height of 100 give maxOffset 200. At top 200
            // the offset is 100 and alpha is 0.5, and at top 100 or less alpha is 1.
            float alpha = 1.0f - translationY / maxOffset;
            simpleCommNavUi.setAlpha(alpha);
            if (simpleCommNavUi.getAlpha() == 0) {
                simpleCommNavUi.setBackgroundVisiable(View.GONE);
            } else {
                simpleCommNavUi.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            }
        }
        // Returning true tells CoordinatorLayout that the child's appearance changed.
        return true;
    }
}
