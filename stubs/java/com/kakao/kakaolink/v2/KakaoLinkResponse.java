package com.kakao.kakaolink.v2;

import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's KakaoLinkResponse: the template that was sent to KakaoTalk.
 */
public class KakaoLinkResponse {
    private final JSONObject templateMsg;

    public KakaoLinkResponse(JSONObject templateMsg) {
        this.templateMsg = templateMsg;
    }

    public JSONObject getTemplateMsg() {
        return templateMsg;
    }
}
