package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's TemplateParams: a message template, as the JSON KakaoTalk reads.
 */
public abstract class TemplateParams {

    public abstract JSONObject toJSONObject() throws JSONException;
}
