package lab.com.commonview.swip;

import android.app.Activity;

import java.util.WeakHashMap;

/**
 * Keeps one {@link SwipeBackPage} per activity: created in onCreate, put in place in onPostCreate,
 * dropped in onDestroy.
 */
public class SwipeBackHelper {

    /** the name pages use for {@link SwipeListener} */
    public interface SwipeCloseListener extends SwipeListener {
    }

    private static final WeakHashMap<Activity, SwipeBackPage> pages = new WeakHashMap<>();

    public static void onCreate(Activity activity) {
        if (!pages.containsKey(activity)) {
            pages.put(activity, new SwipeBackPage(activity).prepare());
        }
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page != null) {
            page.apply();
        }
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    /** the activity's page (made on first use) */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        if (activity == null) {
            return null;
        }
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            pages.put(activity, page);
        }
        return page;
    }

    public static SwipeBackPage getPage(Activity activity) {
        return getCurrentPage(activity);
    }

    /** the layout around the activity's content, or null before onPostCreate */
    public static SwipeLayout getSwipeLayout(Activity activity) {
        SwipeBackPage page = activity == null ? null : pages.get(activity);
        return page == null ? null : page.getLayout();
    }

    public static SwipeBackLayout getSwipeBackLayout(Activity activity) {
        return getSwipeLayout(activity);
    }
}
