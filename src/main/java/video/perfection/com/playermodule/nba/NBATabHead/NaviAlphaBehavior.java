/*
 * Fades a view out as a NestedScrollView sibling moves up toward it, and hides it once it is fully
 * transparent.
 */
package video.perfection.com.playermodule.nba.NBATabHead;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class NaviAlphaBehavior extends CoordinatorLayout.Behavior<View> {
    private float offsetThreshold;

    public NaviAlphaBehavior() {
    }

    public NaviAlphaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (offsetThreshold == 0) {
            // The first change fixes the threshold as the gap between the scroll view's top and
            // the child's height.
            offsetThreshold = dependency.getY() - child.getHeight();
        }
        float offset = dependency.getY() - child.getHeight();
        float tgt = offset < 0 ? 0 : offset;
        // With a threshold of 400, a gap of 100 gives alpha 0.75, and a gap of 400 gives 0, which
        // hides the view. A negative gap is clamped to 0, giving alpha 1.
        float alpha = 1f - tgt / offsetThreshold;
        child.setAlpha(alpha);
        Log.i("NaviAlphaBehavior", alpha + "");
        child.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        // Returning true tells CoordinatorLayout that the child was changed.
        return true;
    }
}
