/*
 * Fills an IMessage in place from the JSON text in its body and reports whether this worked. The
 * body is read once and, for a Huawei message opened at once, unwrapped first. Common top-level
 * fields are then copied onto the message. A switch on the show type picks which extras key
 * becomes the VId and related ids. The message keeps whatever was set even when the result is
 * false, and any exception is logged and turns into false.
 */
package com.video.chuhai;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.push.BasePushMsgParse;
import com.lanveto.push.IMessage;
import video.yixia.tv.playcorelib.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomPushMsgParse extends BasePushMsgParse {

    /**
     * Returns true only when the JSON parses and contains an "extras" object; without extras, the
     * title, content and other top-level fields are still set on the message.
     */
    public static boolean parse(@NonNull IMessage<?> message) {
        boolean result = false;
        try {
            String content = message.getMsgBody();
            if (null == content) return false;
            if (Logger.isDebug()) {
                Logger.d("Push", "content>>" + content);
            }
            JSONObject jsonObject = null;
            // Huawei messages opened directly carry the payload as the first element of an array
            if (message.getType() == IMessage.PUSH_TYPE_HW_MESSAGE && message.nowJump()) {
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    jsonObject = array.optJSONObject(0);
                }
                // When the first element holds a "data" string, that string is parsed again as the
                // real payload object, one level down.
                if (jsonObject.has("data")) {
                    String data = jsonObject.optString("data");
                    jsonObject = new JSONObject(data);
                }
            } else {
                jsonObject = new JSONObject(content);
            }
            if (jsonObject == null) return false;
            String id = jsonObject.optString("msgId", "");
            String title = jsonObject.optString("title", "");
            String conetnt = jsonObject.optString("content", "");
            // optInt and optLong give 0 when the key is absent or not a number, so a missing
            // "type" yields show type 0 and a missing "time" yields 0.
            int showType = jsonObject.optInt("type");
            long time = jsonObject.optLong("time");

            message.setId(id);
            message.setTitle(title);
            message.setContent(conetnt);
            message.setShowType(showType);
            message.setTime(time);
            message.setTaskId(jsonObject.optString("taskId"));
            message.setABId(jsonObject.optString("abId"));
            message.setContentType(jsonObject.optInt("contentType", 0));
            message.setImage(jsonObject.optString("img"));
            message.setSoundType(jsonObject.optInt("soundType", 0));
            message.setGoldNum(jsonObject.optInt("multiNum", 0));

            JSONObject extras = jsonObject.optJSONObject("extras");
            if (extras != null) {
                // Each show type reads a different extras key into VId: for example, type 9 stores
                // "phaseId", type 10 stores "gameId", and any unlisted type uses "videoId".
                switch (showType) {
                    case IMessage.SHOW_TYPE_WEB_PAGE:
                        message.setVId(extras.optString("url", ""));
                        break;
                    case IMessage.SHOW_TYPE_USER_HOME:
                        message.setVId(extras.optString("userId", ""));
                        break;
                    case 6:
                    case 7:
                        message.setVId(extras.optString("scheme", ""));
                        break;
                    case 9:
                        message.setVId(extras.optString("phaseId", ""));
                        break;
                    case 8:
                        message.setInformType(extras.optString("mediaType", ""));
                        message.setVId(extras.optString("mediaId", ""));
                        break;
                    case IMessage.SHOW_TYPE_UPDATE_TIPS:
                        // An empty or absent informType returns false at once, so contentId is
                        // never set for such a message.
                        String informType = extras.optString("informType", "");
                        if (TextUtils.isEmpty(informType)) {
                            return false;
                        }
                        message.setInformType(informType);
                        // The three checks below run in order, and later ones overwrite VId. For
                        // "4010" all three run, ending with jumpUrl as VId and userId as CMId. For
                        // "2060" only the first runs, setting videoId and cmtId. For "3010" only
                        // the second runs, setting videoId.
                        if (!TextUtils.equals(informType, "3010")) {
                            JSONObject inDetail = extras.optJSONObject("informDetail");
                            if (inDetail != null) {
                                message.setVId(inDetail.optString("videoId", ""));
                                message.setCMId(inDetail.optString("cmtId", ""));
                            }
                        }
                        if (!TextUtils.equals(informType, "2060")) {
                            JSONObject inDetail = extras.optJSONObject("informDetail");
                            if (inDetail != null) {
                                message.setVId(inDetail.optString("videoId", ""));
                            }
                        }
                        if (TextUtils.equals(informType, "4010")) {
                            JSONObject inDetail = extras.optJSONObject("informDetail");
                            if (inDetail != null) {
                                message.setVId(inDetail.optString("jumpUrl", ""));
                                message.setCMId(inDetail.optString("userId", ""));
                            }
                        }
                        break;
                    case 5:
                        String attentionInformType = extras.optString("informType", "");
                        if (TextUtils.isEmpty(attentionInformType)) {
                            return false;
                        }
                        message.setInformType(attentionInformType);
                        JSONObject inDetail = extras.optJSONObject("informDetail");
                        // For "3" the whole informDetail JSON text replaces the top-level
                        // "content" set earlier. For "4" neither VId nor CMId is set. Any other
                        // value stores userId as VId and jumpUrl as CMId.
                        if (TextUtils.equals(attentionInformType, "3") && inDetail != null) {
                            message.setContent(inDetail.toString());
                        } else if (!TextUtils.equals(attentionInformType, "4") && inDetail != null) {
                            message.setVId(inDetail.optString("userId", ""));
                            message.setCMId(inDetail.optString("jumpUrl", ""));
                        }
                        break;
                    case 10:
                        message.setVId(extras.optString("gameId", ""));
                        break;
                    default:
                        message.setVId(extras.optString("videoId", ""));
                        break;
                }
                // Reached by every show type that did not return early, so contentId and the true
                // result are set together.
                message.setContentId(extras.optString("contentId", ""));
                result = true;
            }
        } catch (Exception e) {
            Logger.d("Push", "parse msg err:" + e.toString());
        }
        return result;
    }
}
