package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's KakaoAdapter: the app's SDK settings. The default allows
 * KAKAO_LOGIN_ALL (KakaoTalk when installed, otherwise the Kakao account).
 */
public class KakaoAdapter {

    public ISessionConfig getSessionConfig() {
        return new ISessionConfig() {
            @Override
            public AuthType[] getAuthTypes() {
                return new AuthType[]{AuthType.KAKAO_LOGIN_ALL};
            }
        };
    }
}
