package video.perfection.com.commonbusiness.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Base of the list and detail fragments that load their data themselves once their views exist.
 */
public abstract class BaseLazyLoadFragment extends BaseRxFragment {

    /**
     * True when the soft keyboard covers part of the host window: the window's visible frame ends
     * more than a quarter of the decor view's height above its bottom.
     */
    protected boolean isSoftShowing() {
        Activity activity = getActivity();
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int height = decor.getHeight();
        if (height <= 0) {
            return false;
        }
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        return height - rect.bottom > height / 4;
    }
}
