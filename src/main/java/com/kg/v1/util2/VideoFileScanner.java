/*
 * Lists the video files found directly inside one directory as MediaItem entries holding the name,
 * path and a readable size. It returns an empty list, never null, for an empty path, a path that
 * is not a directory, or a failed listing.
 */
package com.kg.v1.util2;

import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import com.daldevik.model.MediaItem;
import com.kg.v1.util.AppContext;

import video.yixia.tv.lab.media.MediaFileUtils;

public class VideoFileScanner {

    public static List<MediaItem> listVideoFiles(String rootDir) {
        List<MediaItem> fileList = new ArrayList<>();
        if (TextUtils.isEmpty(rootDir)) {
            return fileList;
        }

        File root = new File(rootDir);
        if (root.isDirectory()) {
            // Filters by file name only and does not descend into subdirectories.
            File[] videoFiles = root.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return MediaFileUtils.isVideoFile(name);
                }
            });

            // listFiles returns null when the directory cannot be read, so that case leaves the
            // list empty.
            if ((null != videoFiles) && (videoFiles.length > 0)) {
                for (File cur : videoFiles) {
                    MediaItem item = new MediaItem();
                    item.setName(cur.getName());
                    item.setPath(cur.getPath());
                    // formatFileSize turns the byte length into a short size string suited to the
                    // context's locale.
                    item.setVideoSize(Formatter.formatFileSize(AppContext.getContext(), cur.length()));
                    fileList.add(item);
                }
            }
        }

        return fileList;
    }

}
