/*
 * Base for presenters that hold a page host and a view container, and copy the host's page
 * definition at construction. release drops both references, after which isContainerActive reports
 * false.
 */
package video.perfection.com.commonbusiness.base.presenter;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.perfection.com.commonbusiness.base.BaseView;

public abstract class BasePresenter<T extends PageHost> {

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    @Retention(RetentionPolicy.SOURCE)
    public @interface PresenterMarker {

    }

    protected T host;
    protected BaseView container;

    protected int pageDef;

    public BasePresenter(T host,  BaseView container) {
        this.host = host;
        this.container = container;
        // The host must be non-null here; its page definition is read once and never refreshed.
        pageDef = host.getPageDef();
    }

    /**
     * 释放Presenter直接或者间接持有的一些资源
     */
    public void release() {
        host = null;
        container = null;
    }

    public boolean isContainerActive() {
        if (container != null) {
            return container.isActive();
        }
        return false;
    }

    public Context getContext() {
        // Must not be called after release, since container is then null.
        return container.getContext();
    }
}
