package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's AuthType: how a login authenticates.
 */
public enum AuthType {
    KAKAO_TALK, KAKAO_ACCOUNT, KAKAO_LOGIN_ALL
}
