/*
 * Holds one process-wide router that forwards every page-opening request to a PageRouter installed
 * through setDelegate. Until a delegate is set, the void open calls do nothing and openScheme
 * reports false, so callers can route before or without an implementation. The agreement, privacy
 * and contact helpers look up a configured URL, fall back to a path under the API server address,
 * and send it through the same openUrl forwarding.
 */
package video.perfection.com.commonbusiness.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.kg.v1.util.AppConfig;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiClientFactory;

public class CommonRouter implements PageRouter {

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully constructed object
     * rather than a partially published one.
     */
    private static volatile CommonRouter instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two routers.
     */
    public static CommonRouter getInstance() {
        if (instance == null) {
            synchronized (CommonRouter.class) {
                if (instance == null) {
                    instance = new CommonRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Receiver of every forwarded call; null means routing is switched off and the open calls
     * become no-ops.
     */
    private PageRouter delegate;

    private CommonRouter() {
    }

    @Override
    public boolean openScheme(Context context, String url, Bundle extra) {
        if (delegate != null) {
            return delegate.openScheme(context, url, extra);
        } else {
            // false tells the caller the scheme was not handled because no delegate is installed.
            return false;
        }
    }

    @Override
    public void setDelegate(PageRouter delegate) {
        this.delegate = delegate;
        if (this.delegate != null) {
            // The new delegate is handed setDelegate(null), so passing this singleton to itself
            // ends with no delegate at all, since the nested call clears the field just set.
            this.delegate.setDelegate(null);
        }
    }

    @Override
    public void openVideo(Activity ctx, KdVideoItem item, CardItemView itemView) {
        if (delegate != null) {
            delegate.openVideo(ctx, item, itemView);
        }
    }

    @Override
    public void openPageClass(Context context, int openType, Class cls, Bundle paramBundle) {
        if (delegate != null) {
            delegate.openPageClass(context, openType, cls, paramBundle);
        }
    }

    @Override
    public void openPage(Context ctx, int id, Bundle paramBundle) {
        if (delegate != null) {
            delegate.openPage(ctx, id, paramBundle);
        }
    }

    @Override
    public void openUrl(Context ctx, String url, String title, boolean hideTitle) {
        if (delegate != null) {
            delegate.openUrl(ctx, url, title, hideTitle);
        }
    }

    @Override
    public void openUri(Context context, Uri srcUri, Uri destUri, int requestCode) {
        if (delegate != null) {
            delegate.openUri(context, srcUri, destUri, requestCode);
        }
    }

    @Override
    public void openUriForFragment(
        Context context, Fragment fragment, Uri srcUri, Uri destUri, int requestCode) {
        if (delegate != null) {
            delegate.openUriForFragment(context, fragment, srcUri, destUri, requestCode);
        }
    }

    public void openAgreement(Context context) {
        // The second argument is the fallback used when AppConfig has no value for the key. The
        // page opens with a null title and its title bar shown.
        String url = AppConfig.getInstance().getString("agreement_url", ApiClientFactory.serverUrl() + "app/help/terms/en.html");
        // Goes through the singleton rather than this; with a private constructor both are the
        // same object.
        getInstance().openUrl(context, url, null, false);
    }

    public void openPrivacy(Context context) {
        // Same lookup and fallback pattern as openAgreement, keyed by privacy_url.
        String url = AppConfig.getInstance().getString("privacy_url", ApiClientFactory.serverUrl() + "app/help/privacy/en.html");
        getInstance().openUrl(context, url, null, false);
    }

    public void openContact(Context context) {
        String url = AppConfig.getInstance().getString("contact_url", ApiClientFactory.serverUrl() + "help/contact/en.html");
        getInstance().openUrl(context, url, null, false);
    }

}
