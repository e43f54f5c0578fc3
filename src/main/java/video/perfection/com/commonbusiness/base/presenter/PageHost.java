package video.perfection.com.commonbusiness.base.presenter;

import android.content.Context;

public interface PageHost {

    /**
     * BasePresenter reads this once, in its constructor.
     */
    int getPageDef();

    Context getContext();
}
