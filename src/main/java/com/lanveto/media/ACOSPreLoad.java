/*
 * Keeps a single object in front of the static preload calls and enforces their order: initPreLoad
 * must run before executePreLoad, which otherwise logs a warning and does nothing. releasePreLoad
 * clears that state, so init can run again. The cache directory comes from PreLoadUtils, and the
 * task count and per-source size come from PlayerPrefs.
 */
package com.lanveto.media;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

public class ACOSPreLoad {
    private static final String TAG = "ACOSPreLoad";
    /**
     * Set by initPreLoad and cleared by releasePreLoad; a second init without a release in between
     * is ignored.
     */
    private boolean hasInitPreLoad = false;

    private static ACOSPreLoad instance;
    private ACOSPreLoad() {
    }

    public static ACOSPreLoad getInstance() {
        if (instance == null) {
            synchronized (ACOSPreLoad.class) {
                if (instance == null) {
                    instance = new ACOSPreLoad();
                }
            }
        }
        return instance;
    }

    public void initPreLoad(@NonNull Context context) {
        if (hasInitPreLoad) {
            return;
        }
        hasInitPreLoad = true;

        File preLoadCacheDir = PreLoadUtils.getPreLoadCacheDir(context);

        // Falls back to 10 parallel tasks when the preference is unset.
        int numOfParallize = PlayerPrefs.getInstance().getInt("kg_mp4_wait_tasks_number", 10);

        ACOSMediaPlayer.initPreLoad(numOfParallize, preLoadCacheDir.getPath());
    }

    public void executePreLoad(ArrayList<String> urls) {
        if (!hasInitPreLoad) {
            Logger.warn(TAG, "please call init first !!!");
            return;
        }
        long size = PlayerPrefs.getInstance().getLong("kg_mp4_pre_file_size", 1024L);
        // The stored value is in KB, and anything up to 100 becomes 1024; for example, 2048 gives
        // 2,097,152 bytes, and 50 gives 1024, which is 1,048,576 bytes.
        size = size > 100 ? size: 1024;
        ACOSMediaPlayer.executePreLoad(urls, (int)(1024*size));
    }

    public void releasePreLoad() {
        hasInitPreLoad = false;
        ACOSMediaPlayer.releasePreLoad();
    }

    public void enablePreLoad(boolean enable) {
        ACOSMediaPlayer.enablePreLoad(enable);
    }
}
