/*
 * Abstract base for a downloadable item identified by taskId, with the load, install and metadata
 * steps left to subclasses.
 */
package video.perfection.com.commonbusiness.download;

import android.text.TextUtils;

import java.io.File;

public abstract class DownloadItem {
    public int fileIndex;
    public String baseDir;
    public String subDir;

    protected boolean finished = false;

    public String buildDirPath() {
        // The index is appended with no separator before it: baseDir /data/m with fileIndex 3
        // gives /data/m3/. A null baseDir, or an index of 0 or below, gives null.
        if (baseDir != null && fileIndex > 0) {
            return baseDir + fileIndex + File.separator;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DownloadItem) {
            return TextUtils.equals(taskId, ((DownloadItem) o).taskId);
        }

        return super.equals(o);
    }

    public String taskId;

    public abstract boolean load();
    protected abstract boolean clearUnusedData();
    public abstract boolean install();
    protected abstract boolean readMetaData();

    public boolean isFinished() {
        return finished;
    }
}
