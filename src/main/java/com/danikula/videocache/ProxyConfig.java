/*
 * Holds the settings a proxy cache is built from: the folder cached files live in, how a url
 * becomes a file name, the disk-usage policy, where source info is kept and which extra request
 * headers go out.
 */
package com.danikula.videocache;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.http.HeaderInjector;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

import java.io.File;

/**
 * Where cached files go and how they are named and trimmed.
 */
public class ProxyConfig {
    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;
    public final SourceInfoStorage sourceInfoStorage;
    public final HeaderInjector headerInjector;

    public ProxyConfig(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage,
                       SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    /**
     * The cache file sits directly in cacheRoot under the generator's name, so two urls that
     * generate the same name share one file.
     */
    public File generateCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
