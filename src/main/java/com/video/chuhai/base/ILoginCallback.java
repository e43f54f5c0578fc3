/*
 * Receives a login's outcome: a result on success, a possibly null error, or cancellation.
 */
package com.video.chuhai.base;

import android.support.annotation.Nullable;

import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;

public interface ILoginCallback {

    void onSuccess(LoginResult result);

    void onError(@Nullable LoginError error);

    void onCancel();
}
