package com.yixia.upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yixia.upload.entities.VSUploadEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import yixia.a.error.CodedException;

/**
 * Stand-in for the upload SDK's upload queue (com.yixia.upload), written from the app's callers:
 * sends each queued file, one at a time, to the server's upload path
 * (POST {smartvideo.server.url}upload/video?uploadId=..&fileName=..&<entity params>, the file as
 * the body) and reports pending, start, progress (0..100), success (with the server's videoId and
 * url) or error to every UploadListener on the main thread. A cancelled upload stops sending.
 */
public class VSUploadManager {
    public static final int ERROR_FILE = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_SERVER = 3;

    private static final VSUploadManager INSTANCE = new VSUploadManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VSUploadEntity> uploads = new CopyOnWriteArrayList<>();

    public static VSUploadManager getInstance() {
        return INSTANCE;
    }

    public void addUploadListener(final UploadListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        final List<VSUploadEntity> current = new ArrayList<>(uploads);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadListLoaded(current);
            }
        });
    }

    public void removeUploadListener(UploadListener listener) {
        listeners.remove(listener);
    }

    public List<VSUploadEntity> getUploads() {
        return new ArrayList<>(uploads);
    }

    public VSUploadEntity getUpload(String uploadId) {
        for (VSUploadEntity entity : uploads) {
            if (entity.getUploadId().equals(uploadId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Queues the file; a failed or stopped upload given again starts over.
     */
    public void upload(final VSUploadEntity entity) {
        if (!uploads.contains(entity)) {
            uploads.add(entity);
        }
        entity.setStatus(VSUploadEntity.STATUS_PENDING);
        entity.setProgress(0);
        dispatch(entity, Event.PENDING, 0, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(entity);
            }
        });
    }

    /**
     * Stops the upload; it leaves the queue. Returns false for an unknown or finished upload.
     */
    public boolean cancel(String uploadId) {
        VSUploadEntity entity = getUpload(uploadId);
        if (entity == null || entity.getStatus() == VSUploadEntity.STATUS_SUCCESS) {
            return false;
        }
        uploads.remove(entity);
        entity.setStatus(VSUploadEntity.STATUS_STOPPED);
        dispatch(entity, Event.STOP, 0, null);
        return true;
    }

    private void send(VSUploadEntity entity) {
        if (entity.getStatus() != VSUploadEntity.STATUS_PENDING) {
            return;
        }
        File file = entity.getFilePath() == null ? null : new File(entity.getFilePath());
        if (file == null || !file.isFile() || !file.canRead()) {
            fail(entity, Event.CONVERT_ERROR, new CodedException(ERROR_FILE, "cannot read " + entity.getFilePath()));
            return;
        }
        entity.setStatus(VSUploadEntity.STATUS_UPLOADING);
        dispatch(entity, Event.START, 0, null);
        HttpURLConnection conn = null;
        try {
            String base = System.getProperty("smartvideo.server.url", "http://127.0.0.1/");
            Uri.Builder uri = Uri.parse(base + "upload/video").buildUpon()
                    .appendQueryParameter("uploadId", entity.getUploadId())
                    .appendQueryParameter("fileName", file.getName());
            for (Map.Entry<String, String> p : entity.getParams().entrySet()) {
                uri.appendQueryParameter(p.getKey(), p.getValue());
            }
            conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            conn.setFixedLengthStreamingMode(total);
            InputStream in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            try {
                byte[] buf = new byte[8192];
                long sent = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (entity.getStatus() != VSUploadEntity.STATUS_UPLOADING) {
                        return;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    int percent = (int) (sent * 100 / Math.max(1, total));
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        entity.setProgress(percent);
                        dispatch(entity, Event.PROGRESS, percent, null);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject json = new JSONObject(read(body));
            if (status == 200 && "0".equals(json.optString("code"))) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    entity.setVideoId(data.optString("videoId", null));
                    entity.setVideoUrl(data.optString("url", null));
                }
                entity.setStatus(VSUploadEntity.STATUS_SUCCESS);
                entity.setProgress(100);
                uploads.remove(entity);
                dispatch(entity, Event.SUCCESS, 100, null);
            } else {
                fail(entity, Event.ERROR, new CodedException(ERROR_SERVER, json.optString("msg", "HTTP " + status)));
            }
        } catch (Exception e) {
            if (entity.getStatus() == VSUploadEntity.STATUS_UPLOADING) {
                fail(entity, Event.ERROR, new CodedException(ERROR_NETWORK, e.toString(), e));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(VSUploadEntity entity, Event event, CodedException e) {
        entity.setStatus(VSUploadEntity.STATUS_FAILED);
        dispatch(entity, event, 0, e);
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "{}";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private enum Event {PENDING, START, PROGRESS, SUCCESS, STOP, CONVERT_ERROR, ERROR}

    private void dispatch(final VSUploadEntity entity, final Event event, final float progress, final CodedException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener l : listeners) {
                    switch (event) {
                        case PENDING:
                            l.onUploadPending(entity);
                            break;
                        case START:
                            l.onUploadStart(entity);
                            break;
                        case PROGRESS:
                            l.onUploadProgress(entity, progress);
                            continue;
                        case SUCCESS:
                            l.onUploadSuccess(entity);
                            break;
                        case STOP:
                            l.onUploadStop(entity);
                            break;
                        case CONVERT_ERROR:
                            l.onUploadConvertError(entity, e);
                            break;
                        default:
                            l.onUploadError(entity, e);
                            break;
                    }
                    l.onUploadStatusChanged(entity);
                }
            }
        });
    }
}
