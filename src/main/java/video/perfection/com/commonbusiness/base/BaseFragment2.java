/*
 * Activity base class that keeps a pool of presenters and releases them when the activity is
 * destroyed. Presenters join through addPresenter and are exposed read-only through getPresenters.
 * In onDestroy each one gets release(), and then the pool is dropped.
 */
package video.perfection.com.commonbusiness.base;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import video.perfection.com.commonbusiness.base.presenter.BasePresenter;

public abstract class BaseFragment2 extends FragmentActivity implements BaseView {
    protected List<BasePresenter> presenters;

    /**
     * Fragment 可能有多个Presenter,或者需要获取Presenter做特殊处理
     * 这里统一存放Presenter,需要注意的是这个保存的Presenter的顺序和
     * 他们被触发执行的顺序不一定是一致的。这个列表只是作为一个数据池
     *
     * @return
     */
    public List<BasePresenter> getPresenters() {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        // Callers cannot change the pool through this view; only addPresenter adds to it.
        return Collections.unmodifiableList(presenters);
    }

    /**
     * 添加一个Presenter对象,会被自动存放到presenters这个列表之中
     *
     * @param presenter
     */
    protected void addPresenter(BasePresenter presenter) {
        if (presenters == null) {
            // Called only to create the backing list as a side effect; its returned view is
            // ignored.
            getPresenters();
        }
        presenters.add(presenter);
    }

    /**
     * 释放Presenter持有的一些资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenters == null) {
            return;
        }
        for (BasePresenter basePresenter : presenters) {
            basePresenter.release();
        }
        presenters.clear();
        presenters = null;
    }
}
