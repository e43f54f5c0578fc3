/*
 * Downloads plugin files over HTTP on a two-thread pool, saves each to a given path and reports
 * the outcome through a callback. download puts the plugin id into the shared downloading list,
 * wraps the caller's callback and submits a DownloadTask. The task removes the id when it ends, so
 * a repeat request for the same id is refused while one is queued or running. Each task makes up
 * to three attempts: it checks network and free space, prepares the target file, streams the
 * response to disk and validates the result. Validation compares the expected string with
 * getFileSize's number, or checks zip validity when no value is expected.
 */
package tv.yixia.base.plugin.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tv.yixia.base.plugin.TaskExecutor;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.lab.io.IoUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.storage.StatUtils;
import tv.yixia.base.util.ZipUtils;

/**
 * 模块的下载器
 */

public class PluginDownloader {

    private static final String TAG = "PluginMgrDownloader";

    public static final int TIMEOUT_MS = 15000;
    /**
     * 9437184 bytes is 9 × 1024 × 1024. A download is refused when the app files directory has
     * less free space than this, checked before fetching and again after a failed attempt.
     */
    public static final int MIN_FREE_SPACE = 9437184;// 9M
    /**
     * The int timeout widened to long for OkHttp's timeout setters; it is used for both connect
     * and read.
     */
    private static final long TIMEOUT_LONG_MS = TIMEOUT_MS * 1L;
    /**
     * getFileSize maps a -1 result to NO_SIZE - 1, which is -2.
     */
    private static final long NO_SIZE = -1L;
    /**
     * Built lazily by getClient and then reused by every download made through this instance.
     */
    private OkHttpClient client;

    // 正在下载的模块的Id
    private List<String> downloading = Collections.synchronizedList(new ArrayList<String>());
    // 下载的线程池，同时只可以下载两个
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * True only while the id's task is queued or running, since the task removes the id when it
     * finishes.
     */
    public boolean isDownloading(@NonNull String pluginId) {
        return downloading != null && downloading.contains(pluginId);
    }

    /**
     * 将模块下载，并存储到指定的savePath中
     *
     * @param pluginId     模块的id
     * @param url          模块的下载地址
     * @param expectedSize 模块的crc值，用来检验文件是否正确
     * @param savePath     模块存储地址
     * @param callback     下载回调
     */
    public void download(@NonNull final String pluginId, @NonNull final String url,
                         @NonNull final String expectedSize, @NonNull final String savePath, @NonNull final DownloadCallback callback) {
        // The id stays in the list from here until the task's finally block removes it. Repeat
        // calls in the meantime are only logged, and their callbacks never run.
        if (!downloading.contains(pluginId)) {
            downloading.add(pluginId);
            // The task calls the two- and three-argument callback forms. The base class fills in
            // pluginId and routes those to the delegate, so the caller's four-argument methods run
            // once, on a pool thread.
            DownloadCallback del = new DownloadCallback(pluginId, callback) {
                @Override
                public void onFailure(String pluginId, int errorCode, String message, String begin) {
                    delegate.onFailure(pluginId, errorCode, message, begin);
                }

                @Override
                public void onSuccess(String pluginId, String dest) {
                    delegate.onSuccess(pluginId, dest);
                }
            };
            // Returns immediately. At most two tasks run at a time; the rest wait in the pool's
            // queue and still count as downloading.
            executor.submit(new DownloadTask(pluginId, url, expectedSize, savePath, del));
        } else {
            Logger.error(TAG, pluginId + "is downloading!!!");
        }
    }

    /**
     * Synchronized so that concurrent first calls from the two worker threads build only one
     * client.
     */
    public synchronized OkHttpClient getClient() {
        if (client != null)
            return client;
        OkHttpClient.Builder clientBui = new OkHttpClient.Builder();
        clientBui.connectTimeout(TIMEOUT_LONG_MS, TimeUnit.MILLISECONDS);
        clientBui.readTimeout(TIMEOUT_LONG_MS, TimeUnit.MILLISECONDS);
        client = clientBui.build();
        return client;
    }

    /**
     * Returns true only for HTTP 200 after the whole body has been copied to filePath, overwriting
     * any existing file. Any other status never opens the file and returns false. An exception is
     * rethrown as a plain Exception that carries only the original's toString, without its cause
     * or stack.
     */
    private boolean downloadFile(String urlStr, String filePath) throws Exception {
        boolean result = false;
        Response response;
        InputStream inputStream = null;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        try {
            Request.Builder httpBuilder = new Request.Builder()
                    .url(urlStr);
            httpBuilder.header("Connection", "Keep-Alive");
            httpBuilder.tag(urlStr);
            // FORCE_NETWORK makes OkHttp skip any response cache and always fetch from the server.
            httpBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            Request httpRequest = httpBuilder.get().build();
            response = getClient().newCall(httpRequest).execute();
            if (response == null) {
                Logger.error(TAG, "response == null");
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody == null)
                    Logger.error(TAG, "responseBody == null");
                else {
                    inputStream = responseBody.byteStream();
                    int code = response.code();
                    response.header("Content-Type");
                    if (code == 200) {
                        in = new BufferedInputStream(inputStream);
                        out = new FileOutputStream(filePath, false);
                        // Copies in 64 KiB chunks until read returns -1 at the end of the stream.
                        byte[] bBuffer = new byte[65536];
                        int nLen;
                        while ((nLen = in.read(bBuffer)) != -1) {
                            out.write(bBuffer, 0, nLen);
                        }
                        out.flush();
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            throw new Exception(e.toString());
        } finally {
            // Closed in finally, so the file and the body stream are released on every path,
            // including when the request throws.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(out);
        }
        return result;
    }

    /**
     * Returns ZipUtils.getZipCrc's value for the file. A -1 result becomes -2, so it can never
     * match an expected string of "-1".
     */
    public static long getFileSize(File file) throws IOException {
        long size = ZipUtils.getZipCrc(file);
        if (size == -1L)
            size = NO_SIZE - 1;
        return size;
    }

    /**
     * Works in two layers. The two- and three-argument methods add pluginId and forward to the
     * delegate, doing nothing when there is none. Subclasses implement the four-argument forms.
     */
    public abstract static class DownloadCallback {

        protected String pluginId;
        protected DownloadCallback delegate;

        public DownloadCallback(String pluginId) {
            this.pluginId = pluginId;
        }

        public DownloadCallback(String pluginId, DownloadCallback delegate) {
            this.pluginId = pluginId;
            this.delegate = delegate;
        }

        /**
         * Reorders the arguments: (msg, errorCode, url) becomes delegate.onFailure(pluginId,
         * errorCode, msg, url).
         */
        public void onFailure(String msg, int errorCode, String url) {
            if (delegate != null)
                delegate.onFailure(pluginId, errorCode, msg, url);
        }

        public void onSuccess(String dest) {
            if (delegate != null)
                delegate.onSuccess(pluginId, dest);
        }

        public abstract void onFailure(String pluginId, int errorCode, String msg, String url);

        public abstract void onSuccess(String pluginId, String dest);

    }

    private class DownloadTask implements Runnable {
        /**
         * Counts attempts, not retries: the loop body runs at most three times.
         */
        private static final int MAX_RETRIES = 3;

        private String pluginId;
        private String url;
        private String expectedSize;
        private String savePath;
        private DownloadCallback callback;

        public DownloadTask(String pluginId, String url,
                            String expectedSize, String savePath, DownloadCallback callback) {
            this.pluginId = pluginId;
            this.url = url;
            this.expectedSize = expectedSize;
            this.savePath = savePath;
            this.callback = callback;
        }

        /**
         * Result codes: 1 success; -2000 network down or an unexpected error; -2001 exception
         * while downloading; -2002 less free space than MIN_FREE_SPACE; -2006 downloaded file
         * fails isValid; -2007 target file could not be prepared. The callback runs once, after
         * the id has left the downloading list. If all attempts fail, the last attempt's message
         * and code are reported.
         */
        @Override
        public void run() {
            // 下载的结果
            boolean result = false;
            // 下载失败的原因码
            int errorcode = 1;
            // 重试次数
            int retry = 0;
            String msg = "";
            try {
                while (retry < MAX_RETRIES) {
                    msg = "";
                    if (Logger.isDebug()) {
                        Logger.debug(TAG, "savePath = " + savePath);
                    }
                    retry++;
                    File file = null;
                    // An existing readable file that already passes isValid ends the task as a
                    // success with no network access.
                    if (savePath != null && (file = new File(savePath)).exists()
                            && file.canRead() && isValid(savePath)) {
                        Logger.error(TAG, "file is exist");
                        result = true;
                        errorcode = 1;
                        break;
                    }
                    TaskExecutor.getInstance();
                    if (NetworkUtils.isNetworkAvailable(TaskExecutor.getContext())) {
                        TaskExecutor.getInstance();
                        long sd = StatUtils.freeBytes(TaskExecutor.getContext().getFilesDir().getAbsolutePath());
                        // Low space or no network at the start of an attempt fails at once, with
                        // no further attempts.
                        if (sd < MIN_FREE_SPACE) {
                            msg = "sd is full!!";
                            errorcode = -2002;
                            result = false;
                            break;
                        }

                        // A false result here uses up one attempt and retries with code -2007,
                        // without sleeping.
                        result = ensureFileExists();
                        if (!result) {
                            Logger.error(TAG, "makeDirExist===");
                            msg = "io err!!";
                            errorcode = -2007;
                            continue;
                        }
                        result = false;
                        // A download that returns true but then fails isValid becomes failure
                        // -2006. An exception sets -2001 and leaves result false.
                        try {
                            result = downloadFile(url, savePath);
                            // 校验文件是否正确
                            if (!isValid(savePath)) {
                                msg = "valid file err";
                                errorcode = -2006;
                                result = false;
                            } else {
                                errorcode = 1;
                            }
                        } catch (Throwable e) {
                            msg = "net io err";
                            errorcode = -2001;
                        }
                        if (result) {
                            errorcode = 1;
                            break;
                        } else {
                            Logger.error(TAG, "download err:" + retry);
                            // After a validation failure the space and network checks are skipped
                            // and the loop simply retries. Other failures re-check both first and
                            // stop retrying if either one is bad.
                            if (errorcode != -2006) {
                                TaskExecutor.getInstance();
                                sd = StatUtils.freeBytes(TaskExecutor.getContext().getFilesDir().getAbsolutePath());
                                if (sd < MIN_FREE_SPACE) {
                                    msg = "sd is full!!";
                                    errorcode = -2002;
                                    result = false;
                                    break;
                                }
                                TaskExecutor.getInstance();
                                if (!NetworkUtils.isNetworkAvailable(TaskExecutor.getContext())) {
                                    msg = "net is disconnect!!";
                                    errorcode = -2000;
                                    result = false;
                                    break;
                                }
                            }
                            try {
                                // The pause grows with the attempt number: 10 ms after the first,
                                // 20 after the second, 30 after the third before the loop ends. An
                                // interrupt is swallowed.
                                Thread.sleep(retry * 10);
                            } catch (InterruptedException e1) {
                            }
                            continue;
                        }
                    } else {
                        result = false;
                        msg = "net is disconnect!!";
                        errorcode = -2000;
                        Logger.error(TAG, "net is err !isNetworkAvailable");
                        break;
                    }
                }
            } catch (Throwable e) {
                msg = "unknow err";
                result = false;
                errorcode = -2000;
            } finally {
                // Done in finally, before any callback, so the id is freed even when the loop
                // throws.
                if (downloading != null && downloading.contains(pluginId))
                    downloading.remove(pluginId);
            }
            if (result) {
                if (callback != null)
                    callback.onSuccess(savePath);
            } else {
                if (callback != null)
                    callback.onFailure(msg, errorcode, url);
            }
        }

        /**
         * With an expected value, compares it as a decimal string with getFileSize's number;
         * expected "12345" matches only a file for which getFileSize returns 12345. Any error
         * counts as invalid. A null or empty expected value falls back to ZipUtils.isValidZip.
         */
        private boolean isValid(String file) {
            if (!TextUtils.isEmpty(expectedSize)) {
                try {
                    long size = getFileSize(new File(file));
                    return TextUtils.equals(expectedSize, String.valueOf(size));
                } catch (Throwable e) {
                    return false;
                }
            }
            return ZipUtils.isValidZip(new File(file));
        }

        /**
         * savePath's parent is passed to DirectoryUtils.deleteDirectory(dir, false) when it exists
         * and is created with mkdirs otherwise; then an empty file is created if none is there.
         * Any exception returns false, including NullPointerException when savePath has no parent.
         */
        private boolean ensureFileExists() {
            try {
                File theFile = new File(savePath);
                File dir = new File(theFile.getParent());
                if (dir.exists()) {
                    DirectoryUtils.deleteDirectory(dir, false);
                } else {
                    if (!dir.mkdirs()) {
                        return false;
                    }
                }
                if (!theFile.exists()) {
                    return theFile.createNewFile();
                }
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }
}
