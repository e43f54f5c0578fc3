/*
 * Picks the preload cache directory: the app's external files subdirectory if there is one,
 * otherwise a subdirectory under the app's internal files path, created if missing.
 */
package com.lanveto.media;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;

public class PreLoadUtils {

    private static final String PreLoadDir = "bb_preload_dir/";

    public static File getPreLoadCacheDir(@NonNull Context context) {
        // Returns null when external storage is not available, which leads to the fallback below.
        File cache = context.getExternalFilesDir(PreLoadDir);
        if (cache == null)
        {
            String cacheDir = "/data/data/" + context.getPackageName() + "/files/";
            cache = new File(cacheDir, PreLoadDir);
            if (!cache.exists()) {
                cache.mkdirs();
            }
        }
        return cache;
    }

}
