package video.perfection.com.commonbusiness.base;

import android.support.v4.app.Fragment;

import video.perfection.com.commonbusiness.base.presenter.PageHost;

/**
 * A fragment with a page id.
 */
public abstract class BaseFragment extends BaseFragmentCore implements PageHost {

    @Override
    public int getPageDef() {
        return 0;
    }

    /**
     * A child fragment of parent, by tag; null when there is none.
     */
    public static Fragment findFragmentByTag(Fragment parent, String tag) {
        if (parent == null || !parent.isAdded()) {
            return null;
        }
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }
}
