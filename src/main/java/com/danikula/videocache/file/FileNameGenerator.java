/*
 * Maps a url to the file name its cache entry is stored under.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
