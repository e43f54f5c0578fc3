/*
 * Eager singleton that forwards each DownloadManager2 call to a delegate installed at run time.
 * Until setDelegate is called, every method does nothing: queries answer false and findItem
 * answers null. Callers can therefore use the proxy before the real manager exists.
 */
package video.perfection.com.commonbusiness.download;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class DownloadManagerProxy implements DownloadManager2 {

    private static DownloadManagerProxy instance = new DownloadManagerProxy();

    private DownloadManagerProxy() {
    }

    public static DownloadManagerProxy getInstance() {
        return instance;
    }

    private DownloadManager2 delegate;

    public void setDelegate(@NonNull DownloadManager2 delegate) {
        this.delegate = delegate;
        // A newly installed delegate always starts disabled, so callers must call setEnabled(true)
        // afterwards to turn it on.
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (delegate != null) {
            delegate.setEnabled(enabled);
        }
    }

    @Override
    public void report(JSONObject jsonObject) {
        if (delegate != null) {
            delegate.report(jsonObject);
        }
    }

    @Override
    public void reset() {
        if (delegate != null) {
            delegate.reset();
        }
    }

    @Override
    public boolean isDownloaded(String taskId) {
        // Without a delegate, nothing counts as downloaded.
        if (delegate != null) {
            return delegate.isDownloaded(taskId);
        }
        return false;
    }

    @Override
    public boolean isCached(@NonNull String url) {
        if (delegate != null) {
            return delegate.isCached(url);
        }
        return false;
    }

    @Override
    public void addCallback(@NonNull Callback callback) {
        // Callbacks added before a delegate exists are dropped, not queued.
        if (delegate != null) {
            delegate.addCallback(callback);
        }
    }

    @Override
    public void removeCallback(@NonNull Callback callback) {
        if (delegate != null) {
            delegate.removeCallback(callback);
        }
    }

    @Override
    public void updateProgress(String taskId, int downloaded, int total) {
        if (delegate != null) {
            delegate.updateProgress(taskId, downloaded, total);
        }
    }

    @Override
    public DownloadItem findItem(String taskId) {
        if (delegate != null) {
            // Null either when no delegate is set or when the delegate finds no item.
            return delegate.findItem(taskId);
        }
        return null;
    }

    @Override
    public void clearCallback(@NonNull Callback callback) {
        if (delegate != null) {
            delegate.clearCallback(callback);
        }
    }

}
