/*
 * Downloads module archives in the background and reports the result through a chain of callbacks.
 * download() claims the module name in a shared synchronized list, so a module that is already in
 * the list is ignored, then queues a DownloadTask on a two-thread pool. Each task checks the
 * network and free space, prepares the target file, streams the HTTP body through a lazily built
 * OkHttpClient and verifies it by CRC or zip check, retrying up to three times. The task always
 * drops the module name from the list before it calls the callback.
 */
package com.smart.video.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.util.UserAgentProvider;
import com.kg.v1.util.AppContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import video.yixia.tv.lab.storage.StatUtils;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.lab.io.IoUtils;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 文件下载器
 *
 */
public class ModuleDownloader {

    private static final String TAG = "ModuleDownloader";

    /**
     * 超时时间
     */
    private static final long TIMEOUT_MS = 15 * 1000;
    public static final int CONNECT_TIMEOUT_MS = 15 * 1000;

    private static final long UNKNOWN_SIZE = -1;

    /**
     * Free-space floor for the app files directory: 9 * 1024 * 1024 = 9437184 bytes; below it a
     * task gives up with -1002.
     */
    public static final int MIN_FREE_SPACE_BYTES = 9 * 1024 * 1024;

    /**
     * Names of modules with a queued or running task; download() adds a name and
     * DownloadTask.run() removes it in its finally block.
     */
    private List<String> downloadingModules;
    /**
     * Two threads, so at most two modules download at once and later tasks wait in the pool queue.
     */
    private ExecutorService executor;
    private OkHttpClient httpClient;

    public ModuleDownloader() {
        downloadingModules = Collections.synchronizedList(new ArrayList<String>());
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Reads the shared list, so this is true from the moment download() accepts a module until its
     * task finishes.
     */
    public boolean isDownloading(@NonNull String module) {
        return downloadingModules != null && downloadingModules.contains(module);
    }

    /**
     * 执行下载
     */
    public void download(@NonNull final String moduleName, @NonNull final String url, @NonNull final String zipCrc, @NonNull final String saveFile, @NonNull final DownloadCallback callback) {
        boolean added;
        synchronized (downloadingModules) {
            // Checking and adding inside one lock on the list keeps two callers from both claiming
            // the same module.
            added = !downloadingModules.contains(moduleName) && downloadingModules.add(moduleName);
        }
        if (added) {
            if (Logger.isDebug()) {
                Logger.error(TAG, moduleName + " execute download");
            }
            // Wraps the caller's callback as next, so the task's short onSuccess/onError calls
            // reach the caller's long forms with the module name filled in.
            DownloadCallback cb = new DownloadCallback(moduleName, callback) {
                @Override
                public void onError(String moduleName, int errCode, String filePath, String reason) {
                    this.next.onError(moduleName, errCode, filePath, reason);
                }

                @Override
                public void onSuccess(String moduleName, String filePath) {
                    this.next.onSuccess(moduleName, filePath);
                }
            };
            // The task runs on a pool thread, so the callback is never called on the thread that
            // called download().
            executor.submit(new DownloadTask(moduleName, url, zipCrc, saveFile, cb));
        } else {
            if (Logger.isDebug()) {
                Logger.error(TAG, moduleName + "is downloading!!!");
            }
        }
    }

    /**
     * One attempt sequence for a single module; its fields are fixed at construction and used only
     * by run().
     */
    private class DownloadTask implements Runnable {

        private static final int MAX_RETRIES = 3;

        private String moduleName;
        private String url;
        private String zipCrc;
        private String saveFile;
        private DownloadCallback callback;

        public DownloadTask(String moduleName, String url, String zipCrc, String saveFile, DownloadCallback callback) {
            this.moduleName = moduleName;
            this.url = url;
            this.zipCrc = zipCrc;
            this.saveFile = saveFile;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean preDownload = false;
            // Stays 1 unless a step sets an error code; the codes used are -1000, -1001, -1002,
            // -1006, -1007 and -2000, each set together with its errMessage.
            int errCode = 1;
            String errMessage = "";
            int tryPos = 0;
            boolean isValidDownload = false;
            try {
                // tryPos goes 1, 2, 3; a success, or a network or space failure, ends the loop
                // early, while io, verify or transfer failures try again.
                while (tryPos < MAX_RETRIES) {
                    if (Logger.isDebug()) {
                        Logger.info(TAG, "savePath = " + saveFile);
                    }
                    errMessage = "";
                    ++tryPos;

                    if (NetworkUtils.isNetworkAvailable(AppContext.get())) {

                        long freeSize = StatUtils.getAvailableSize(AppContext.get().getFilesDir().getAbsolutePath());

                        if (freeSize >= MIN_FREE_SPACE_BYTES) {

                            // Runs before every attempt, so each retry starts from a freshly
                            // prepared file; a failure here (-1007) retries without any sleep.
                            preDownload = prepareFile();
                            if (!preDownload) {
                                Logger.error(TAG, "makeDirExist===");
                                errMessage = "io err!!";
                                errCode = -1007;
                                continue;
                            }

                            try {
                                //文件下载
                                isValidDownload = downloadFile(url, saveFile);
                                // Verification runs even when downloadFile() returned false; if
                                // the file still passes, errCode goes back to 1 but the attempt
                                // counts as failed.
                                if (!verifyFile(saveFile)) {
                                    errMessage = "valid file err";
                                    errCode = -1006;
                                    isValidDownload = false;
                                } else {
                                    errCode = 1;
                                }
                            } catch (Throwable e) {
                                errMessage = "net io err";
                                errCode = -1001;
                            }

                            if (!isValidDownload) {
                                Logger.error(TAG, "download err:" + tryPos);

                                // Backoff is 10 * tryPos ms, so 10, 20 and 30 ms; the sleep also
                                // happens after the third failed attempt.
                                if (errCode == -1006) {
                                    try {
                                        Thread.sleep(10 * tryPos);
                                    } catch (InterruptedException ex) {
                                    }
                                } else {

                                    // Before retrying a failed transfer, space and network are
                                    // checked again, so a full disk (-1002) or lost network
                                    // (-1000) stops the loop instead of spending the remaining
                                    // attempts.
                                    if (StatUtils.getAvailableSize(AppContext.get().getFilesDir().getAbsolutePath()) >= MIN_FREE_SPACE_BYTES) {
                                        boolean isNetAvailable = NetworkUtils.isNetworkAvailable(AppContext.get());

                                        if (isNetAvailable) {
                                            try {
                                                Thread.sleep(10 * tryPos);
                                            } catch (InterruptedException e) {
                                            }
                                        } else {
                                            errMessage = "net is disconnect!!";
                                            errCode = -1000;
                                            break;
                                        }

                                    } else {
                                        errMessage = "sd is full!!";
                                        errCode = -1002;
                                        break;
                                    }
                                }

                            } else {
                                if (Logger.isDebug()) {
                                    Logger.error(TAG, "download success: " + moduleName);
                                }
                                break;
                            }
                        } else {
                            errMessage = "sd is full!!";
                            errCode = -1002;
                            break;
                        }
                    } else {
                        Logger.error(TAG, "net is err !isNetworkAvailable");
                        errMessage = "net is disconnect!!";
                        errCode = -1000;
                        break;
                    }
                }
            } catch (Throwable e) {
                errMessage = "unknow err";
                errCode = -2000;
            } finally {
                // Removal happens before the callback runs, so a callback may call download()
                // again for the same module and be accepted.
                if (null != downloadingModules && downloadingModules.contains(moduleName)) {
                    downloadingModules.remove(moduleName);
                }
            }

            // If all three attempts fail, errCode and errMessage come from the last attempt; for
            // example a non-200 reply whose file still verifies ends with code 1 and an empty
            // message.
            if (isValidDownload) {
                if (null != callback) {
                    callback.onSuccess(saveFile);
                }
            } else {
                if (null != callback) {
                    callback.onError(saveFile, errCode, errMessage);
                }
            }
        }

        /**
         * With a zipCrc the expected value must equal the decimal text of getChecksum(), e.g.
         * "305419896"; any exception counts as a mismatch. With an empty zipCrc only the zip
         * structure is checked.
         */
        private boolean verifyFile(String filePath) {
            boolean result = true;

            if (!TextUtils.isEmpty(zipCrc)) {
                try {
                    long crc = getChecksum(new File(filePath));
                    result = TextUtils.equals(zipCrc, String.valueOf(crc));
                } catch (Throwable throwable) {
                    result = false;
                }
            } else {
                result = ZipUtils.isValidZip(new File(filePath));
            }

            return result;
        }

        private boolean prepareFile() {
            try {
                File file = new File(saveFile);
                // getParent() is null for a bare file name, which makes the File constructor
                // throw; the catch then turns that into false.
                File parent = new File(file.getParent());
                if (parent.exists()) {
                    // An existing parent directory is handed to DirectoryUtils.clean before each
                    // attempt, so the save directory is treated as owned by this download.
                    DirectoryUtils.clean(parent, false);
                } else {
                    if (!parent.mkdirs()) {
                        return false;
                    }
                }
                // createNewFile() returns false if the file appeared in the meantime, which fails
                // the attempt with -1007.
                if (!file.exists()) {
                    return file.createNewFile();
                }
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

    }

    /**
     * 返回加锁的OkHttpClient
     */
    public synchronized OkHttpClient getHttpClient() {

        // Built once per downloader under this object's lock and then shared by both pool threads.
        if (httpClient != null) {
            return httpClient;
        }

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // NO_PROXY makes every request connect directly, ignoring any system proxy.
        httpClientBuilder.proxy(Proxy.NO_PROXY);

        httpClient = httpClientBuilder.build();

        return httpClient;

    }

    /**
     * 文件下载.
     *
     * @param downloadUrl the download url
     * @param saveFile    the save file,包括文件下载路径，及文件名称（非文件夹）
     */
    private boolean downloadFile(String downloadUrl, String saveFile) throws Exception {
        Response response;
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            Request.Builder requestBuilder = new Request.Builder().url(downloadUrl);
            requestBuilder.header("Connection", "Keep-Alive");
            requestBuilder.header("User-Agent", UserAgentProvider.getUserAgent());
            // Tags the call with its URL so the call can be identified by URL within OkHttp.
            requestBuilder.tag((Object) downloadUrl);
            // FORCE_NETWORK skips any response cache so the bytes always come from the server.
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            final Request request = requestBuilder.get().build();
            OkHttpClient direct = getHttpClient();
            response = direct.newCall(request).execute();
            if (response == null) {
                Logger.error(TAG, "response == null");
                return false;
            }

            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody == null) {
                Logger.error(TAG, "responseBody == null");
                return false;
            }
            is = responseBody.byteStream();
            // Only HTTP 200 counts; any other status, including 206 or a redirect OkHttp did not
            // follow, returns false before the file is touched.
            final boolean isOK = response.code() == HttpURLConnection.HTTP_OK;
            response.header("Content-Type");

            if (!isOK) {
                return false;
            }

            bis = new BufferedInputStream(is);

            // append=false truncates whatever an earlier attempt left in the file before the body
            // is copied in 64 KiB chunks.
            fos = new FileOutputStream(saveFile, false);
            byte[] byteArr = new byte[65536];
            int readBytes = -1;
            while ((readBytes = bis.read(byteArr)) != -1) {
                fos.write(byteArr, 0, readBytes);
            }
            fos.flush();
        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception whose message is the original
            // toString(); run() maps it to -1001.
            throw new Exception(e.toString());
        } finally {
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }

        return true;
    }

    /**
     * Returns the value from ZipUtils.getCentralDirCrc, except that -1 becomes -2, so a zipCrc of
     * "-1" never matches that case.
     */
    public static long getChecksum(File apk) throws IOException {
        final long fromEocd = ZipUtils.getCentralDirCrc(apk);
        if (fromEocd == UNKNOWN_SIZE) {
            return fromEocd - 1;
        }

        return fromEocd;
    }

    /**
     * Callbacks form a chain: the one-argument forms look up this object's moduleName and forward
     * to next, while the abstract four-argument forms receive the final result.
     */
    public abstract static class DownloadCallback {
        protected DownloadCallback next;
        protected String moduleName;

        public DownloadCallback(String moduleName) {
            this.moduleName = moduleName;
        }

        /**
         * Used by download() to wrap the caller's callback; with the other constructor next is
         * null and the short forms do nothing.
         */
        public DownloadCallback(String moduleName, DownloadCallback callback) {
            this.moduleName = moduleName;
            this.next = callback;
        }

        public void onSuccess(String filePath) {
            if (next != null) {
                next.onSuccess(moduleName, filePath);
            }
        }

        /**
         * Argument order changes on forwarding: (filePath, errCode, reason) becomes (moduleName,
         * errCode, filePath, reason).
         */
        public void onError(String filePath, int errCode, String reason) {
            if (next != null) {
                next.onError(moduleName, errCode, filePath, reason);
            }
        }

        public abstract void onSuccess(String moduleName, String filePath);

        public abstract void onError(String moduleName, int errCode, String filePath, String reason);
    }

}
