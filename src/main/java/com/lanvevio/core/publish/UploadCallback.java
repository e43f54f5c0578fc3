/*
 * Receives upload completion and progress. onProgress takes a status code, and UploadStatus lists
 * 100 preparing, 101 uploading, 102 paused and 103 failed.
 */
package com.lanvevio.core.publish;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface UploadCallback {

    void onSuccess();

    void onProgress(int status);

    @Retention(RetentionPolicy.SOURCE)
    @interface UploadStatus {
        int STATUS_PREPARING = 100;
        int STATUS_UPLOADING = STATUS_PREPARING + 1;
        int STATUS_PAUSED = STATUS_UPLOADING + 1;
        int STATUS_FAILED = STATUS_PAUSED + 1;
    }
}
