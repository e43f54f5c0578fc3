/*
 * Checks the lazy-load contract of CommonActivityFragment with a Page that counts initViews and
 * loadData calls and keeps the view that loadData saw. Each test adds the page to a plain
 * FragmentActivity with commitNow, so the lifecycle has already run when the asserts read the
 * counters. setUserVisibleHint is then toggled the way a ViewPager does. The cases are: visible
 * when added, hidden and then selected, selected while detached, and a layout id of 0.
 */
package video.perfection.com.commonbusiness;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The page base the pager pages rest on: its views come from getLayoutId, and loadData runs once,
 * when the page is first visible with its views in place (a hidden pager page waits for selection).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The counters are package-private so the tests can read them directly; loadedInto lets the
     * detach case tell the old view from the new one.
     */
    public static class Page extends CommonActivityFragment {
        int loads;
        int inits;
        View loadedInto;

        @Override
        protected int getLayoutId() {
            return R.layout.tip_ly;
        }

        @Override
        protected void initViews() {
            inits++;
        }

        @Override
        public void loadData() {
            // Calls the base first, then counts, so loads counts only the calls that actually
            // reach this override.
            super.loadData();
            loads++;
            loadedInto = getView();
        }
    }

    /**
     * A layout id of 0 checks that the base handles a page with no views without loading.
     */
    public static class NoLayoutPage extends Page {
        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    /**
     * The hint is set before the transaction, as a pager sets it before the page's views exist.
     * commitNow runs the lifecycle at once, so the view is ready when this returns.
     */
    private static Page add(FragmentActivity activity, boolean visible) {
        Page page = new Page();
        page.setUserVisibleHint(visible);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void visiblePageLoadsOnceWhenItsViewsExist() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Page page = add(activity, true);
        assertNotNull(page.getView());
        assertEquals(1, page.inits);
        assertEquals(1, page.loads);
        // Hiding and then showing the page again must leave the count at 1, not 2.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }

    @Test
    public void hiddenPageWaitsForSelection() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Page page = add(activity, false);
        assertNotNull(page.getView());
        assertEquals(0, page.loads);
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }

    @Test
    public void pageSelectedBeforeItsViewsAreMadeAgainLoadsIntoTheNewViews() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Page page = add(activity, false);
        // a pager drops the views of a page far from the selected one, and on coming back selects
        // the page before its views are made again
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // The hint arrives while the page has no view, so the base has to remember it and load on
        // the attach below.
        page.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertNotNull(page.getView());
        assertEquals(1, page.loads);
        // Identity with the current view proves that loadData ran after the new views were made,
        // not into the views the detach removed.
        assertSame(page.getView(), page.loadedInto);
    }

    @Test
    public void pageWithoutLayoutNeverLoads() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Page page = new NoLayoutPage();
        // Added by tag with no container. The page stays added and not detached, so a zero layout
        // only skips loading and does not pull the page out.
        activity.getSupportFragmentManager().beginTransaction().add(page, "none").commitNow();
        assertEquals(0, page.loads);
        assertFalse(page.isDetached());
        assertTrue(page.isAdded());
    }
}
