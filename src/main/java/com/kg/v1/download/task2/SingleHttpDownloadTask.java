/*
 * Downloads a playlist and every segment it lists, then keeps a local copy of the playlist whose
 * remote segment URLs are replaced by local file URIs. The outer task owns at most one
 * DownloadWorker at a time. start submits that worker to a shared executor, and cancel or pause
 * stop it and drop the reference. The worker's hooks map onto three steps: prepareDownload loads
 * or fetches the playlist, downloadAllSegments fetches each segment into a .tmp file and renames
 * it when done, and onDownloadEnd reports finish or error from the shared finished flag. Progress
 * is the bytes of the segments already saved plus the bytes of the one in flight, published
 * through the owning task.
 */
package com.kg.v1.download.task2;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.core.callback.TaskCallback;
import com.kg.v1.download.core.task.AbstractDownloadTask;
import com.kg.v1.download.core.task.worker.AbstractWorker;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.speed.DefaultSpeedCalculator;
import com.kg.v1.download.speed.ProgressListener;
import com.kg.v1.download.speed.ProgressMonitor;
import com.kg.v1.download.executor.DownloadExecutors;
import com.kg.v1.download.util.DownloadUrlUpdater;
import com.kg.v1.download.util.DownloadUtils;
import com.kg.v1.download.util.FileUtils;
import com.kg.v1.download.util.MediaTypes;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.util.StorageUtils;
import com.kg.v1.download.util.StringUtils;
import com.kg.v1.download.util.UserAgentProvider;

import video.yixia.tv.lab.file.DirectoryUtils;

import video.yixia.tv.playcorelib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * 单次下载http任务.
 *
 */
public class SingleHttpDownloadTask extends AbstractDownloadTask<DownloadObject> {

    /**
     * Minimum gap between throttled progress callbacks while a segment streams. The gap is checked
     * only when a full buffer has just been written, so a segment shorter than one buffer never
     * triggers a callback from the loop.
     */
    private static final int PROGRESS_INTERVAL_MS = 2000;
    /**
     * Read buffer size for both copyStream and downloadSegment. Data reaches disk only when a
     * buffer fills or the stream ends, so every write is 16384 bytes except the last.
     */
    private static final int BUFFER_SIZE = 1024 * 16;
    private DownloadCallback callback;
    /**
     * The single live worker, or null when none is running. start refuses to submit a second
     * worker while this is set, and cancel, pause, reset and onPathUpdated clear it so the next
     * start builds a fresh one.
     */
    private DownloadWorker worker;
    private Context context;
    private static final String TAG = "SingleHttpDownloadTask";
    
    public SingleHttpDownloadTask(Context context, DownloadObject downloadObject, DownloadCallback callback) {
        // Uses the object's own priority as the flag passed to the base task.
        this(context, downloadObject, downloadObject.getPriority(), callback);
    }
    
    public SingleHttpDownloadTask(Context context, DownloadObject downloadObject, int flag, DownloadCallback callback) {
        super(downloadObject, flag);
        // Zeroes any speed still stored on the object so it is not shown before the worker
        // measures a new one.
        downloadObject.speed = 0;
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    public long getDownloadedSize() {
        // The worker keeps this value at savedSize plus the bytes of the segment being fetched, so
        // it covers the whole playlist and not one file.
        return (getTask().getCompleteSize());
    }

    @Override
    protected boolean start() {
        if (worker != null) {
            // A worker is already running, so nothing new is submitted.
            return false;
        }
        worker = new DownloadWorker(context, getTask(), this, callback);
        // The future is handed to the worker so that worker.cancel can call future.cancel(true)
        // and interrupt the executor thread.
        Future future = DownloadExecutors.DOWNLOAD_EXECUTOR.submit(worker);
        worker.setFuture(future);
        return true;
    }
    
    @Override
    protected boolean cancelTask(boolean mayInterruptIfRunning) {
        if (worker == null) {
            // With no worker there is nothing to stop, and this counts as success.
            return true;
        }
        try {
            // If cancel throws, the reference is kept and false is returned, so a later start
            // still sees the old worker.
            worker.cancel();
            worker = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean pause() {
        // Stops the worker the same way cancel does and always succeeds. Files on disk are left
        // alone: on the next start, finished segments are skipped and a partial .tmp file is
        // resumed with a Range request.
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
        return true;
    }

    /**
     * reset this task.
     *
     * @return 是否成功
     */
    @Override
    protected boolean reset() {
        // Only forgets the worker and does not cancel it.
        worker = null;
        return true;
    }

    @Override
    protected boolean onPathUpdated(String path, boolean erase) {
        // Stores the new path in updatedPath and drops the worker, so the next start creates one.
        // The erase flag is not read here.
        getTask().updatedPath = path;
        worker = null;
        return true;
    }

    /**
     * Returns the url the task downloads from.
     *
     * @param task downloadObject
     * @return the task related download url
     */
    protected static String getSavePath(DownloadObject task) {
        // Despite the method name, this returns the download URL. prepareDownload fetches the
        // playlist from it.
        return task.downloadUrl;
    }

    
    /**
     * Does the download work on an executor thread. prepareDownload fills segments and buffer,
     * downloadAllSegments then relies on both, and onDownloadEnd or onCancelled releases the
     * buffer. The state below is shared across those steps and across the segments of one run.
     */
    protected static class DownloadWorker extends AbstractWorker
            implements TaskCallback, ProgressListener,
            DownloadUrlUpdater.UrlUpdateListener {
        
        private Context context;
        private DownloadObject task;
        private AbstractDownloadTask<DownloadObject> callback;
        private DownloadCallback downloadContext;
        
        /**
         * Allocated in prepareDownload and set to null at the end or on cancel. downloadSegment
         * reads into it, so it must run after a successful prepareDownload.
         */
        private byte[]  buffer;
        private Future future;
        private ProgressMonitor speedCalculator;
        /**
         * True only after every segment succeeded or finishIfDownloaded accepted a file.
         * onDownloadEnd reads it to choose between notifyFinish and notifyError.
         */
        private boolean finished;
        /**
         * The last failure code. It stays null if no step set one, and some failure paths return
         * false without touching it.
         */
        private String errorCode;
        private DownloadUrlUpdater.UrlUpdateTask urlUpdateHandle;
        private volatile boolean updating = false;
        /**
         * Released by cancel and by each URL updater callback. Every releaser counts it down and
         * then nulls it, so later callers find null and skip it.
         */
        private CountDownLatch updateLatch = new CountDownLatch(1);
        private String url;
        private static final String M3U8_SUFFIX = ".m3u8";
        private static final String COMPANY_TS_NAME = "company.ts";
        /**
         * Segment URLs in playlist order, downloaded in that order. indexOf on this list gives the
         * position used for the totalSize estimate.
         */
        private LinkedList<String> segments;
        /**
         * Bytes of the segments on disk before the one being fetched, and that one's own size: the
         * task's complete and total sizes are those of the whole playlist.
         */
        private long savedSize;
        /**
         * This value is not reset between segments. It carries over from the previous segment
         * until a response reports a different total.
         */
        private long segmentSize;
        private String m3u8Path;
        /**
         * Used both as the OkHttp tag of the playlist request and as a log tag.
         */
        private static final String REQUEST_TAG = "requestM3U8Tag";
        
        protected DownloadWorker(Context context, DownloadObject downloadObject, AbstractDownloadTask<DownloadObject> callback, DownloadCallback downloadContext) {
            super(4);
            speedCalculator = new DefaultSpeedCalculator();
            finished = false;
            this.context = context;
            task = downloadObject;
            this.callback = callback;
            this.downloadContext = downloadContext;
            updating = false;
            // A fresh latch per worker, so a cancelled earlier worker's nulled latch is never
            // reused.
            updateLatch = new CountDownLatch(1);
        }
        
        public void setFuture(Future future) {
            this.future = future;
        }

        @Override
        public void cancel() {
            // After the base cancel, future.cancel(true) interrupts the thread if it is running.
            // The latch is counted down so a thread waiting on it wakes up, and the updater handle
            // is executed.
            super.cancel();
            if (future != null) {
                future.cancel(true);
            }
            updating = false;
            
            if (updateLatch != null) {
                updateLatch.countDown();
                updateLatch = null;
            }
            if (urlUpdateHandle != null) {
                urlUpdateHandle.execute();
            }
        }
        
        public DownloadObject getDownloadObject() {
            return task;
        }

        private static LinkedList<String> readPlaylist(String m3u8Path) {
            LinkedList<String> playList = new LinkedList<String>();
            String line;
            BufferedReader rd = null;
            try {
                rd = new BufferedReader(new FileReader(m3u8Path));
                while ((line = rd.readLine()) != null) {
                    if (line.startsWith("http")) {
                        playList.add(line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(rd);
            }
            return playList;
        }
        
        /**
         * Appends the stream to outFile because the output is opened in append mode, so the caller
         * deletes any old file first. It fills the whole buffer before each write and returns
         * false if any exception is thrown.
         */
        private static boolean copyStream(InputStream in, File outFile) {
            boolean result = true;
            BufferedInputStream bis = null;
            FileOutputStream bos = null;
            try {
                bis = new BufferedInputStream(in);
                bos = new FileOutputStream(outFile, true);
                byte[] buffer = new byte[BUFFER_SIZE];

                int readCount = 0;
                int read;
                // Each read goes into the unused tail of the buffer. The buffer is written out
                // only once it is full.
                while ((read = bis.read(buffer, readCount, buffer.length - readCount)) != -1
                        ) {
                    readCount += read;
                    if (readCount < buffer.length) {
                    } else {
                        bos.write(buffer, 0, buffer.length);
                        readCount = 0;
                    }

                }
                // Writes whatever partial buffer is left when the stream ends.
                if (readCount > 0) {
                    bos.write(buffer, 0, readCount);
                }
                closeQuietly(bis);
                closeQuietly(in);
                // sync forces the bytes to storage before the method reports success.
                bos.getFD().sync();
                closeQuietly(bos);
                bos.flush();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                closeQuietly(bos);
                closeQuietly(bis);
            }
            return result;
        }
        
        /**
         * Tries close first and returns if that works. If close throws, it tries again through
         * reflection. getDeclaredMethod only finds a close declared on the runtime class itself,
         * so an inherited close makes that attempt throw, and the error is ignored. Every
         * Throwable is swallowed.
         */
        public static void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                    return;
                } catch (Throwable t) {
                    // ignore
                }
                try {
                    Method closeM = c.getClass().getDeclaredMethod("close");
                    closeM.setAccessible(true);
                    closeM.invoke(c);
                } catch (Throwable t2) {
                    // ignore
                }
            }
        }
        
        /**
         * requestM3U8 and fetchPlaylist treat only this value as success. Any other string,
         * whether one of these names or a numeric code, means failure.
         */
        private static final String VALUE_M3U8_ERROR_CODE_NO_ERROR = "noError";
        private static final String VALUE_M3U8_ERROR_CODE_UNKNOWN = "unKnownError";

        /**
         * Fetches urlStr with a Range starting at 0 and saves the body to saveName. Returns
         * "noError" when the copy succeeds, a numeric code string for a null response, a null body
         * or stream, or an unaccepted status, and the unknown code when the copy fails or execute
         * throws IOException.
         */
        private static String requestM3U8(String urlStr, String saveName) {
            Request request = null;
            final String TAG = "SingleHttpDownloadTask";
            String errorCode = VALUE_M3U8_ERROR_CODE_UNKNOWN;

            Request.Builder m3u8RequestBuilder = new Request.Builder()
                    .url(urlStr);
            m3u8RequestBuilder.addHeader("Range",
                    String.format(Locale.ENGLISH, "bytes=%d-", 0));
            m3u8RequestBuilder.addHeader("Connection", "Keep-Alive");
            m3u8RequestBuilder.addHeader("User-Agent", UserAgentProvider.getUserAgent());
            m3u8RequestBuilder.tag(REQUEST_TAG);
            // FORCE_NETWORK makes OkHttp skip its cache, so the playlist always comes from the
            // server.
            m3u8RequestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            request = m3u8RequestBuilder.get().build();

            Call call = DownloadManager2.getInstance().getHttpClient()
                    .newCall(request);
            InputStream is = null;
            Response response = null;
            try {
                response = call.execute();
                if (response == null) {
                    Logger.error(TAG, "requestM3U8Tag http return null response!");
                    return "-1003";
                }
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.warn(TAG, "requestM3U8Tag responseBody=null");
                    return "-1006";
                }
                is = body.byteStream();
                if (is == null) {
                    Logger.warn(TAG, "requestM3U8Tag, 服务器响应没有内容，InputStream == null");
                    return "-1004";
                }

                final int code = response.code();
                final String contentType = response.header("Content-Type");
                String location = "";
                if (response.networkResponse() != null) {
                    location = response.networkResponse().header("Location");
                }
                String etag = response.header("Etag");
                if (Logger.isDebug()) {
                    Logger.info(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    final String contentDisposition = response.header("Content-Disposition");
                    Logger.info(TAG, "requestM3U8Tag" + "current download url=:" + urlStr);
                    Logger.info(TAG, "requestM3U8Tag" + ",server return status code=:" + code);
                    Logger.info(TAG, "requestM3U8Tag" + ",server return Content-Type=:" + contentType);
                    Logger.info(TAG, "requestM3U8Tag" + ",server return Content-Disposition=:" + contentDisposition);
                    Logger.info(TAG, "requestM3U8Tag" + ",server return location=:" + location);
                    Logger.info(TAG, "requestM3U8Tag" + ",server return Etag=:" + etag);
                    Logger.info(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }
                // Statuses 200, 206 and 416 all pass this check, and the body of any of them is
                // saved as the playlist.
                final boolean codeScopeIs200 = (code == 200);
                final boolean codeScopeIs206 = (code == 206);

                final long contentLength = body.contentLength();
                if (!codeScopeIs200 && !codeScopeIs206 && code != 416) {// 请求状态码.
                    Logger.warn(TAG, "requestM3U8Tag，Range error");
                    closeQuietly(body);
                    return "-1006";
                }
                Logger.info(TAG, "requestM3U8Tag，ContentLength = " + contentLength);
                File saveFile = new File(saveName);
                // The old file is deleted because copyStream appends. prepareDownload creates this
                // file before the call, so the delete normally runs.
                if (saveFile.isFile() && saveFile.exists()) {// 重新下
                    Logger.info(TAG, "requestM3U8Tag，delete = " + saveFile.delete());
                }
                boolean saveResult = copyStream(is, saveFile);
                Logger.info(TAG, "requestM3U8Tag，saveResult = " + saveResult);
                errorCode = VALUE_M3U8_ERROR_CODE_UNKNOWN;
                if (saveResult) {
                    errorCode = VALUE_M3U8_ERROR_CODE_NO_ERROR;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return errorCode;
        }
        
        private static LinkedList<String> fetchPlaylist(String originalUrl, String saveName) {
            Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "url = " + originalUrl + "; filePath = " + saveName);
            String errorCode = requestM3U8(originalUrl, saveName);
            if (TextUtils.equals(errorCode, VALUE_M3U8_ERROR_CODE_NO_ERROR)) {// 获取m3u8文件成功.
                LinkedList<String> segments = readPlaylist(saveName);
                if (segments != null && !segments.isEmpty()) {
                    if (Logger.isDebug()) {
                        for (String url : segments) {
                            Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "url = " + url);
                        }
                    }
                    String str = segments.get(0);
                    // Only the first entry is tested, and endsWith must match the exact end of the
                    // string, so a URL with a query after ".m3u8" is taken as a segment.
                    if (str.endsWith(M3U8_SUFFIX)) {
                        return fetchPlaylist(str, saveName);
                    }
                    return segments;
                }
            }
            return null;
        }
        
        /**
         * Reads the whole file as text, replaces every occurrence of oldWord, and writes the text
         * back.
         */
        private void replaceInFile(String filename, String oldWord, String newWord) {
            DirectoryUtils.writeFileText(new File(filename), DirectoryUtils.readFileText(new File(filename)).replace(oldWord, newWord));
        }
        
        /**
         * Runs at background thread priority. It fails with "-1008" when less than one buffer of
         * free space is left, and with "-1002" for an empty URL. It returns false with errorCode
         * untouched when the worker stopped or the playlist could not be fetched.
         */
        public boolean prepareDownload(DownloadObject downloadObject) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (StorageUtils.isSpaceInsufficient(downloadObject.saveDir, 16384L)) {
                Logger.info("SingleHttpDownloadTask", "sdcard is full...");
                errorCode = "-1008";
                return false;
            }

            // 检测文件是否有效.
            url = SingleHttpDownloadTask.getSavePath(downloadObject);
            // A stop that arrives during setup ends the method without an error code.
            if (!isRunning()) {
                return false;
            }
            if (StringUtils.isEmpty(url)) {
                errorCode = "-1002";
                return false;
            }
            
            boolean success = false;
            buffer = new byte[BUFFER_SIZE];
            // The playlist sits next to the download as its save path plus ".m3u8".
            m3u8Path = downloadObject.getSavePath() + M3U8_SUFFIX;
            File m3u8File = new File(m3u8Path);
            // A playlist saved by an earlier run is reused, so a resume does not fetch it again.
            // An empty or unreadable file leaves segments empty and falls through to the online
            // fetch.
            if (m3u8File.exists()) {
                segments = readPlaylist(m3u8Path);
            }
            if (segments == null || segments.isEmpty()) {
                // The file is created before the fetch, and requestM3U8 deletes and rewrites it.
                FileUtils.createFileIfAbsent(m3u8File);
                segments = fetchPlaylist(url, m3u8Path);
                if (segments != null && !segments.isEmpty()) {
                    Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "get m3u8 file from online");
                    // company.ts is a copy of the playlist in the same directory, made only once.
                    // downloadAllSegments rewrites its URLs to file URIs as each segment
                    // completes.
                    File companyFile = new File(m3u8File.getParent(), COMPANY_TS_NAME);
                    if (!companyFile.exists()) {
                        DirectoryUtils.copyFile(m3u8File.getPath(), companyFile.getPath());
                    }
                    success = true;
                }
            } else {
                Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "get m3u8 file from local");
                success = true;
            }
            return success;
        }
        
        public void reportDownloadFailure(DownloadObject downloadObject) {
            // errorCode may still be null here when prepareDownload failed on a path that does not
            // set it.
            callback.notifyError(errorCode, false);
        }
        
        /**
         * Walks segments in order and returns false at once when the worker stops. A failed
         * segment does not end the loop. The others are still tried, and the result is false at
         * the end. savedSize restarts at 0 and grows only by segments present on disk.
         */
        public boolean downloadAllSegments(DownloadObject downloadObject) {
            boolean result = true;
            savedSize = 0;
            for (String str : segments) {
                if (!isRunning()) {
                    return false;
                }
                String fileSaveName = downloadObject.getSaveDir() + "/"
                        + str.substring(str.lastIndexOf("/"));
                Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "str " + str + "; fileSaveName = " + fileSaveName);
                File segFile = new File(fileSaveName);
                // The final file exists only after an earlier successful rename, so its presence
                // marks a completed segment. Its length is still added to savedSize.
                if (segFile.exists()) {
                    Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "segment have download");
                } else {
                    // Data goes into a .tmp file that is renamed only after the segment succeeds.
                    // An interrupted segment therefore never looks complete.
                    File tmpFile = new File(fileSaveName + ".tmp");
                    boolean itemResult = downloadSegment(str, tmpFile, downloadObject);
                    Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "result " + itemResult);
                    if (itemResult) {
                        boolean reNameResult = tmpFile.renameTo(segFile);
                        Logger.info("SingleHttpDownloadTask", REQUEST_TAG, "reNameResult " + reNameResult);
                        // Replaces every copy of this exact segment URL in company.ts with the
                        // segment's absolute file URI.
                        replaceInFile(downloadObject.getSaveDir() + "/" + COMPANY_TS_NAME, str, "file://" + segFile.getAbsolutePath());
                    }
                    if (!itemResult) {
                        result = false;
                    }
                }
                // After a failure the final file does not exist, so length() adds 0 and only
                // finished segments count.
                savedSize += segFile.length();
            }
            finished = result;
            return result;
        }
        
        /**
         * Resumes from the length of the .tmp file with a Range request and appends to it. Returns
         * true when the stream ends or when finishIfDownloaded accepts the file. Otherwise it
         * returns false, setting errorCode on most paths.
         */
        public boolean downloadSegment(String url, File file, DownloadObject downloadObject) { //NOSONAR
            long downloadSize;
            speedCalculator.reset();
            // Fails fast with "-1009" when no network is active, before any file work.
            if (NetworkUtils.getActiveNetwork(context) == null) {
                errorCode = "-1009";
                return false;
            }
            if (!isRunning()) {
                return false;
            }
            
            // Creating the file first makes its length, 0 for a new file, the resume offset.
            FileUtils.createFileIfAbsent(file);

            if (!file.exists()) {
                downloadSize = 0;
            } else {
                downloadSize = file.length();
            }

            // completeSize is read only for the log line below.
            long completeSize = downloadObject.getCompleteSize();

            Logger.info("SingleHttpDownloadTask",
                    downloadObject.getName() + "downloadSize:" + downloadSize);

            Logger.info("SingleHttpDownloadTask",
                    downloadObject.getName() + "downloadSize2:" + completeSize);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            requestBuilder.addHeader("Range",
                    String.format(Locale.ENGLISH, "bytes=%d-", downloadSize >= 0 ? downloadSize : 0L));
            requestBuilder.addHeader("Connection", "Keep-Alive");
            requestBuilder.addHeader("User-Agent", UserAgentProvider.getUserAgent());
            // The request is tagged with the download's id.
            requestBuilder.tag(downloadObject.getId());
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

            Request request = requestBuilder.get().build();

            Call call = DownloadManager2.getInstance().getHttpClient()
                    .newCall(request);
            Response response = null;
            try {
                response = call.execute();

                if (response == null) {
                    Logger.error("SingleHttpDownloadTask", downloadObject.getName()
                            + "http return null response!");
                    errorCode = "-1003";
                    return false;
                }
                // Rechecked after the blocking execute, since a cancel may have arrived while it
                // waited.
                if (!isRunning()) {
                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName() + "is cancled!");
                    return false;
                }
                ResponseBody body = response.body();

                if (body == null) {
                    Logger.info("SingleHttpDownloadTask", downloadObject.getName()
                            + "responseBody=null");
                    errorCode = "-1006";
                    return false;
                }
                InputStream is = body.byteStream();
                if (is == null) {
                    Logger.info("SingleHttpDownloadTask", downloadObject.getName()
                            + ",服务器响应没有内容，InputStream == null");
                    errorCode = "-1004";
                    return false;
                }

                // The status code chooses among three paths below: 200 restarts the file, 206
                // resumes it, and 416 clears it and fails. Any other code fails with "-1006".
                final int code = response.code();

                final String contentType = response.header("Content-Type");
                String location = "";
                if (response.networkResponse() != null) {
                    location = response.networkResponse().header("Location");
                }
                String etag = response.header("Etag");
                if (Logger.isDebug()) {
                    Logger.info("SingleHttpDownloadTask",
                            "+++++++++++debug++++++++++++++++++++++++start");

                    final String contentDisposition = response
                            .header("Content-Disposition");

                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName() + ",save path=:"
                                    + file.getAbsolutePath());
                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName() + "current download url=:" + url);
                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName() + ",server return status code=:"
                                    + code);
                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName()
                                    + ",server return Content-Type=:"
                                    + contentType);
                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName()
                                    + ",server return Content-Disposition=:"
                                    + contentDisposition);
                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName() + ",server return location=:"
                                    + location);
                    Logger.info("SingleHttpDownloadTask",
                            downloadObject.getName() + ",server return Etag=:" + etag);
                    Logger.info("SingleHttpDownloadTask",
                            "++++++++++++debug+++++++++++++++++++++++end");
                }
                final boolean codeScopeIs200 = (code == 200);
                final boolean codeScopeIs206 = (code == 206
                        && downloadSize >= 0);

                long contentLength = body.contentLength();
                if (!codeScopeIs200 && !codeScopeIs206
                        && code != 416) {// 请求状态码.
                    errorCode = "-1006";
                    finished = false;
                    downloadObject.speed = 0;
                    callback.notifyProgress(-1);
                    return false;
                }
                // 200 and 206 responses go on to stream data. A 200 body starts at byte 0, so the
                // partial file is emptied first. 416 takes the branch below, which empties the
                // partial file so the next attempt starts from byte 0.
                if (codeScopeIs200) {
                    downloadSize = 0;
                    file.delete();
                    file.createNewFile();
                }
                if (code != 416 && (codeScopeIs206 || codeScopeIs200)) {

                    Logger.info("SingleHttpDownloadTask", downloadObject.getName()
                            + "，ContentLength =" + contentLength);
                    // A 206 with no usable length counts as finished only if the segment's size is
                    // known and the file already holds at least that many bytes. Otherwise it fails
                    // with -1005.
                    if (contentLength <= 0) {
                        if (segmentSize > 0
                                && downloadSize >= segmentSize) {
                            Logger.info("SingleHttpDownloadTask",
                                    downloadObject.getName() + "，file download finish1 ="
                                            + contentLength);
                            detectFileType(downloadObject, contentType, location, file);
                            renameDownloadedFile(downloadObject);
                            return true;
                        } else {
                            Logger.info("SingleHttpDownloadTask", downloadObject.getName()
                                    + "content length error:return error");
                            errorCode = "-1005";
                            finished = false;
                            return false;
                        }
                    }

                    // The segment's size is bytes on disk plus bytes still to come. For example,
                    // 1000 on disk and a Content-Length of 4000 give 5000. segmentSize and etag are
                    // replaced only when this differs from the stored value.
                    long fileTotalSize = downloadSize + contentLength;
                    // Segments not yet fetched count at the mean size of those saved and this one.
                    downloadObject.totalSize = (savedSize + fileTotalSize) * segments.size()
                            / (segments.indexOf(url) + 1);
                    // A worked example of the estimate above: 10 segments with the second in
                    // flight, 4000 bytes saved and a total of 5000 give 9000 * 10 / 2 = 45000.
                    // When a new total is seen, it is stored, the etag and file type are
                    // refreshed, and one progress callback is sent.
                    if (fileTotalSize > 0 && fileTotalSize != segmentSize) {
                        Logger.info("SingleHttpDownloadTask",
                                downloadObject.getName() + ",total size:" + fileTotalSize);
                        segmentSize = fileTotalSize;
                        downloadObject.etag = etag;
                        detectFileType(downloadObject, contentType, location, file);
                        callback.notifyProgress(-1);
                    }
                } else {
                    // range not satisfiable: restart the file from scratch
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                        // Progress drops back to the saved segments only, since this segment's
                        // bytes were discarded. The segment fails this round either way.
                        downloadObject.setCompleteSize(savedSize);
                        downloadObject.speed = 0;
                        callback.notifyProgress(-1);
                    }
                    return false;
                }

                BufferedInputStream bis = null;
                FileOutputStream bos = null;
                try {
                    bis = new BufferedInputStream(is);
                    // The output opens in append mode, so new bytes follow the resumed prefix, or
                    // an empty file after a 200.
                    bos = new FileOutputStream(file, true);

                    int readCount = 0;
                    long lastUpdateTime = 0;
                    while (true) {
                        // Checked before every read, so a stop takes effect within one read.
                        if (!isRunning()) {
                            Logger.info("SingleHttpDownloadTask",
                                    downloadObject.getName() + " Is Cancelled2");
                            return false;
                        }
                        // Reads into the unused tail of the buffer, so the buffer is written only
                        // once it is full.
                        int read = bis.read(buffer, readCount, BUFFER_SIZE - readCount);
                        // At end of stream, the partial buffer is written, the file is synced and
                        // true is returned. Progress is not updated for this last partial write.
                        if (read == -1) {
                            if (readCount > 0) {
                                bos.write(buffer, 0, readCount);
                            }
                            closeQuietly(bis);
                            closeQuietly(is);
                            FileDescriptor fd = bos.getFD();
                            if (fd != null) {
                                fd.sync();
                            }
                            closeQuietly(bos);
                            return true;
                        }
                        downloadSize += read;
                        readCount += read;
                        // The buffer is not full yet, so reading continues with no disk write and
                        // no progress update.
                        if (readCount < BUFFER_SIZE) {
                            continue;
                        }
                        bos.write(buffer, 0, BUFFER_SIZE);

                        // Counts the whole playlist: bytes of earlier segments plus the bytes of
                        // this one so far, including any resumed prefix.
                        downloadObject.setCompleteSize(savedSize + downloadSize);
                        downloadObject.speed = speedCalculator.getSpeed(downloadSize);

                        long progressCurrentTime = System.currentTimeMillis();

                        // throttle down progress update frequency
                        if (progressCurrentTime - lastUpdateTime >= PROGRESS_INTERVAL_MS) {
                            callback.notifyProgress(-1);
                            if (Logger.isDebug()) {
                                Logger.info("SingleHttpDownloadTask",
                                        downloadObject.getName()
                                                + ",downloaded size:" + downloadSize
                                                + ", "
                                                + DownloadUtils.getPercent(
                                                downloadSize,
                                                downloadObject.totalSize)
                                                + "%,speed="
                                                + downloadObject.speed + "B/s");
                            }
                            lastUpdateTime = progressCurrentTime;
                        }
                        readCount = 0;
                    }
                } catch (IOException e) {
                    Logger.info("SingleHttpDownloadTask",
                            "download error:" + errorCode + ":" + e.getMessage());
                    // A read error after the file has reached segmentSize is treated as success.
                    // This also holds when segmentSize is still 0.
                    if (finishIfDownloaded(downloadObject, file, response, contentType, location)) {
                        Logger.info("SingleHttpDownloadTask",
                                "ingore exception:file is finished!!");
                        return true;
                    }
                    // Out of space gives "-1008". If storage is still available, the method
                    // returns false and leaves errorCode as it was.
                    if (StorageUtils.isSpaceInsufficient(
                            downloadObject.saveDir, 16384L)) {
                        Logger.info("SingleHttpDownloadTask", "sdcard is full..");
                        errorCode = "-1008";
                        downloadObject.speed = 0;
                        finished = false;
                        return false;
                    }
                    if (StorageUtils.isAvailable(downloadObject.saveDir)) {
                        return false;
                    }
                    Logger.info("SingleHttpDownloadTask", "io exception!");
                    errorCode = "-1007";
                    finished = false;
                    downloadObject.speed = 0;
                    return false;
                } finally {
                    closeQuietly(bis);
                    closeQuietly(is);
                    closeQuietly(bos);
                }
            } catch (IOException e) {
                // Reached when execute throws. Without an active network the code becomes "-1009",
                // and a positive retryCount is set to -1.
                Logger.error("SingleHttpDownloadTask", "e=" + e);
                if (NetworkUtils.getActiveNetwork(DownloadManager2.getInstance().getContext()) == null) {
                    errorCode = "-1009";
                    if (retryCount > 0) {
                        retryCount = -1;
                    }
                }
                return false;
            } finally {
                // The response body is closed on every path out of the request, including the
                // early returns.
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    } catch (RuntimeException e) {
                        
                    }
                }
            }
        }
        
        /**
         * Sets finished to true; downloadAllSegments also sets it from the overall result.
         * onDownloadEnd reads finished to choose between onComplete and onFailed.
         */
        private boolean finishIfDownloaded(DownloadObject task, File file, Response response, String contentType, String location) {
            // downloaded file length larger than or equal the length in tast, 
            // just return true and skip response body handling
            if (file.length() >= segmentSize) {
                try {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                    
                }
                Logger.info("SingleHttpDownloadTask", task.getName() + "，file download finish1 ");
                // The segment counts at its recorded size and not at the file's length.
                // renameDownloadedFile then acts on the task's save path, not on this segment
                // file.
                task.setCompleteSize(savedSize + segmentSize);
                task.speed = 0;
                detectFileType(task, contentType, location, file);
                renameDownloadedFile(task);
                callback.notifyProgress(-1);
                finished = true;
                return true;
            }
            return false;
        }

        ////////////////////////////////////////
        
        @Override
        public boolean prepareTask(Object task) {
            // Preparation, as driven by AbstractWorker.
            return prepareDownload((DownloadObject) task);
        }
        @Override
        public void onPrepareFailed(Object task) {
            // A failed preparation reports errorCode through notifyError with false.
            reportDownloadFailure((DownloadObject) task);
        }
        @Override
        public boolean runTask(Object task) {
            // The main run, which downloads every segment.
            return downloadAllSegments((DownloadObject) task);
        }
        @Override
        public void onTaskEnd(Object task) {
            // End of the run, where the finished flag decides the report.
            onDownloadEnd((DownloadObject) task);
        }
        @Override
        public void onTaskCancelled(Object task) {
            onCancelled((DownloadObject) task);
        }
        @Override
        public Object getTaskObject() {
            return getDownloadObject();
        }

        ////////////////////////////////////
        
        public void onDownloadEnd(DownloadObject task) {
            // Releases the buffer. The outcome then comes only from finished, so every true path
            // must have set it.
            buffer = null;
            
            if (finished) {
                Logger.info("SingleHttpDownloadTask",
                        task.getName() + ",download finish!");
                callback.notifyFinish();
            } else {
                Logger.info("SingleHttpDownloadTask", task.getName()
                        + ",download error，errorCode:" + errorCode);
                // Sends the last errorCode, which may be null when no step set one.
                callback.notifyError(errorCode, true);
            }
        }

        public void onCancelled(DownloadObject task) {
            Logger.info("SingleHttpDownloadTask",
                    task.getName() + "，download cancel..");
            buffer = null;
            // A pending URL update is executed on cancel, as in cancel().
            if (urlUpdateHandle != null) {
                urlUpdateHandle.execute();
            }
        }

        @Override
        public boolean isActive() {
            return isRunning();
        }

        @Override
        public void onUrlChanged(DownloadObject updatedObj) {
            Logger.info("SingleHttpDownloadTask",
                    "=====update path success for:" + updatedObj.title);
            
            updating = false;
            
            if (isRunning() && updatedObj != null) {
                task.downloadUrl = updatedObj.downloadUrl;
                try {
                    resetForNewPath(task);
                } catch (IOException e) {
                    
                }
            }

            if (updateLatch != null) {
                updateLatch.countDown();
                updateLatch = null;
            }
        }

        @Override
        public void onUrlFailed(DownloadObject task) {
            updating = false;
            if (updateLatch != null) {
                updateLatch.countDown();
                updateLatch = null;
            }
        }

        @Override
        public void onUrlKept(DownloadObject task1) {
            updating = false;
            if (updateLatch != null) {
                updateLatch.countDown();
                updateLatch = null;
            }
        }

        @Override
        public ProgressMonitor getSpeedCalculator() {
            return speedCalculator;
        }

        private void waitForUrlUpdate(DownloadObject task) {
            if (DownloadUrlUpdater.isDownloadable(task, -1, null, 0)) {
                Logger.info("SingleHttpDownloadTask",
                        "need update path for " + task.downloadUrl);
                urlUpdateHandle = DownloadUrlUpdater.updateUrl(
                        task, this);
                updating = true;
                updateLatch = new CountDownLatch(1);
            }

            while (isRunning() && updating) {
                try {
                    // wait for sniffer result
                    Logger.info("SingleHttpDownloadTask", "wait for url update...");
                    if (updateLatch != null) {
                        updateLatch.await();
                    }
                } catch (InterruptedException e) {
                    Logger.error("SingleHttpDownloadTask", "e " + e);
                } finally {
                    Logger.info("SingleHttpDownloadTask", "end for url update.");
                }
            }
        }

        /**
         * Deletes and recreates an empty file at the task's save path, changes the type from
         * "m3u8" to unknown when a URL is set, zeroes the size and speed, and publishes that
         * progress.
         */
        private void resetForNewPath(DownloadObject task) throws IOException {
            Logger.info("SingleHttpDownloadTask", "sniffer get new path:" + task.downloadUrl);
            File segmentFile = new File(task.getSavePath());
            FileUtils.deleteFile(segmentFile);
            FileUtils.createFileIfAbsent(segmentFile);
            if (TextUtils.equals(task.fileType, "m3u8") && !TextUtils.isEmpty(task.downloadUrl)) {
                task.fileType = MediaTypes.VideoFormat.UNKNOWN.suffix;
            }
            task.setCompleteSize(0);
            task.speed = 0;
            callback.notifyProgress(-1);
        }
        
        private void renameDownloadedFile(DownloadObject task) {
            // Renames only for a detected concrete type. With fileType "mp4", the save path gains
            // ".mp4", and showName gets the suffix when it is set, otherwise fileName does. If
            // renameTo fails, both names stay unchanged.
            if (TextUtils.equals("m3u8", task.fileType)) {
                // do nothing for m3u8 file
            } else if (TextUtils.equals("video", task.fileType)
                    || TextUtils.equals(MediaTypes.VideoFormat.UNKNOWN.suffix, task.fileType)) {
                // do nothing
                // format not detected.
            } else {
                // rename the file.
                File segmentFile = new File(task.getSavePath());
                File renameFile = new File(task.getSavePath() + "." + task.fileType);
                if (segmentFile.renameTo(renameFile)) {
                    Logger.info("SingleHttpDownloadTask",
                            "download succ rename filename to:" + renameFile);
                    if (!TextUtils.isEmpty(task.showName)) {
                        task.showName = task.showName + "." + task.fileType;
                    } else {
                        task.fileName = task.fileName + "." + task.fileType;
                    }
                }
            }
        }

        /**
         * Acts only when the type is empty or unknown. It tries the Content-Type first and, if
         * that is still unknown, the header bytes of the file.
         */
        private void detectFileType(DownloadObject task, String contentType, String location, File file) {
            if (TextUtils.isEmpty(task.fileType)
                    || TextUtils.equals(MediaTypes.VideoFormat.UNKNOWN.suffix, task.fileType)) {
                task.fileType = MediaTypes.getFormatByMime(contentType).getSuffix();
                Logger.info("SingleHttpDownloadTask",
                        "get file type(by content type)=" + task.fileType);
                if (TextUtils.equals(task.fileType,
                        MediaTypes.VideoFormat.UNKNOWN.suffix)) {
                    task.fileType = MediaTypes.detectFileFormat(file.getAbsolutePath()).suffix;
                    Logger.info("SingleHttpDownloadTask",
                            "get file type(by file header)=" + task.fileType);
                }
            }
        }

        @Override
        public long getRetryDelay(long errorCount) {
            return 1000;
        }
        
    }

    

}
