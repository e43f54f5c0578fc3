/*
 * Downloads one media file over HTTP into a local save path, resuming with a Range request that
 * starts at the current file length. SingleHttpDownloadTask2 keeps at most one HttpDownloadWorker
 * at a time. It wraps that worker in a FutureTask for a shared executor and cancels or drops it on
 * cancel, pause, reset and path updates. The worker checks storage, waits for any pending URL
 * refresh and sends the request. It then checks the status and content type and streams the body
 * through a 16 KiB buffer, appending to the file and reporting progress to the owning task. When
 * DownloadUrlUpdater.isDownloadable returns true, the worker asks DownloadUrlUpdater for a new URL
 * and blocks on a latch until a UrlUpdateListener callback or cancel() releases it; on completion
 * it settles the file type, renames the file and unpacks zip archives.
 */
package com.kg.v1.download.task2;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.core.callback.TaskCallback;
import com.kg.v1.download.core.task.AbstractDownloadTask;
import com.kg.v1.download.core.task.worker.AbstractWorker;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.executor.DownloadExecutors;
import com.kg.v1.download.speed.DefaultSpeedCalculator;
import com.kg.v1.download.speed.ProgressListener;
import com.kg.v1.download.speed.ProgressMonitor;
import com.kg.v1.download.util.DownloadUrlUpdater;
import com.kg.v1.download.util.DownloadUtils;
import com.kg.v1.download.util.FileUtils;
import com.kg.v1.download.util.MediaTypes;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.util.StorageUtils;
import com.kg.v1.download.util.UserAgentProvider;
import video.yixia.tv.playcorelib.util.Logger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class SingleHttpDownloadTask2 extends AbstractDownloadTask<DownloadObject> {

    /**
     * Package-private default priority value; nothing in this class reads it.
     */
    static final int DEFAULT_PRIORITY = 4;
    private static final String LOG_TAG = "SingleHttpDownloadTask";
    /**
     * Size of the read buffer, and of each file write in the streaming loop: 16 KiB. prepareTask
     * also uses it as the minimum free space it checks for.
     */
    private static final int BUFFER_SIZE = 1024 * 16;
    /**
     * Minimum gap between two progress notifications while streaming, so a fast download does not
     * flood the listener.
     */
    private static final int PROGRESS_INTERVAL_MS = 2000;

    private Context context;
    private DownloadCallback listener;
    /**
     * The one running worker, or null. start() refuses to run a second one while this is set.
     * cancelTask, pause, reset and onPathUpdated clear it so the next start() builds a fresh
     * worker.
     */
    private HttpDownloadWorker worker;

    /**
     * Reads the URL straight from the download object. The worker calls it again after waiting for
     * a URL refresh, so it picks up a URL written by onUrlChanged.
     */
    protected static String getDownloadUrl(DownloadObject downloadObject) {
        return downloadObject.downloadUrl;
    }

    /**
     * Uses the priority stored on the download object itself.
     */
    public SingleHttpDownloadTask2(Context context, DownloadObject downloadObject, DownloadCallback listener) {
        this(context, downloadObject, downloadObject.getPriority(), listener);
    }

    public SingleHttpDownloadTask2(Context context, DownloadObject downloadObject, int priority, DownloadCallback listener) {
        super(downloadObject, priority);
        // Clears any speed left on the object, so the UI shows no stale rate before the first
        // progress update.
        downloadObject.speed = 0;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean start() {
        // Returns false while a worker is still set, so a second call never starts a parallel
        // download of the same file.
        if (worker != null) {
            return false;
        }

        worker = new HttpDownloadWorker(context, getTask(), this, listener);
        // The worker gets its future before it runs: a fast download ends and clears worker at once.
        FutureTask<Object> future = new FutureTask<Object>(worker, null);
        worker.setFuture(future);
        DownloadExecutors.DOWNLOAD_EXECUTOR.execute(future);
        return true;
    }

    @Override
    protected boolean cancelTask(boolean mayInterruptIfRunning) {
        // With no worker there is nothing to stop, so cancelling counts as done.
        if (worker == null) {
            return true;
        }

        try {
            worker.cancel();
            worker = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected boolean pause() {
        // Unlike cancelTask, pause ignores failures and always reports success.
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
        return true;
    }

    @Override
    protected boolean reset() {
        // Drops the worker without cancelling it; any running worker keeps going, but start() will
        // create a new one.
        worker = null;
        return true;
    }

    @Override
    protected boolean onPathUpdated(String path, boolean isSnifferForSuccess) {
        // Records the new path on the download object and forgets the worker, so the next start()
        // runs against the updated path.
        getTask().updatedPath = path;
        worker = null;
        return true;
    }

    @Override
    public long getDownloadedSize() {
        return getTask().getCompleteSize();
    }


    /**
     * Runs one download attempt on an executor thread. The base worker drives prepareTask, runTask
     * and then onTaskEnd or onTaskCancelled. The worker reports back through the owning task's
     * notify methods and shares the DownloadObject with it.
     */
    protected static class HttpDownloadWorker extends AbstractWorker implements TaskCallback<DownloadObject>, ProgressListener, DownloadUrlUpdater.UrlUpdateListener {
        private DownloadObject downloadObject;
        private AbstractDownloadTask<DownloadObject> listener;
        /**
         * URL taken from the object in prepareTask and again in runTask after any refresh; runTask
         * sends its request to this value.
         */
        private String downloadUrl;
        /**
         * Last error code recorded by prepareTask or runTask; onPrepareFailed and onTaskEnd pass
         * it to the owning task.
         */
        private String errorCode;

        /**
         * FutureTask that runs this worker. start() sets it before the worker is executed, so
         * cancel() can interrupt the thread.
         */
        private Future future;
        private Context context;
        private byte[] buffer;
        private DownloadCallback downloadSettings;
        private ProgressMonitor speedCalculator;
        private DownloadUrlUpdater.UrlUpdateTask urlUpdateTask;
        /**
         * Set only by finishIfComplete when the file has reached totalSize. Error paths in runTask
         * clear it. onTaskEnd uses it to choose between notifyFinish and notifyError.
         */
        private boolean fileComplete = false;

        /**
         * True while a URL refresh is pending. It is volatile because the callbacks and cancel()
         * clear it from other threads while waitForUrlUpdate loops on it.
         */
        private volatile boolean waitingForUrlUpdate;
        /**
         * Released once per refresh by onUrlChanged, onUrlKept, onUrlFailed or cancel(), which
         * then set it to null. A new latch is created each time a refresh is requested.
         */
        private CountDownLatch urlUpdateLatch;

        protected HttpDownloadWorker(Context context
                , DownloadObject downloadObject
                , AbstractDownloadTask<DownloadObject> listener
                , DownloadCallback downloadSettings) {
            // Passes 1 to the base worker for ShortVideoObject downloads and 4 for all others.
            super(downloadObject instanceof ShortVideoObject ? 1L : 4L);

            speedCalculator = new DefaultSpeedCalculator();

            waitingForUrlUpdate = false;
            urlUpdateLatch = new CountDownLatch(1);

            this.context = context;
            this.downloadObject = downloadObject;
            this.listener = listener;

            this.downloadSettings = downloadSettings;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        @Override
        public void cancel() {
            // Order matters: the base state is cancelled first, so once the latch below is
            // released, the waiting thread sees isRunning() false and leaves waitForUrlUpdate.
            super.cancel();

            if (future != null) {
                // Interrupts the executor thread, which can break a blocking read or a latch
                // await.
                future.cancel(true);
            }

            // Clears the flag before releasing the latch, so the woken thread does not loop back
            // into waiting.
            waitingForUrlUpdate = false;
            if (urlUpdateLatch != null) {
                urlUpdateLatch.countDown();
                urlUpdateLatch = null;
            }

            if (urlUpdateTask != null) {
                // Also calls execute() on any URL update task started for this worker.
                urlUpdateTask.execute();
            }
        }

        @Override
        public DownloadObject getTaskObject() {
            return downloadObject;
        }

        @Override
        public boolean prepareTask(DownloadObject downloadObject) {
            // 设置优先级  为后台优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Fails early with code -1008 if the save directory lacks 16 KiB of space. In that
            // case the buffer is never allocated.
            if (StorageUtils.isSpaceInsufficient(downloadObject.saveDir, (long) BUFFER_SIZE)) {
                Logger.debug(LOG_TAG, "sdcard is full...");

                errorCode = "-1008";
                return false;
            }

            downloadUrl = getDownloadUrl(downloadObject);
            // A cancel that arrived during the checks above stops the attempt before the buffer is
            // allocated.
            if (!isRunning()) {
                return false;
            }

            // The buffer is allocated once per attempt and released in onTaskEnd or
            // onTaskCancelled.
            buffer = new byte[BUFFER_SIZE];
            return true;
        }

        @Override
        public void onPrepareFailed(DownloadObject downloadObject) {
            listener.notifyError(errorCode, false);
        }

        /**
         * Closes the stream and swallows every failure. If close() throws, it looks up a close
         * method declared directly on the runtime class and invokes it reflectively. Inherited
         * methods are not found this way, and that lookup failing is ignored too.
         */
        public static void closeQuietly(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Throwable e) {
                try {
                    Class<?> k = closeable.getClass();
                    Method m = k.getDeclaredMethod("close");

                    m.setAccessible(true);
                    m.invoke(closeable);
                } catch (Throwable e2) {
                }
            }
        }

        @Override
        public boolean runTask(DownloadObject downloadObject) {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            InputStream inputStream = null;
            long currentSize = 0;

            Response response = null;
            File saveFile = null;
            String contentType = null;

            // Number of bytes read into buffer but not yet written to the file. It is always
            // between 0 and BUFFER_SIZE.
            int cachedSize = 0;
            try {
                speedCalculator.reset();

                if (NetworkUtils.getActiveNetwork(context) == null) { //没有网络
                    errorCode = "-1009";
                    return false;
                }

                // Blocks here if a refresh is needed or still pending from an earlier attempt; the
                // URL is read only after that.
                waitForUrlUpdate(downloadObject);

                downloadUrl = getDownloadUrl(downloadObject);
                if (TextUtils.isEmpty(downloadUrl)) {
                    errorCode = "-1002";
                    return false;
                }

                // Checked after the possible wait, because cancel() is one of the things that ends
                // the wait.
                if (!isRunning()) {
                    return false;
                }

                saveFile = new File(downloadObject.getSavePath());
                FileUtils.createFileIfAbsent(saveFile);
                if (Logger.isDebug()) {
                    Logger.debug(LOG_TAG, downloadObject.getName() + ",download url:" + downloadUrl);
                    Logger.debug(LOG_TAG, downloadObject.getName() + ",save path:" + saveFile);
                    Logger.debug(LOG_TAG, String.format(Locale.ENGLISH, "save file size=%d,completeSize=%d,progross=%f",
                            downloadObject.totalSize, downloadObject.getCompleteSize(), downloadObject.progress));
                }

                // The request resumes from the on-disk length, not from the stored complete size.
                // The two match only because the stream loop stores the complete size right after
                // each full-buffer write.
                currentSize = saveFile.exists() ? saveFile.length() : 0;
                long completeSize = downloadObject.getCompleteSize();

                Logger.debug(LOG_TAG, downloadObject.getName() + "savedFileSize:" + currentSize);
                Logger.debug(LOG_TAG, downloadObject.getName() + "CompleteSize:" + completeSize);

                //如果取到的之前下载的文件完成大小不对则清除之前下载的文件，重新下载
                if ((completeSize <= 0 || completeSize > currentSize) && currentSize > 0) {
                    Logger.debug(LOG_TAG, downloadObject.getName() + "clear old file!!!!");
                    FileUtils.deleteFile(saveFile);

                    FileUtils.createFileIfAbsent(saveFile);
                    currentSize = saveFile.exists() ? saveFile.length() : 0;
                }

                // With a 5000-byte file the header is "bytes=5000-". A fresh file asks for
                // "bytes=0-".
                Request.Builder builder = new Request.Builder()
                        .url(downloadUrl)
                        .addHeader("Range", String.format(Locale.ENGLISH, "bytes=%d-", currentSize < 0 ? 0 : currentSize))
                        .addHeader("Connection", "Keep-Alive")
                        .addHeader("User-Agent", UserAgentProvider.getUserAgent());

                // Tags the call with the download id and forces a network fetch, so no cached copy
                // is ever returned for a partial range.
                builder.tag((Object) downloadObject.getId());
                builder.cacheControl(CacheControl.FORCE_NETWORK);

                Request httpRequest = builder.get().build();
                response = DownloadManager2.getInstance().getHttpClient().newCall(httpRequest).execute();


                if (response != null) {
                    // A cancel during the blocking execute() ends the attempt before the body is
                    // read; finally still closes the body.
                    if (!isRunning()) {
                        Logger.debug(LOG_TAG, downloadObject.getName() + "is cancled!");
                        return false;
                    }

                    ResponseBody body = response.body();
                    if (body != null) {
                        //文件流
                        inputStream = body.byteStream();

                        if (inputStream != null) {
                            int mCode = response.code();
                            contentType = response.header("Content-Type");
                            // Location is read from the network response. It is only logged and
                            // passed to resolveFileType.
                            String path = response.networkResponse() != null ? response.networkResponse().header("Location") : "";
                            String Etag = response.header("Etag");

                            if (Logger.isDebug()) {
                                Logger.debug(LOG_TAG, "+++++++++++debug++++++++++++++++++++++++start");
                                String cDisposition = response.header("Content-Disposition");
                                Logger.debug(LOG_TAG, downloadObject.getName() + ",save path=:" + saveFile.getAbsolutePath());
                                Logger.debug(LOG_TAG, downloadObject.getName() + "current download url=:" + downloadUrl);
                                Logger.debug(LOG_TAG, downloadObject.getName() + ",server return status code=:" + mCode);
                                Logger.debug(LOG_TAG, downloadObject.getName() + ",server return Content-Type=:" + contentType);
                                Logger.debug(LOG_TAG, downloadObject.getName() + ",server return Content-Disposition=:" + cDisposition);
                                Logger.debug(LOG_TAG, downloadObject.getName() + ",server return location=:" + path);
                                Logger.debug(LOG_TAG, downloadObject.getName() + ",server return Etag=:" + Etag);
                                Logger.debug(LOG_TAG, "++++++++++++debug+++++++++++++++++++++++end");
                            }

                            // 200 means the server sent the whole file and ignored the range; 206
                            // means it sent the rest after currentSize.
                            boolean isOK = (mCode == 200);
                            boolean isPartOk = (mCode == 206 && currentSize >= 0);

                            long ContentLength = body.contentLength();

                            // This test comes before any status check, so a reply that calls for a
                            // URL refresh never counts as an HTTP error. The attempt then falls
                            // through to return false. The flag stays set, so if runTask runs
                            // again on this worker, it waits in waitForUrlUpdate.
                            if (DownloadUrlUpdater.isDownloadable(downloadObject, mCode, contentType, ContentLength)) {
                                Logger.debug(LOG_TAG, "=====update path for:" + downloadObject.title);

                                waitingForUrlUpdate = true;
                                urlUpdateLatch = new CountDownLatch(1);
                                urlUpdateTask = DownloadUrlUpdater.updateUrl(downloadObject, this);

                                downloadObject.speed = 0;
                                listener.notifyProgress(-1L);
                            } else if (!isOK &&
                                    !isPartOk &&
                                    mCode != 416) {
                                errorCode = "-1006";
                                fileComplete = false;
                                downloadObject.speed = 0;
                                listener.notifyProgress(-1L);
                            } else if (!MediaTypes.isVideoType(contentType) && !MediaTypes.isAudioType(contentType)) {
                                errorCode = "-1005";
                                fileComplete = false;
                                downloadObject.speed = 0;
                                listener.notifyProgress(-1L);
                            } else {
                                // A 416 reply empties the file, resets the complete size to 0 and
                                // ends this attempt without reading the body. A 200 reply carries
                                // the whole file, so the file is emptied and written from the start.
                                if (mCode == 416) {
                                    if (saveFile.exists()) {
                                        saveFile.delete();
                                        saveFile.createNewFile();
                                        downloadObject.setCompleteSize(0);
                                        downloadObject.speed = 0;

                                        listener.notifyProgress(-1L);
                                    }
                                    return false;
                                } else {
                                    // After a 200 reply the old partial file is emptied, so the
                                    // full body is not appended after stale bytes.
                                    if (isOK && currentSize > 0) {
                                        saveFile.delete();
                                        saveFile.createNewFile();
                                        currentSize = 0;
                                        downloadObject.setCompleteSize(0);
                                    }
                                    Logger.debug(LOG_TAG, downloadObject.getName() + "，ContentLength =" + ContentLength);

                                    // For example, a 206 reply with currentSize 5000 and
                                    // Content-Length 3000 gives a total of 8000. The file type and
                                    // ETag are refreshed only when that total differs from the
                                    // stored one.
                                    if (ContentLength > 0) {
                                        long totalFileSize = currentSize + ContentLength;
                                        if (totalFileSize > 0 && totalFileSize != downloadObject.totalSize) {
                                            Logger.debug(LOG_TAG, downloadObject.getName() + ",total size:" + totalFileSize);
                                            downloadObject.totalSize = totalFileSize;
                                            downloadObject.etag = Etag; // 刷新eieg

                                            resolveFileType(downloadObject, contentType, path, saveFile);

                                            listener.notifyProgress(-1L);
                                        }
                                    } else if (downloadObject.totalSize <= 0 || currentSize < downloadObject.totalSize) {
                                        Logger.debug(LOG_TAG, downloadObject.getName() + "content length error:return error");
                                        errorCode = "-1005";
                                        fileComplete = false;
                                        return false;
                                    } else {
                                        Logger.debug(LOG_TAG, downloadObject.getName() + "，file download finish1 =" + ContentLength);

                                        resolveFileType(downloadObject, contentType, path, saveFile);
                                        renameWithSuffix(downloadObject);

                                        return true;
                                    }
                                }

                                try {
                                    bis = new BufferedInputStream(inputStream);
                                    // Opens in append mode, so bytes go after the kept partial
                                    // data.
                                    fos = new FileOutputStream(saveFile, true);
                                    long lastProcessTime = 0;

                                    while (true) {
                                        // Checked before each read, so a cancel stops the loop
                                        // within one read and leaves only fully written buffers on
                                        // disk.
                                        if (!isRunning()) {
                                            Logger.debug(LOG_TAG, downloadObject.getName() + " Is Cancelled2");
                                            return false;
                                        }
                                        // Reads into the unfilled tail of the buffer, so the read
                                        // never passes BUFFER_SIZE. It may return fewer bytes than
                                        // asked.
                                        int len = bis.read(buffer, cachedSize, BUFFER_SIZE - cachedSize);

                                        if (len == -1) {
                                            // At end of stream the partly filled buffer is
                                            // written, so no tail bytes are lost.
                                            if (cachedSize > 0) {
                                                fos.write(buffer, 0, cachedSize);
                                                cachedSize = 0;
                                            }

                                            // 增加对下载完成后文件大小的判断
                                            closeQuietly(bis);
                                            closeQuietly(inputStream);

                                            FileDescriptor fileDescriptor = fos.getFD();
                                            if (fileDescriptor != null) {
                                                // Syncs the file to storage before the length check
                                                // in finishIfComplete.
                                                fileDescriptor.sync();
                                            }
                                            closeQuietly(fos);


                                            // Set to null so the finally block does not close the
                                            // stream twice.
                                            fos = null;

                                            if (finishIfComplete(downloadObject, saveFile, response, contentType, path)) {
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        } else {
                                            currentSize += len;
                                            cachedSize += len;

                                            // Writes only full 16 KiB buffers. The stored complete
                                            // size then equals the file length after each write,
                                            // which the stale-file check on the next attempt
                                            // relies on.
                                            if (cachedSize >= BUFFER_SIZE) {
                                                fos.write(buffer, 0, BUFFER_SIZE);
                                                cachedSize = 0;

                                                downloadObject.setCompleteSize(currentSize);
                                                downloadObject.speed = speedCalculator.getSpeed(currentSize);

                                                long currentTime = System.currentTimeMillis();

                                                // lastProcessTime starts at 0, so the first full
                                                // buffer always reports progress; later reports come
                                                // at least 2000 ms apart.
                                                if (currentTime - lastProcessTime >= PROGRESS_INTERVAL_MS) {
                                                    listener.notifyProgress(-1L);
                                                    if (Logger.isDebug()) {
                                                        Logger.debug(LOG_TAG, downloadObject.getName()
                                                                + ",downloaded size:" + currentSize
                                                                + ", " + DownloadUtils.getPercent(currentSize, downloadObject.totalSize) + "%"
                                                                + ",speed=" + downloadObject.speed + "B/s");
                                                    }

                                                    lastProcessTime = currentTime;
                                                }
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    Logger.debug(LOG_TAG, "download error:" + errorCode + ":" + e.getMessage());
                                    // A read failure after the last byte counts as success if the
                                    // file already reached totalSize. Otherwise the code checks
                                    // for a full disk (-1008), then an unavailable store (return
                                    // false), and falls back to -1007.
                                    if (finishIfComplete(downloadObject, saveFile, response, contentType, path)) {
                                        Logger.debug(LOG_TAG, "ingore exception:file is finished!!");
                                    } else if (StorageUtils.isSpaceInsufficient(downloadObject.saveDir, 1024 * 16)) {
                                        Logger.debug(LOG_TAG, "sdcard is full..");
                                        errorCode = "-1008";
                                        downloadObject.speed = 0;
                                        fileComplete = false;
                                    } else if (!StorageUtils.isAvailable(downloadObject.saveDir)) {
                                        return false;
                                    } else {
                                        Logger.debug(LOG_TAG, "io exception!");
                                        errorCode = "-1007";
                                        fileComplete = false;
                                        downloadObject.speed = 0;
                                    }
                                    // All IOException branches except the unavailable-storage case
                                    // return true; whether it finished shows in fileComplete.
                                    return true;
                                } finally {
                                    closeQuietly(bis);
                                    closeQuietly(inputStream);
                                    closeQuietly(fos);
                                }
                            }
                        } else {
                            Logger.debug(LOG_TAG, downloadObject.getName() + ",服务器响应没有内容，InputStream == null");
                            // An empty body stream fails with -1004.
                            errorCode = "-1004";
                            return false;
                        }
                    } else {
                        Logger.debug(LOG_TAG, downloadObject.getName() + "responseBody=null");
                        errorCode = "-1006";
                        return false;
                    }
                } else {
                    Logger.error(LOG_TAG, downloadObject.getName() + "http return null response!");
                    errorCode = "-1003";
                    return false;
                }
            } catch (IOException e) {
                Logger.error(LOG_TAG, "e=" + e);
                // A failed call or file setup is marked -1009 only when no network is active;
                // otherwise errorCode keeps its earlier value.
                if (NetworkUtils.getActiveNetwork(DownloadManager2.getInstance().getContext()) == null) {
                    errorCode = "-1009";
                }
                return false;
            } finally {
                try {
                    // The body is closed on every exit, and any RuntimeException from closing is
                    // swallowed.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException ignored) {
                }

            }

            return false;
        }

        /**
         * Returns true when the file on disk has reached totalSize. It then closes the response,
         * settles the file type, renames the file, unpacks zip files and marks the object
         * complete. Otherwise it changes nothing and returns false.
         */
        private boolean finishIfComplete(DownloadObject downloadObject,
                                         File saveFile,
                                         Response response,
                                         String contentType,
                                         String path) {
            if (saveFile.length() >= downloadObject.totalSize) { //文件下完了

                try {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException ignored) {
                }

                Logger.debug(LOG_TAG, downloadObject.getName() + "，file download finish1 ");

                resolveFileType(downloadObject, contentType, path, saveFile);
                renameWithSuffix(downloadObject);

                File download_dir = null;
                // For a zip file, the archive at the save path is unpacked into the directory that
                // holds saveFile.
                if (TextUtils.equals(downloadObject.fileType, "zip")) {
                    download_dir = new File(downloadObject.getSavePath());
                    File parentFile = saveFile.getParentFile();
                    saveFile = new File(parentFile.getAbsolutePath());

                    FileUtils.unzipFile(download_dir.getAbsolutePath(), saveFile.getAbsolutePath());
                    Logger.debug(LOG_TAG, downloadObject.getName() + "unzip to:" + saveFile.getAbsolutePath());
                }

                // Sets the complete size to the total and speed to zero before the final progress
                // report, so listeners see 100%.
                downloadObject.setCompleteSize(downloadObject.totalSize);
                downloadObject.speed = 0;

                listener.notifyProgress(-1L);
                fileComplete = true;

                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onTaskEnd(DownloadObject downloadObject) {
            // Releases the 16 KiB buffer whether the attempt finished or failed.
            buffer = null;

            if (fileComplete) {
                Logger.debug(LOG_TAG, downloadObject.getName() + ",download finish!");

                // Finish is reported only when finishIfComplete ran successfully; every other
                // outcome goes to notifyError with the stored code.
                listener.notifyFinish();
            } else {
                Logger.debug(LOG_TAG, downloadObject.getName() + ",download error，errorCode:" + errorCode);
                listener.notifyError(errorCode, true);
            }
        }

        @Override
        public void onTaskCancelled(DownloadObject downloadObject) {
            Logger.debug(LOG_TAG, downloadObject.getName() + "，download cancel..");
            buffer = null;
            // Like cancel(), this calls execute() on any URL update task started for this worker.
            if (urlUpdateTask != null) {
                urlUpdateTask.execute();
            }
        }

        @Override
        public boolean isActive() {
            // Lets the speed monitoring see whether this worker is still running.
            return isRunning();
        }

        @Override
        public ProgressMonitor getSpeedCalculator() {
            return speedCalculator;
        }

        @Override
        public void onUrlChanged(DownloadObject downloadObject) {
            Logger.debug(LOG_TAG, "=====update path success for:" + downloadObject.title);

            waitingForUrlUpdate = false;
            if (isRunning() && downloadObject != null) {
                this.downloadObject.downloadUrl = downloadObject.downloadUrl;

                try {
                    resetForSniffedPath(this.downloadObject);
                } catch (IOException e) {
                }
            }

            if (urlUpdateLatch != null) {
                urlUpdateLatch.countDown();
                urlUpdateLatch = null;
            }
        }

        @Override
        public void onUrlKept(DownloadObject downloadObject) {
            waitingForUrlUpdate = false;
            if (urlUpdateLatch != null) {
                urlUpdateLatch.countDown();
                urlUpdateLatch = null;
            }
        }

        @Override
        public void onUrlFailed(DownloadObject downloadObject) {
            waitingForUrlUpdate = false;
            if (urlUpdateLatch != null) {
                urlUpdateLatch.countDown();
                urlUpdateLatch = null;
            }
        }

        /**
         * Starts a refresh when the URL is empty or isDownloadable reports true before any
         * request. It then blocks while the worker runs and a refresh is pending. An interrupt is
         * logged and the loop checks its conditions again.
         */
        private void waitForUrlUpdate(DownloadObject downloadObject) {
            if (TextUtils.isEmpty(getDownloadUrl(downloadObject))
                    || DownloadUrlUpdater.isDownloadable(downloadObject, -1, null, 0)) {
                Logger.debug(LOG_TAG, "need update path for " + downloadObject.downloadUrl);

                waitingForUrlUpdate = true;
                urlUpdateLatch = new CountDownLatch(1);
                urlUpdateTask = DownloadUrlUpdater.updateUrl(downloadObject, this);
            }

            while (isRunning() && waitingForUrlUpdate) {
                try {
                    Logger.debug(LOG_TAG, "wait for url update...");
                    if (urlUpdateLatch != null) {
                        urlUpdateLatch.await();
                    }
                    Logger.debug(LOG_TAG, "comp url update...");
                } catch (InterruptedException e) {
                    Logger.error(LOG_TAG, "e " + e);
                } finally {
                    Logger.debug(LOG_TAG, "end for url update.");
                }
            }
        }

        /**
         * Runs when a new URL arrives, since bytes from the old URL cannot be resumed against the
         * new one. The file is deleted and recreated empty, and the complete size is reset to 0.
         */
        private void resetForSniffedPath(DownloadObject downloadObject) throws IOException {
            Logger.debug(LOG_TAG, "sniffer get new path:" + downloadObject.downloadUrl);

            // delete existed file
            File file = new File(downloadObject.getSavePath());
            FileUtils.deleteFile(file);
            FileUtils.createFileIfAbsent(file);

            // An object typed m3u8 that now has a URL is set to the unknown type, so
            // resolveFileType detects the type again after the download.
            if (TextUtils.equals(downloadObject.fileType, "m3u8")) {
                if (!TextUtils.isEmpty(downloadObject.downloadUrl)) {
                    downloadObject.fileType = MediaTypes.VideoFormat.UNKNOWN.suffix;
                }
            }

            downloadObject.setCompleteSize(0);
            downloadObject.speed = 0;
            listener.notifyProgress(-1L);
        }

        /**
         * Adds the file type as an extension, for example turning the save path "a" into "a.mp4"
         * when fileType is "mp4". The m3u8, "video" and unknown types keep the plain name.
         */
        private void renameWithSuffix(DownloadObject object) {
            if (TextUtils.equals("m3u8", object.fileType)
                    || TextUtils.equals("video", object.fileType)
                    || TextUtils.equals(MediaTypes.VideoFormat.UNKNOWN.suffix, object.fileType)) { // unknown, not rename
                return;
            }

            File dir = new File(object.getSavePath());
            File newDir = new File(object.getSavePath() + "." + object.fileType);
            if (dir.renameTo(newDir)) {
                Logger.debug(LOG_TAG, "download succ rename filename to:" + newDir);
                // The display name changes only if the rename worked: showName gets the suffix
                // when set, otherwise fileName does.
                if (!TextUtils.isEmpty(object.showName)) {
                    object.showName = object.showName + "." + object.fileType;
                } else {
                    object.fileName = object.fileName + "." + object.fileType;
                }
            }
        }

        /**
         * Fills in the file type only when it is empty or unknown. It tries the Content-Type MIME
         * first and falls back to reading the file header when the MIME maps to unknown.
         */
        private void resolveFileType(DownloadObject object, String contentType, String path, File file) {
            boolean unknown = TextUtils.equals(object.fileType, MediaTypes.VideoFormat.UNKNOWN.suffix);
            if (TextUtils.isEmpty(object.fileType) || unknown) {
                object.fileType = MediaTypes.getFormatByMime(contentType).getSuffix();
                Logger.debug(LOG_TAG, "get file type(by content type)=" + object.fileType);

                if (TextUtils.equals(object.fileType, MediaTypes.VideoFormat.UNKNOWN.suffix)) {
                    object.fileType = MediaTypes.detectFileFormat(file.getAbsolutePath()).suffix;
                    Logger.debug(LOG_TAG, "get file type(by file header)=" + object.fileType);
                }
            }
        }

        @Override
        public long getRetryDelay(long initSpeed) {
            // Always waits one second before a retry, whatever speed is passed in.
            return 1000L;
        }
    }
}
