/*
 * Singleton front for the ModuleCallback delegate held by DelegateHolder. Each method forwards to
 * that delegate, and does nothing or returns a default while none is set. Two features have no
 * method of their own and go through invoke with a ModuleCallback code instead.
 */
package video.perfection.com.playermodule.e;

import android.app.Activity;

import video.perfection.com.commonbusiness.delegate.DelegateHolder;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;

public class ModuleProxy extends DelegateHolder<ModuleCallback> {
    private ModuleProxy() {

    }

    /**
     * The holder class creates the instance when it is first loaded, so the locked null check only
     * builds one if that field is ever null.
     */
    public static ModuleProxy getInstance() {
        if (ModuleProxyHolder.instance == null) {
            synchronized (ModuleProxy.class) {
                if (ModuleProxyHolder.instance == null) {
                    ModuleProxyHolder.instance = new ModuleProxy();
                }
            }
        }
        return ModuleProxyHolder.instance;
    }

    private static class ModuleProxyHolder {
        private static ModuleProxy instance;

        static {
            instance = new ModuleProxy();
        }
    }

    public void startPlayer(Activity context, String url, String title, String pageRef) {
        if (delegate != null) {
            delegate.startPlayer(context, url, title, pageRef);
        }
    }

    public void addActivity(Activity activity) {
        // A null activity is dropped here before the delegate sees it, which keeps the @NonNull
        // contract of ModuleCallback.addActivity.
        if (activity == null) {
            return;
        }
        if (delegate != null) {
            delegate.addActivity(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (delegate != null) {
            delegate.removeActivity(activity);
        }
    }

    public void startPlayerForType(Activity context, String url, String title, int type, String pageRef) {
        if (delegate != null) {
            // The arguments go to invoke in this fixed order, and the delegate reads them by
            // position.
            delegate.invoke(ModuleCallback.TYPE_FULLSCREEN, context, url, title, type, pageRef);
        }
    }


    public KdUserInfo getUserInfo() {
        if (delegate != null) {
            Object object = delegate.invoke(ModuleCallback.TYPE_PLAYER);
            // Returns null when no delegate is set, or when invoke yields anything other than a
            // KdUserInfo, including null.
            if (object instanceof KdUserInfo) {
                return (KdUserInfo) object;
            }
        }

        return null;
    }

    public void openActivityByTag(Activity activity, String tag) {
        if (delegate != null) {
            delegate.openActivityByTag(activity, tag);
        }
    }

    public boolean finishActivityByTag(String tag) {
        if (delegate != null) {
            return delegate.finishActivityByTag(tag);
        }
        // Without a delegate the answer is false.
        return false;
    }

    public void startPlayerWithCode(Activity context, String url, int code) {
        if (delegate != null) {
            delegate.startPlayerWithCode(context, url, code);
        }
    }

    public void finishActivityByType(Activity activity, int typeCode) {
        if (delegate != null) {
            delegate.finishActivityByType(activity, typeCode);
        }
    }
}
