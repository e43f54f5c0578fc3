package video.perfection.com.commonbusiness.base;

import android.support.v4.app.Fragment;

/**
 * A fragment that may take the back press before its activity does.
 */
public abstract class BaseFragmentCore extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * @return true when the press was handled here
     */
    public boolean onBackPressed() {
        return false;
    }
}
