package com.kakao.util.exception;

/**
 * Stand-in for the Kakao SDK's KakaoException: a session or login failure.
 */
public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
