package com.danikula.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Marks a cached file as used and keeps its folder within limits.
 */
public interface DiskUsage {
    void touch(File file) throws IOException;
}
