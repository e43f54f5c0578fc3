/*
 * Lists the regular files directly inside a folder, ordered by last-modified time ascending, so
 * the least recently touched file comes first.
 */
package com.danikula.videocache.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The files of a cache folder, least recently used first.
 */
public class CacheFileSorter {

    public static List<File> getSortedFiles(File dir) {
        List<File> result = new ArrayList<>();
        // A null folder, or a path listFiles cannot read, yields an empty list; subfolders are
        // skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    result.add(f);
                }
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File l, File r) {
                long a = l.lastModified();
                long b = r.lastModified();
                // Compares the longs directly; casting their difference to int could overflow for
                // timestamps far apart.
                return a < b ? -1 : (a == b ? 0 : 1);
            }
        });
        return result;
    }
}
