package com.kakao.auth;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Stand-in for the Kakao SDK's ApiResponseCallback: a request that needs an open session, also
 * told when the session is closed.
 */
public abstract class ApiResponseCallback<T> extends ResponseCallback<T> {

    public abstract void onSessionClosed(ErrorResult errorResult);
}
