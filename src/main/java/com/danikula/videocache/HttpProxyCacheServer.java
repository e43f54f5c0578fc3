/*
 * Accepts local connections on a daemon thread and hands each one to a pool of eight workers.
 * processSocket reads the request line and the start offset of any Range header, decodes the
 * source url from the path and calls serve. serve either copies a complete cache file or streams
 * the source, appending to the partial cache file under a per-url lock so only one request writes
 * a given url at a time. preload runs the same serve path with no output stream, so it only fills
 * the cache.
 */
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileCache;
import com.danikula.videocache.file.TotalCountLruDiskUsage;
import com.danikula.videocache.file.NameGenerator;
import com.danikula.videocache.http.HeaderInjector;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.yixia.tv.lab.io.IoUtils;

/**
 * Local HTTP proxy on 127.0.0.1 that plays a video through a file cache: the player asks
 * http://127.0.0.1:port/&lt;encoded url&gt;; a complete cached copy is served from disk, otherwise
 * the bytes come from the source and are written to the cache file while they are served.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";
    /**
     * Captures the start byte of a "bytes=N-" range; the end of the range is not read, and a
     * suffix range such as "bytes=-500" leaves the group empty, so the offset stays 0.
     */
    private static final Pattern RANGE = Pattern.compile("[R,r]ange:\\s*bytes=(\\d*)-");

    private final ProxyConfig config;
    private final ServerSocket serverSocket;
    private final int port;
    /**
     * At most eight requests are served at once; further accepted sockets wait in the pool's
     * queue.
     */
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    /**
     * One writer lock per source url, created by lockFor; the map keeps each lock for the life of
     * the server.
     */
    private final Map<String, ReentrantLock> writers = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(ProxyConfig config) {
        this.config = Preconditions.checkNotNull(config);
        try {
            // Port 0 lets the system pick a free port; binding to the loopback address means only
            // this device can connect, with a backlog of 8.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            // Needs the port chosen by the system, so it runs only after getLocalPort.
            ProxyBypassSelector.install(PROXY_HOST, port);
            Thread waitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    waitForRequests();
                }
            }, "video-proxy");
            // Daemon, so the accept loop never keeps the process alive.
            waitThread.setDaemon(true);
            waitThread.start();
        } catch (IOException e) {
            // The worker pool already exists from its field initializer, so it is shut down before
            // the failure is thrown.
            socketProcessor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
    }

    /**
     * The url the player should open for the source url.
     */
    public String getProxyUrl(String url) {
        try {
            return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, port, URLEncoder.encode(url, "utf-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The source url of a proxy url; any other url is returned as it is.
     */
    public String getSourceUrl(String urlOrProxyUrl) {
        // Only urls carrying this server's current port are decoded; a proxy url from another port
        // is returned unchanged.
        String prefix = String.format(Locale.US, "http://%s:%d/", PROXY_HOST, port);
        if (urlOrProxyUrl != null && urlOrProxyUrl.startsWith(prefix)) {
            try {
                return URLDecoder.decode(urlOrProxyUrl.substring(prefix.length()), "utf-8");
            } catch (IOException e) {
                return urlOrProxyUrl;
            }
        }
        return urlOrProxyUrl;
    }

    public boolean isCached(String url) {
        // Checks only the complete file, so a partial download counts as not cached; a proxy url
        // is accepted too.
        return config.generateCacheFile(getSourceUrl(url)).exists();
    }

    /**
     * The complete cached copy, or null.
     */
    public File getCacheFile(String url) {
        File file = config.generateCacheFile(getSourceUrl(url));
        return file.exists() ? file : null;
    }

    /**
     * Percent of the source already on disk (100 when complete, 0 when its length is unknown).
     */
    public int getProgress(String url) {
        String source = getSourceUrl(url);
        File complete = config.generateCacheFile(source);
        if (complete.exists()) {
            return 100;
        }
        // The partial file is looked up beside the complete one, named after it with ".download"
        // appended.
        File partial = new File(complete.getParentFile(), complete.getName() + ".download");
        SourceInfo info = SourceInfoCache.get(source);
        if (info == null || info.length <= 0 || !partial.exists()) {
            return 0;
        }
        // Multiplies before dividing to keep precision; for example, 2,500 of 10,000 bytes gives
        // 25.
        return (int) (partial.length() * 100 / info.length);
    }

    /**
     * Fetches the whole source into the cache, without a player; on the caller's thread.
     */
    public void preload(String url) throws IOException, ProxyException {
        // Offset 0 and no output, so serve only fills the cache. If another request holds the
        // url's writer lock, or the source length is unknown, the source is read through without
        // being stored.
        serve(getSourceUrl(url), 0, null);
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        // Closing the socket makes accept throw in waitForRequests, which then sees the socket
        // closed and leaves its loop without recording an error; shutdownNow interrupts running
        // workers.
        socketProcessor.shutdownNow();
    }

    private void waitForRequests() {
        // An accept failure while the socket stays open is recorded and the loop goes on
        // accepting.
        while (!Thread.currentThread().isInterrupted() && !serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    VideoCacheManager.recordError();
                }
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            // Header lines are read up to the first empty line; only a Range line changes the
            // offset, and the last matching one wins.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            long offset = 0;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                Matcher matcher = RANGE.matcher(line);
                if (matcher.find() && matcher.group(1).length() > 0) {
                    offset = Long.parseLong(matcher.group(1));
                }
            }
            // Checked after the headers are consumed; a connection that sends nothing is just
            // closed.
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            // parts[1] is the path; a bare "/" carries no url, so nothing is served.
            if (parts.length < 2 || parts[1].length() < 2) {
                return;
            }
            // Drops the leading slash and reverses the encoding done by getProxyUrl.
            String url = URLDecoder.decode(parts[1].substring(1), "utf-8");
            serve(url, offset, socket.getOutputStream());
        } catch (Exception e) {
            if (ProxyLogger.isEnabled()) {
                ProxyLogger.error(TAG, "Error processing request: " + e);
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes the source from offset to out (when not null) as an HTTP response. The cache file grows
     * while the bytes pass through, when this request continues it and no other request is writing
     * it; the file is completed once it holds the whole source.
     */
    private void serve(String url, long offset, OutputStream out) throws IOException, ProxyException {
        File complete = config.generateCacheFile(url);
        // A complete copy is served straight from disk with the stored mime type, or video/mp4
        // when none is known, then touched so the disk usage treats it as recently used.
        if (complete.exists()) {
            SourceInfo info = SourceInfoCache.get(url);
            serveFile(complete, offset, info == null || info.mime == null ? "video/mp4" : info.mime, out);
            config.diskUsage.touch(complete);
            return;
        }
        FileCache cache = new FileCache(complete, config.diskUsage);
        OkHttpSource source = new OkHttpSource(url, config.sourceInfoStorage, config.headerInjector);
        // When the source reports no length (0 or less), nothing is cached and the source's own
        // header block is forwarded instead of a built one.
        long length = source.length();
        ReentrantLock writer = lockFor(url);
        // Writing needs a known length, a requested offset no later than the cached bytes so the
        // file grows contiguously from its end, and the url's lock; with tryLock, a second request
        // for the same url streams from the source without waiting.
        boolean writing = length > 0 && offset <= cache.getFile().length() && writer.tryLock();
        try {
            long cached = writing ? cache.getFile().length() : 0;
            // A partial file longer than the source is stale: opening it for writing truncates it
            // to zero, and the fetch restarts at byte 0.
            if (writing && cached > length) {
                cached = 0;
                new FileOutputStream(cache.getFile()).close();
            }
            // A writer opens the source at the end of its cached bytes; any other request opens it
            // at the requested offset.
            String head = source.openWithHeaders(writing ? cached : offset);
            try {
                if (out != null) {
                    String mime = source.getMimeType();
                    if (length > 0) {
                        // For example, offset 1,000 of 5,000 bytes gives 206 with Content-Length
                        // 4,000 and Content-Range bytes 1000-4999/5000.
                        out.write(responseHead(offset, length, mime).getBytes("UTF-8"));
                    } else if (head != null) {
                        // The source's header block is passed on with its line ends turned into
                        // CRLF.
                        out.write(head.replace("\n", "\r\n").getBytes("UTF-8"));
                    }
                    // For example, with 3,000 bytes cached and offset 1,000, bytes 1,000 to 2,999
                    // come from the file and the source loop continues from 3,000.
                    if (writing && offset < cached) {
                        copyRange(cache.getFile(), offset, cached - offset, out);
                    }
                }
            } catch (IOException e) {
                // This catch covers only the head and the cached part; the copy loop below closes
                // the source in its own finally.
                source.close();
                throw e;
            }
            RandomAccessFile file = writing ? new RandomAccessFile(cache.getFile(), "rw") : null;
            try {
                if (file != null) {
                    file.seek(cached);
                }
                byte[] buffer = new byte[8192];
                int read;
                // position is the source offset of the first byte of the next buffer read.
                long position = writing ? cached : offset;
                while ((read = source.readData(buffer)) != -1) {
                    if (file != null) {
                        file.write(buffer, 0, read);
                    }
                    // Only bytes at or past offset reach the player; skip drops the part of a
                    // buffer that lies before offset.
                    if (out != null && position + read > offset) {
                        int skip = (int) Math.max(0, offset - position);
                        out.write(buffer, skip, read - skip);
                    }
                    position += read;
                }
                if (out != null) {
                    out.flush();
                }
            } finally {
                IoUtils.closeQuietly(file);
                source.close();
            }
            // Completed only when the file holds at least the whole source; a stream cut short
            // leaves the partial file for a later request to continue.
            if (writing && cache.getFile().length() >= length) {
                cache.complete();
            }
        } finally {
            // Unlocks only when tryLock succeeded, since writing is true only then.
            if (writing) {
                writer.unlock();
            }
        }
    }

    private ReentrantLock lockFor(String url) {
        ReentrantLock lock = writers.get(url);
        // Double-checked: the lock-free get serves the common case, and the synchronized second
        // check keeps two threads from each creating a lock for a new url.
        if (lock == null) {
            synchronized (writers) {
                lock = writers.get(url);
                if (lock == null) {
                    lock = new ReentrantLock();
                    writers.put(url, lock);
                }
            }
        }
        return lock;
    }

    private static String responseHead(long offset, long length, String mime) {
        StringBuilder sb = new StringBuilder();
        // Offset 0 gives 200 with the full length; for example, a length of 5,000 gives
        // Content-Length 5,000 and no Content-Range.
        sb.append(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        sb.append("Content-Length: ").append(length - offset).append("\r\n");
        if (offset > 0) {
            sb.append(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\r\n", offset, length - 1, length));
        }
        sb.append("Content-Type: ").append(mime).append("\r\n\r\n");
        return sb.toString();
    }

    private static void serveFile(File file, long offset, String mime, OutputStream out) throws IOException {
        // A preload of an already complete file has no output stream and nothing to send.
        if (out == null) {
            return;
        }
        out.write(responseHead(offset, file.length(), mime).getBytes("UTF-8"));
        copyRange(file, offset, file.length() - offset, out);
        out.flush();
    }

    private static void copyRange(File file, long offset, long count, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                // skip returns 0 or less at end of file; then nothing is written.
                if (n <= 0) {
                    return;
                }
                skipped += n;
            }
            byte[] buffer = new byte[8192];
            long left = count;
            int read;
            // Reads no more than count bytes, stopping early at end of file.
            while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, read);
                left -= read;
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static final class Builder {
        /**
         * The file count given to TotalCountLruDiskUsage for this cache.
         */
        private static final int DEFAULT_MAX_FILES = 4;

        private File cacheRoot;
        private SourceInfoStorage sourceInfoStorage;
        private HeaderInjector headerInjector;

        public Builder(Context context) {
            // Defaults to the video-cache folder from CacheUtils until cacheDirectory replaces it.
            this.cacheRoot = CacheUtils.getCacheDir(context);
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = Preconditions.checkNotNull(file);
            return this;
        }

        public Builder storage(SourceInfoStorage storage) {
            this.sourceInfoStorage = Preconditions.checkNotNull(storage);
            return this;
        }

        public HttpProxyCacheServer build() {
            if (sourceInfoStorage == null) {
                // Without storage set, the default from CacheStorageProvider is used.
                sourceInfoStorage = com.danikula.videocache.cache.CacheStorageProvider.create();
            }
            return new HttpProxyCacheServer(new ProxyConfig(cacheRoot, new NameGenerator(),
                    new TotalCountLruDiskUsage(DEFAULT_MAX_FILES), sourceInfoStorage, headerInjector));
        }
    }
}
