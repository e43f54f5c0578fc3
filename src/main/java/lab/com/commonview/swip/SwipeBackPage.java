package lab.com.commonview.swip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity's swipe-back: drag the page to the right to finish the activity.
 */
public class SwipeBackPage {

    private final Activity activity;
    private SwipeLayout layout;
    private boolean enabled = true;
    private boolean locked;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    /** makes the window see-through behind the page, so the previous activity shows while dragging */
    public SwipeBackPage prepare() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    /** wraps the activity's content in the swipe layout (once) */
    public SwipeBackPage apply() {
        if (layout != null) {
            return this;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return this;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeLayout(activity);
        layout.addView(content);
        layout.setContentView(content);
        layout.setEdgeTrackingEnabled(1);
        layout.addSwipeListener(new SwipeListener() {
            @Override
            public void onScrollToClose() {
                if (!activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onEdgeTouch() {
            }

            @Override
            public void onScroll(float percent, int edgeFlag) {
            }
        });
        decor.addView(layout);
        update();
        return this;
    }

    SwipeLayout getLayout() {
        return layout;
    }

    private void update() {
        if (layout != null) {
            layout.setSwipeEnabled(enabled && !locked);
        }
    }

    public SwipeBackPage setSwipeEnabled(boolean enable) {
        enabled = enable;
        update();
        return this;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        return setSwipeEnabled(enable);
    }

    /** a locked page ignores swipes until unlocked */
    public SwipeBackPage setSwipeLocked(boolean locked) {
        this.locked = locked;
        update();
        return this;
    }

    /** whether the page may follow the finger (off: swipes are ignored) */
    public SwipeBackPage setScrollEnabled(boolean enable) {
        return setSwipeLocked(!enable);
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        if (layout != null) {
            layout.addSwipeListener(listener);
        }
        return this;
    }
}
