package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's AuthCodeManager: whether a login can go through KakaoTalk.
 */
public class AuthCodeManager {

    public boolean isTalkLoginAvailable() {
        return KakaoSDK.isKakaoTalkInstalled(KakaoSDK.getApplicationContext());
    }
}
