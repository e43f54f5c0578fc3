/*
 * Checks by MIME type whether a download is a plain file rather than media, and applies a pending
 * replacement URL to a download object, reporting the outcome synchronously through a listener.
 */
package com.kg.v1.download.util;

import android.text.TextUtils;

import com.kg.v1.download.bean.DownloadObject;

public class DownloadUrlUpdater {

    private static final String TAG = "DownloadUrlUpdateHelper";

    public interface UrlUpdateListener {
        void onUrlChanged(DownloadObject downloadObject);

        void onUrlKept(DownloadObject downloadObject);

        void onUrlFailed(DownloadObject downloadObject);
    }

    /**
     * 判断是否可以下载
     * 1.mime不为空
     * 2.不是视频
     * 3.不是音乐
     */
    public static boolean isDownloadable(DownloadObject info, int contentLength, String mime, long downLoadedSize) {
        // Only the MIME string decides. An empty MIME, any video or audio type, or
        // application/octet-stream gives false, but audio playlist types such as audio/x-mpegurl
        // count as downloadable.
        return !TextUtils.isEmpty(mime) && !MediaTypes.isVideoType(mime) && !MediaTypes.isAudioType(mime);
    }

    public static UrlUpdateTask updateUrl(DownloadObject download, UrlUpdateListener listener) {
        if (download == null || listener == null) {
            return null;
        }

        // newUrl wins only when it is non-empty and differs; the object is changed in place before
        // onUrlChanged fires, and null is returned either way.
        if (TextUtils.isEmpty(download.newUrl) || TextUtils.equals(download.downloadUrl, download.newUrl)) {
            listener.onUrlKept(download);
        } else {
            download.downloadUrl = download.newUrl;
            listener.onUrlChanged(download);
        }

        return null;
    }

    public static interface UrlUpdateTask extends Runnable {
        void execute();

        void applyUpdate(DownloadObject download, UrlUpdateListener listener);
    }

}
