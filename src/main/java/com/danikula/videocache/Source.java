package com.danikula.videocache;

import com.danikula.videocache.cache.CacheStorageProvider;
import com.danikula.videocache.http.HeaderInjector;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

import java.io.InputStream;
import java.util.Map;

/**
 * Where the proxy reads a video from: opened at an offset, read in chunks, closed.
 */
public abstract class Source {
    protected static final String TAG = "VideoCacheSource";

    protected final SourceInfoStorage sourceInfoStorage;
    protected final HeaderInjector headerInjector;
    protected SourceInfo sourceInfo;
    protected InputStream inputStream;

    public Source(String url) {
        this(url, CacheStorageProvider.create());
    }

    public Source(String url, SourceInfoStorage sourceInfoStorage) {
        this(url, sourceInfoStorage, null);
    }

    /**
     * Starts from the stored info for the url; an unknown length is Integer.MIN_VALUE.
     */
    public Source(String url, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        this.sourceInfoStorage = Preconditions.checkNotNull(sourceInfoStorage);
        this.headerInjector = headerInjector;
        SourceInfo stored = sourceInfoStorage.get(url);
        this.sourceInfo = stored != null ? stored : new SourceInfo(url, Integer.MIN_VALUE, null);
        if (headerInjector != null) {
            HeaderParser.setHeaderInjector(headerInjector);
        }
    }

    public Source(Source source) {
        this.sourceInfo = source.sourceInfo;
        this.sourceInfoStorage = source.sourceInfoStorage;
        this.headerInjector = source.headerInjector;
    }

    public abstract long length() throws ProxyException;

    /**
     * Opens the source at offset and returns the response head ("HTTP/1.1 code", headers, blank
     * line), or null when the source gave no status.
     */
    public abstract String openWithHeaders(long offset) throws ProxyException;

    public abstract int readData(byte[] buffer) throws ProxyException;

    public abstract void close() throws ProxyException;

    public abstract String getMimeType() throws ProxyException;

    public abstract String getUrl();

    public void collectStatistics(Map<String, String> statisticsMap) {
        if (statisticsMap != null) {
            statisticsMap.put("url", sourceInfo.url);
            statisticsMap.put("length", String.valueOf(sourceInfo.length));
        }
    }
}
