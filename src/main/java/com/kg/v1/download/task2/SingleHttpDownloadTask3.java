/*
 * Downloads one HTTP resource into a local file, resuming from the bytes already on disk.
 * SingleHttpDownloadTask3 holds at most one DownloadWorker, which it submits to DOWNLOAD_EXECUTOR
 * in start; pause and cancelTask cancel that worker and drop it, so the next start builds a fresh
 * one. In the worker, prepareTask checks free space and allocates the buffer. runTask may block on
 * a latch until a URL refresh callback arrives, then sends a ranged GET, appends the body to the
 * file, and calls finishIfComplete, which marks success and unpacks zip payloads into a saved
 * sticker config record. onTaskEnd reports either finish or the stored errorCode to the parent
 * task, while progress fields on the shared DownloadObject are pushed through
 * parentTask.notifyProgress.
 */
package com.kg.v1.download.task2;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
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
import video.perfection.com.commonbusiness.db.StickerCfgModel;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

public class SingleHttpDownloadTask3 extends AbstractDownloadTask<DownloadObject> {

    private static final String TAG = "SingleHttpDownloadTask";
    /**
     * Worker priority for every object that is not a ShortVideoObject; short videos get priority 1
     * instead.
     */
    static final int DEFAULT_PRIORITY = 4;
    /**
     * 16384 bytes, used as the read buffer size, the unit in which data is written to the file,
     * and the minimum free space the save directory must have.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * Minimum gap in milliseconds between progress notifications sent from the read loop.
     */
    private static final int PROGRESS_INTERVAL_MS = 2000;

    private Context context;
    private DownloadCallback listener;
    /**
     * The single in-flight worker. It is null when none has been started or after pause, cancel,
     * reset or a path update, which lets start create a new one.
     */
    private DownloadWorker worker;

    public SingleHttpDownloadTask3(Context context, DownloadObject downloadObject, DownloadCallback listener) {
        // Priority comes from the download object itself.
        this(context, downloadObject, downloadObject.getPriority(), listener);
    }

    public SingleHttpDownloadTask3(Context context, DownloadObject downloadObject, int priority, DownloadCallback listener) {
        super(downloadObject, priority);
        // Clears speed so a new task does not report a figure left over from an earlier run.
        downloadObject.speed = 0;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The worker reads the URL through this hook in prepareTask and again in runTask, after a
     * possible URL refresh has replaced it.
     */
    protected static String getDownloadUrl(DownloadObject downloadObject) {
        return downloadObject.downloadUrl;
    }

    @Override
    protected boolean start() {
        // A second start while a worker exists returns false and does nothing.
        if (worker == null) {
            worker = new DownloadWorker(context, getTask(), this, listener);

            // The future is attached only after submit, so until setFuture runs, worker.cancel has
            // only super.cancel to rely on and cannot interrupt the executor thread.
            Future future = DownloadExecutors.DOWNLOAD_EXECUTOR.submit(worker);
            worker.setFuture(future);
            return true;
        }
        return false;
    }

    @Override
    protected boolean cancelTask(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is not consulted, because worker.cancel always calls cancel(true)
        // on its future. The method also returns true when there is no worker.
        if (worker != null) {
            try {
                worker.cancel();
                worker = null;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean pause() {
        // Pausing is the same as cancelling. Resuming later depends on the partial file on disk
        // and the Range header that runTask builds from its length.
        if (worker != null) {
            worker.cancel();
            worker = null;
            return true;
        }
        return true;
    }

    @Override
    protected boolean reset() {
        // Only forgets the worker reference. A running worker is not cancelled here.
        worker = null;
        return true;
    }

    @Override
    protected boolean onPathUpdated(String fileName, boolean refresh) {
        // Stores the new name and drops the worker, so the next start uses the updated save path.
        // The refresh flag is not read.
        getTask().fileName = fileName;
        worker = null;
        return true;
    }

    @Override
    public long getDownloadedSize() {
        // Reports the object's completeSize, which the worker advances in BUFFER_SIZE steps and
        // sets to totalSize on completion.
        return getTask().getCompleteSize();
    }

    /**
     * Performs one download attempt for the task, and also acts as the listener for URL refresh
     * results and as the source of speed and retry settings.
     */
    protected static class DownloadWorker extends AbstractWorker implements TaskCallback<DownloadObject>, ProgressListener,
            DownloadUrlUpdater.UrlUpdateListener {

        private DownloadObject downloadObject;
        private String downloadUrl;
        private String savedName;
        /**
         * Volatile because the URL updater callbacks and cancel clear it from other threads while
         * waitForUrlUpdate polls it.
         */
        private volatile boolean waitingForUrl = false;
        /**
         * Turns the cumulative byte count into speed. It is reset at the start of each runTask.
         */
        private ProgressMonitor monitor = new DefaultSpeedCalculator();
        private Future downloadFuture;
        /**
         * Failure code handed to notifyError: -1003 null response, -1004 null stream, -1005
         * unknown length, -1006 no body or a bad status, -1007 IO error with storage unavailable,
         * -1008 low space, -1009 no network.
         */
        private String errorCode;
        private DownloadCallback callback;
        private Context context;
        private byte[] buffer;
        private DownloadUrlUpdater.UrlUpdateTask pathUpdater;
        private AbstractDownloadTask<DownloadObject> parentTask;
        /**
         * Set only by finishIfComplete; onTaskEnd reads it to choose between finish and error.
         */
        private boolean succeeded = false;
        /**
         * Released exactly once, by cancel or by any of the three updater callbacks. Each of them
         * nulls the field after counting down.
         */
        private CountDownLatch urlLatch = new CountDownLatch(1);

        protected DownloadWorker(Context context, DownloadObject downloadObject, AbstractDownloadTask<DownloadObject> parentTask, DownloadCallback callback) {
            // Short videos run at priority 1, and everything else at DEFAULT_PRIORITY.
            super(downloadObject instanceof ShortVideoObject ? 1 : DEFAULT_PRIORITY);
            this.context = context;
            this.downloadObject = downloadObject;
            this.parentTask = parentTask;
            this.callback = callback;
            this.waitingForUrl = false;
            this.urlLatch = new CountDownLatch(1);
        }

        public void setFuture(Future future) {
            downloadFuture = future;
        }

        @Override
        public void cancel() {
            // Marks the worker stopped first so loops see isRunning false. It then interrupts the
            // executor thread and releases the latch so a waiting waitForUrlUpdate can exit.
            super.cancel();
            if (downloadFuture != null) {
                downloadFuture.cancel(true);
            }
            waitingForUrl = false;
            if (urlLatch != null) {
                urlLatch.countDown();
                urlLatch = null;
            }
            if (pathUpdater != null) {
                pathUpdater.execute();
            }
        }

        @Override
        public DownloadObject getTaskObject() {
            return downloadObject;
        }

        @Override
        public boolean prepareTask(DownloadObject downloadObject) {
            // Lowers the executor thread to background priority for the whole download.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Requires at least BUFFER_SIZE bytes free in saveDir; otherwise preparation fails
            // with -1008.
            if (StorageUtils.isSpaceInsufficient(downloadObject.saveDir, BUFFER_SIZE)) {
                Logger.debug(TAG, "sdcard is full...");
                errorCode = "-1008";
                return false;
            }
            downloadUrl = getDownloadUrl(downloadObject);

            // If the worker was cancelled before preparation, no buffer is allocated and false is
            // returned.
            if (isRunning()) {
                buffer = new byte[BUFFER_SIZE];
                return true;
            }
            return false;
        }

        @Override
        public void onPrepareFailed(DownloadObject downloadObject) {
            // Reports whatever errorCode preparation left behind. The second argument is false
            // here and true in onTaskEnd.
            parentTask.notifyError(errorCode, false);
        }

        @Override
        public boolean runTask(DownloadObject downloadObject) {
            Response response = null;
            try {
                // Restarts speed measurement so this attempt does not inherit an earlier rate.
                monitor.reset();

                // With no active network, the attempt fails at once with -1009, before any file or
                // request work.
                if (NetworkUtils.getActiveNetworkInfo(context) == null) {
                    errorCode = "-1009";
                    return false;
                }
                // May block until a URL refresh finishes. The isRunning check that follows catches
                // a cancel that happened during the wait.
                waitForUrlUpdate(downloadObject);
                if (!isRunning()) {
                    return false;
                }
                Request httpRequest;
                File saveFile = new File(downloadObject.getSavePath());
                FileUtils.createFileIfAbsent(saveFile);
                // Read again because onUrlChanged may have replaced downloadUrl during the wait.
                downloadUrl = getDownloadUrl(downloadObject);
                if (Logger.isDebug()) {
                    Logger.debug(TAG, downloadObject.getName() + ",download url2:" + getDownloadUrl(downloadObject));
                    Logger.debug(TAG, downloadObject.getName() + ",download url1:" + downloadUrl);
                    Logger.debug(TAG, downloadObject.getName() + ",save path:" + saveFile);
                    Logger.debug(TAG, String.format(Locale.ENGLISH, "total size=%d,completeSize=%d,progross=%f", downloadObject.totalSize, downloadObject.getCompleteSize(), downloadObject.progress));
                }
                long downloadSize = 0;

                // The current file length is the resume offset.
                if (!saveFile.exists()) {
                    downloadSize = 0;
                } else {
                    downloadSize = saveFile.length();
                }
                long completeSize = downloadObject.getCompleteSize();
                Logger.debug(TAG, downloadObject.getName() + "downloadSize:" + downloadSize);
                Logger.debug(TAG, downloadObject.getName() + "downloadSize2:" + completeSize);
                // When the file has bytes but the recorded completeSize is zero, negative or
                // larger than the file, the two disagree, so the file is emptied and the download
                // restarts. For example, file 5000 with completeSize 0 or 8000 is wiped, while
                // file 5000 with completeSize 3000 is kept and resumes at 5000.
                if ((completeSize <= 0 || completeSize > downloadSize) && downloadSize > 0) {
                    Logger.debug(TAG, downloadObject.getName() + "clear old file!!!!");
                    FileUtils.deleteFile(saveFile);
                    FileUtils.createFileIfAbsent(saveFile);
                    if (!saveFile.exists()) {
                        downloadSize = 0;
                    } else {
                        downloadSize = saveFile.length();
                    }
                }

                // Asks for the bytes from the offset onward, e.g. "bytes=5000-", or "bytes=0-" for
                // an empty file. FORCE_NETWORK bypasses the HTTP cache, and the tag carries the
                // object id.
                Request.Builder requestBuilder = new Request.Builder().url(downloadUrl).addHeader("Range", String.format(Locale.ENGLISH, "bytes=%d-", downloadSize < 0 ? 0 : downloadSize))
                        .addHeader("Connection", "Keep-Alive").addHeader("User-Agent", UserAgentProvider.getUserAgent()).tag((Object) downloadObject.getId()).cacheControl(CacheControl.FORCE_NETWORK).get();

                httpRequest = requestBuilder.build();
                response = DownloadManager2.getInstance().getHttpClient().newCall(httpRequest).execute();
                if (response == null) {
                    Logger.error(TAG, downloadObject.getName() + "http return null response!");
                    errorCode = "-1003";
                    return false;
                }
                // Catches a cancel that happened while the request was in flight.
                if (!isRunning()) {
                    Logger.debug(TAG, downloadObject.getName() + "is cancled!");
                    return false;
                }

                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Logger.debug(TAG, downloadObject.getName() + "responseBody=null");
                    errorCode = "-1006";
                    return false;
                }
                InputStream inputStream = responseBody.byteStream();

                if (inputStream == null) {
                    Logger.debug(TAG, downloadObject.getName() + ",服务器响应没有内容，InputStream == null");
                    errorCode = "-1004";
                    return false;
                }

                int httpCode = response.code();
                String contentType = response.header("Content-Type");
                String location = "";
                // Location is read from the network response, where a redirect header would
                // appear, and stays "" when there is no network response.
                if (response.networkResponse() != null) {
                    location = response.networkResponse().header("Location");
                }
                String eTag = response.header("Etag");

                if (Logger.isDebug()) {
                    Logger.debug(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    String disposition = response.header("Content-Disposition");
                    Logger.debug(TAG, downloadObject.getName() + ",save path=:" + saveFile.getAbsolutePath());
                    Logger.debug(TAG, downloadObject.getName() + "current download url=:" + downloadUrl);
                    Logger.debug(TAG, downloadObject.getName() + ",server return status code=:" + httpCode);
                    Logger.debug(TAG, downloadObject.getName() + ",server return Content-Type=:" + contentType);
                    Logger.debug(TAG, downloadObject.getName() + ",server return Content-Disposition=:" + disposition);
                    Logger.debug(TAG, downloadObject.getName() + ",server return location=:" + location);
                    Logger.debug(TAG, downloadObject.getName() + ",server return Etag=:" + eTag);
                    Logger.debug(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }

                boolean normalCode = httpCode == HttpURLConnection.HTTP_OK;
                boolean allowPartialCode = httpCode == HttpURLConnection.HTTP_PARTIAL && downloadSize >= 0;

                long contentLength = responseBody.contentLength();
                // Only 200, 206 and 416 go on. Any other status fails with -1006 after clearing
                // speed and pushing a progress update.
                if ((!normalCode && !allowPartialCode) && httpCode != 416) {
                    errorCode = "-1006";
                    succeeded = false;
                    downloadObject.speed = 0;//speed 
                    parentTask.notifyProgress(-1);
                    return false;
                }
                // A 416 or a full (non-ranged) response restarts the file from scratch
                if (httpCode == 416 || !allowPartialCode) {
                    if (saveFile.exists()) {
                        saveFile.delete();
                        saveFile.createNewFile();
                        downloadObject.setCompleteSize(0);
                        downloadObject.speed = 0;
                        parentTask.notifyProgress(-1);
                    }
                    // A 416 empties the file, if it exists, and returns false without setting an
                    // errorCode, so any later attempt asks for "bytes=0-".
                    if (httpCode == 416) {
                        return false;
                    }
                    // A 200 body is the whole resource, so counting restarts at zero and appends
                    // begin at the start of the emptied file.
                    downloadSize = 0;
                }
                Logger.debug(TAG, downloadObject.getName() + "\uff0cContentLength =" + contentLength);
                // With no usable Content-Length, for example a chunked reply, the download counts
                // as done only if a known totalSize is already covered by the bytes on disk.
                // Otherwise it fails with -1005.
                if (contentLength <= 0) {
                    if (downloadObject.totalSize > 0 && downloadSize >= downloadObject.totalSize) {
                        Logger.debug(TAG, downloadObject.getName() + "\uff0cfile download finish1 =" + contentLength);
                        return finishIfComplete(downloadObject, saveFile, response, contentType, location);
                    }
                    Logger.debug(TAG, downloadObject.getName() + "content length error:return error");
                    errorCode = "-1005";
                    succeeded = false;
                    return false;
                }
                // Remaining bytes plus the offset. For example, a 206 with 3000 bytes left after
                // 5000 already on disk gives 8000.
                long totalSize = contentLength + downloadSize;
                // Total size, etag and file type are updated, and progress is pushed, only when
                // the total differs from the one already recorded.
                if (totalSize > 0 && totalSize != downloadObject.totalSize) {
                    Logger.debug(TAG, downloadObject.getName() + ",total size:" + totalSize);
                    downloadObject.totalSize = totalSize;
                    downloadObject.etag = eTag;//record current etag
                    resolveFileType(downloadObject, contentType, location, saveFile);
                    parentTask.notifyProgress(-1);
                }

                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                try {
                    int bytesRead = 0;
                    int bytesBuffered = 0;
                    long lastNotify = 0L;

                    bis = new BufferedInputStream(inputStream);
                    // Opened in append mode so new bytes follow the bytes kept for resume.
                    fos = new FileOutputStream(saveFile, true);
                    while (true) {
                        if (!isRunning()) {
                            Logger.debug(TAG, downloadObject.getName() + " Is Cancelled2");
                            return false;
                        }

                        // Fills the buffer from bytesBuffered onward and writes only when all
                        // 16384 bytes are full. For example, reads of 4000, 8000 and 4384 produce
                        // a single write, and completeSize moves forward in whole-buffer steps.
                        bytesRead = bis.read(buffer, bytesBuffered, BUFFER_SIZE - bytesBuffered);
                        if (bytesRead == -1) {
                            // At end of stream the partial tail is flushed. Its bytes are not
                            // added to completeSize here; finishIfComplete later sets completeSize
                            // to totalSize.
                            if (bytesBuffered > 0) {
                                fos.write(buffer, 0, bytesBuffered);
                            }
                            break;
                        }
                        downloadSize += (long) bytesRead;
                        bytesBuffered += bytesRead;
                        if (bytesBuffered < BUFFER_SIZE) {
                            continue;
                        }
                        fos.write(buffer, 0, BUFFER_SIZE);
                        downloadObject.setCompleteSize(downloadSize);
                        // Speed is computed from the cumulative byte count, including the resume
                        // offset.
                        downloadObject.speed = monitor.getSpeed(downloadSize);
                        bytesBuffered = 0;
                        long now = System.currentTimeMillis();
                        // Throttles notifications to one per 2000 ms. Because lastNotify starts at
                        // 0, the first full buffer always triggers one.
                        if (now - lastNotify < PROGRESS_INTERVAL_MS) {
                            continue;
                        }
                        lastNotify = now;
                        parentTask.notifyProgress(-1);

                        if (Logger.isDebug()) {
                            Logger.debug(TAG, downloadObject.getName() + ",downloaded size:" + downloadSize + ", " + DownloadUtils.getPercent(downloadSize, downloadObject.totalSize) + "%" + ",speed=" + downloadObject.speed + "B/s");
                        }
                    }

                    closeQuietly(bis);
                    closeQuietly(inputStream);
                    // Syncs to disk before closing so the length check in finishIfComplete sees
                    // every written byte.
                    FileDescriptor fileDescriptor = fos.getFD();
                    if (fileDescriptor != null) {
                        fileDescriptor.sync();
                    }

                    closeQuietly(fos);

                    if (finishIfComplete(downloadObject, saveFile, response, contentType, location)) {
                        return true;
                    }

                    return false;
                } catch (IOException e) {
                    Logger.debug(TAG, "download error:" + errorCode + ":" + e.getMessage());
                    if (finishIfComplete(downloadObject, saveFile, response, contentType, location)) {
                        Logger.debug(TAG, "ingore exception:file is finished!!");
                        return true;
                    }

                    if (StorageUtils.isSpaceInsufficient(downloadObject.saveDir, BUFFER_SIZE)) {
                        Logger.debug(TAG, "sdcard is full..");
                        errorCode = "-1008";
                        downloadObject.speed = 0;
                        succeeded = false;
                        return true;
                    }
                    if (StorageUtils.isAvailable(downloadObject.saveDir)) {
                        return false;
                    }
                    Logger.debug(TAG, "io exception!");
                    errorCode = "-1007";
                    succeeded = false;
                    downloadObject.speed = 0;
                    return true;
                } finally {
                    // Runs on every exit, including the early return on cancel, so streams already
                    // closed above get closed a second time here.
                    closeQuietly(bis);
                    closeQuietly(inputStream);
                    closeQuietly(fos);
                }
            } catch (IOException e) {
                Logger.error(TAG, "e=" + e);
                if (NetworkUtils.getActiveNetworkInfo(DownloadManager2.getInstance().getContext()) == null) {
                    errorCode = "-1009";
                }
                return false;
            } finally {
                // Closes the body on every exit path so the connection is released. A
                // RuntimeException raised while closing is swallowed.
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    } catch (RuntimeException e) {
                        //ignore
                    }
                }
            }
        }


        /**
         * Swallows any Throwable. If close fails, it tries once more through reflection on a close
         * method declared by the runtime class itself, and ignores that failure too, including the
         * case where the class declares no such method.
         */
        public static void closeQuietly(Closeable inputStream) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    try {
                        Method method = inputStream.getClass().getDeclaredMethod("close");
                        method.setAccessible(true);
                        method.invoke(inputStream);
                    } catch (Throwable t) {
                    }
                }
            }
        }

        private boolean finishIfComplete(DownloadObject downloadObject, File saveFile, Response response, String contentType, String location) {
            // Completion means the file length has reached totalSize. For example, totalSize 8000
            // with an 8000-byte file passes, and a totalSize of 0 is met by any file.
            if ((saveFile.length() >= downloadObject.totalSize)) {
                try {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                    //ignore
                }
                Logger.debug(TAG, downloadObject.getName() + "，file download finish1 ");
                resolveFileType(downloadObject, contentType, location, saveFile);
                // A zip payload is unpacked into the save file's parent directory. cfg.json there
                // must be a file and is parsed into a StickerCfgModel, stamped with the directory
                // and object id, then saved. Any failure deletes the zip and returns false,
                // leaving succeeded unchanged.
                if (TextUtils.equals(downloadObject.fileType, "zip")) {
                    File zipFile = new File(downloadObject.getSavePath());

                    //unzip
                    String dirPath = saveFile.getParentFile().getAbsolutePath();
                    FileReader fileReader = null;
                    try {
                        FileUtils.unzipFile(zipFile.getAbsolutePath(), dirPath);
                        File cfgFile = new File(dirPath + File.separator + "cfg.json");
                        if (!cfgFile.isFile())
                            throw new Exception("cfg file is err??");
                        Gson gson = new Gson();
                        fileReader = new FileReader(cfgFile);
                        StickerCfgModel imageInfo = gson.fromJson(fileReader, StickerCfgModel.class);
                        imageInfo.setSavePath(dirPath);
                        imageInfo.setSid(downloadObject.getId());
                        imageInfo.save();
                    } catch (Throwable throwable) {
                        Logger.debug(TAG, "====sticker123:" + throwable.toString());
                        if (zipFile != null && zipFile.exists()) {
                            zipFile.delete();
                        }
                        return false;
                    } finally {
                        if (fileReader != null) {
                            try {
                                fileReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Logger.debug(TAG, downloadObject.getName() + "unzip to:" + dirPath);
                }

                // Needed because the last partial buffer was written without updating completeSize
                // in the loop.
                downloadObject.setCompleteSize(downloadObject.totalSize);//double check for update progress
                downloadObject.speed = 0;//speed 
                parentTask.notifyProgress(-1);
                succeeded = true;
                return true;
            }
            return false;
        }

        @Override
        public void onTaskEnd(DownloadObject downloadObject) {
            // Frees the 16 KiB buffer before reporting. With succeeded false, the report uses
            // whatever errorCode the attempt set.
            buffer = null;
            if (succeeded) {
                Logger.debug(TAG, downloadObject.getName() + ",download finish!");
                parentTask.notifyFinish();
            } else {
                Logger.debug(TAG, downloadObject.getName() + ",download error，errorCode:" + errorCode);
                parentTask.notifyError(errorCode, true);
            }
        }

        @Override
        public void onTaskCancelled(DownloadObject downloadObject) {
            Logger.debug(TAG, downloadObject.getName() + "，download cancel..");
            buffer = null;
            if (pathUpdater != null) {
                pathUpdater.execute();
            }
        }

        @Override
        public boolean isActive() {
            return isRunning();
        }

        @Override
        public void onUrlChanged(DownloadObject updatedObj) {
            Logger.debug(TAG, "=====update path success for:" + updatedObj.title);
            waitingForUrl = false;
            if (isRunning() && updatedObj != null) {
                this.downloadObject.downloadUrl = updatedObj.downloadUrl;
                try {
                    // An IOException from resetting the file is ignored here.
                    applySniffedPath(this.downloadObject);
                } catch (IOException e) {
                }
            }
            if (urlLatch != null) {
                urlLatch.countDown();
                urlLatch = null;
            }
        }

        @Override
        public void onUrlKept(DownloadObject updatedObj) {
            waitingForUrl = false;
            if (urlLatch != null) {
                urlLatch.countDown();
                urlLatch = null;
            }
        }

        @Override
        public void onUrlFailed(DownloadObject updatedObj) {
            // Ends the wait with the URL unchanged. runTask then goes on with the old URL if the
            // worker is still running.
            waitingForUrl = false;
            if (urlLatch != null) {
                urlLatch.countDown();
                urlLatch = null;
            }
        }

        @Override
        public ProgressMonitor getSpeedCalculator() {
            return monitor;
        }

        @Override
        public long getRetryDelay(long bytes) {
            // A fixed 1000 ms regardless of the byte count passed in.
            return 1000L;
        }

        private void waitForUrlUpdate(DownloadObject downloadObject) {
            // When the updater reports that a refresh is needed, it starts one with this worker as
            // listener, then raises the flag and arms a new latch.
            if (DownloadUrlUpdater.isDownloadable(downloadObject, -1, null, 0)) {
                Logger.debug(TAG, "need update path for " + downloadObject.downloadUrl);
                pathUpdater = DownloadUrlUpdater.updateUrl(downloadObject, this);
                waitingForUrl = true;
                urlLatch = new CountDownLatch(1);
            }

            // Exits when a callback or cancel clears the flag, or when the worker stops. An
            // interrupt from future.cancel(true) is caught and the loop checks isRunning again.
            while (isRunning() && waitingForUrl) {
                try {
                    Logger.debug(TAG, "wait for url update...");
                    if (urlLatch != null) {
                        urlLatch.await();
                    }
                } catch (InterruptedException e) {
                    Logger.error(TAG, "e " + e);
                } finally {
                    Logger.debug(TAG, "end for url update.");
                }
            }
        }

        /**
         * A new URL makes the partial file useless, so the file is emptied and completeSize and
         * speed drop to zero. An m3u8 type becomes UNKNOWN so resolveFileType can detect the type
         * again.
         */
        private void applySniffedPath(DownloadObject downloadObject) throws IOException {
            Logger.debug(TAG, "sniffer get new path:" + downloadObject.downloadUrl);
            File saveFile = new File(downloadObject.getSavePath());
            FileUtils.deleteFile(saveFile);
            FileUtils.createFileIfAbsent(saveFile);
            if (TextUtils.equals(downloadObject.fileType, "m3u8") && !TextUtils.isEmpty(downloadObject.downloadUrl)) {
                downloadObject.fileType = MediaTypes.VideoFormat.UNKNOWN.suffix;
            }
            downloadObject.setCompleteSize(0);
            downloadObject.speed = 0;
            parentTask.notifyProgress(-1);
        }

        private void renameWithSuffix(DownloadObject downloadObject) {
            // Only types other than m3u8, video and UNKNOWN get a suffix. For example, fileType
            // "mp4" renames the save path to the same path plus ".mp4". A failed rename is silent.
            if (!TextUtils.equals("m3u8", downloadObject.fileType)
                    && !TextUtils.equals("video", downloadObject.fileType)
                    && !TextUtils.equals(MediaTypes.VideoFormat.UNKNOWN.suffix, downloadObject.fileType)) {
                File actual = new File(downloadObject.getSavePath());
                File expect = new File(downloadObject.getSavePath() + "." + downloadObject.fileType);
                if (actual.renameTo(expect)) {
                    Logger.debug(TAG, "download succ rename filename to:" + expect);
                }
            }
        }

        private void resolveFileType(DownloadObject downloadObject, String contentType, String location, File saveFile) {
            // A file type that is already known is kept. Otherwise the Content-Type MIME is tried
            // first, then the header of the saved file if the MIME gives UNKNOWN.
            if (TextUtils.isEmpty(downloadObject.fileType)
                    || TextUtils.equals(MediaTypes.VideoFormat.UNKNOWN.suffix, downloadObject.fileType)) {
                downloadObject.fileType = MediaTypes.getFormatByMime(contentType).getSuffix();//by content-type
                Logger.debug(TAG, "get file type(by content type)=" + downloadObject.fileType);
                if (TextUtils.equals(downloadObject.fileType, MediaTypes.VideoFormat.UNKNOWN.suffix)) {
                    downloadObject.fileType = MediaTypes.detectFileFormat(saveFile.getAbsolutePath()).suffix;//by file header
                    Logger.debug(TAG, "get file type(by file header)=" + downloadObject.fileType);
                }
            }
        }
    }
}
