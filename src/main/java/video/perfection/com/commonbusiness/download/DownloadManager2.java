/*
 * Contract for a download service: switching it on or off, reporting JSON, checking task and URL
 * state, tracking per-task progress, and notifying registered callbacks of success or of an error
 * code.
 */
package video.perfection.com.commonbusiness.download;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public interface DownloadManager2 {

    void setEnabled(boolean enabled);

    void report(JSONObject jsonObject);

    void reset();

    /**
     * Pairs a URL with its downloaded and total counts.
     */
    public class ProgressInfo {
        public String url;
        public int downloaded;
        public int total;

        public ProgressInfo(String url, int downloaded, int total) {
            this.url = url;
            this.downloaded = downloaded;
            this.total = total;
        }
    }

    public interface Callback {
        public void onSuccess(String taskId);
        public void onError(String taskId, int code);
    }

    boolean isDownloaded(String taskId);
    boolean isCached(@NonNull String url);
    void addCallback(@NonNull Callback callback);
    void removeCallback(@NonNull Callback callback);
    void clearCallback(@NonNull Callback callback);
    void updateProgress(String taskId, int downloaded, int total);
    DownloadItem findItem(String taskId);
}
