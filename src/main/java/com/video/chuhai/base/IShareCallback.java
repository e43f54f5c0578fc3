/*
 * Receives a share's outcome: success, an error message, or cancellation.
 */
package com.video.chuhai.base;

public interface IShareCallback {

    void onSuccess();

    void onError(String result);

    void onCancel();
}
