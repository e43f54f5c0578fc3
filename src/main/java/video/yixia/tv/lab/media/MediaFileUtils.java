/*
 * Decides whether a name is a video by its extension alone.
 */
package video.yixia.tv.lab.media;

import java.util.Locale;

public class MediaFileUtils {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".mov", ".avi", ".flv", ".webm", ".m4v", ".ts", ".wmv"};

    public static boolean isVideoFile(String name) {
        if (name == null) return false;
        // Locale.US keeps the lowercasing the same in every device locale, so "CLIP.MKV" matches
        // ".mkv".
        String lower = name.toLowerCase(Locale.US);
        for (String ext : VIDEO_EXTENSIONS) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }
}
