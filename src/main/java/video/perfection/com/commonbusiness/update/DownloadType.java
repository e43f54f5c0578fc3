package video.perfection.com.commonbusiness.update;

/**
 * What a {@link DownloadTask} fetches.
 */
public enum DownloadType {
    Apk
}
