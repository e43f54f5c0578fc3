/*
 * Fills an IMessage from the JSON text of its body and reports whether the message is usable.
 * Huawei messages flagged nowJump arrive as a JSON array whose first element, or that element's
 * nested "data" string, holds the payload; every other message is a single object. Common fields
 * are copied first, then the "extras" object is read by show type, and later branches may
 * overwrite the vId set by earlier ones. Any parse exception is logged and turns into false.
 */
package com.lanveto.push;

import video.yixia.tv.playcorelib.util.Logger;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasePushMsgParse {

    /**
     * 解析通用透传消息
     */
    public static boolean parse(@NonNull IMessage<?> message) {

        try {
            String content = message.getMsgBody();
            if (content == null) {
                return false;
            }
            if (Logger.isDebug()) {
                Logger.d("Push", "content>>" + content);
            }
            JSONObject o = null;
            if (message.getType() == IMessage.PUSH_TYPE_HW_MESSAGE
                    && message.nowJump()) {
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    o = array.optJSONObject(0);
                }
                // The "data" member is itself a JSON string, so it is parsed again and replaces
                // the array element as the payload.
                if (o.has("data")) {
                    String data = o.optString("data");
                    o = new JSONObject(data);
                }
            } else {
                o = new JSONObject(content);
            }
            if (o == null) {
                return false;
            }

            String msgid = o.optString("msgId", "");
            String title = o.optString("title", "");
            String message_content = o.optString("content", "");
            // A missing type becomes 0, which matches no branch below, so vId comes from videoId.
            int type = o.optInt("type");
            long time = o.optLong("time");
            message.setId(msgid);
            message.setTitle(title);
            message.setContent(message_content);
            message.setShowType(type);
            message.setTime(time);
            message.setTaskId(o.optString("taskId"));
            message.setABId(o.optString("abId"));
            message.setContentType(o.optInt("contentType", 0));
            message.setImage(o.optString("img"));
            message.setSoundType(o.optInt("soundType", 0));
            message.setGoldNum(o.optInt("multiNum", 0));
            JSONObject extras = o.optJSONObject("extras");
            if (extras != null) {
                // This first assignment of vId is a default that the branches for types 2 and 3
                // overwrite. For example, type 3 first takes videoId and ends with url.
                if (type == 8) {
                    message.setInformType(extras.optString("mediaType", ""));
                    message.setVId(extras.optString("mediaId", ""));
                } else {
                    message.setVId(extras.optString("videoId", ""));
                }

                if (type == IMessage.SHOW_TYPE_USER_HOME) {
                    message.setVId(extras.optString("userId", ""));
                }
                if (type == IMessage.SHOW_TYPE_WEB_PAGE) {
                    message.setVId(extras.optString("url", ""));
                }
                if (type == IMessage.SHOW_TYPE_UPDATE_TIPS) {
                    String informType = extras.optString("informType", "");
                    if (TextUtils.isEmpty(informType)) {
                        return false;
                    }
                    message.setInformType(informType);
                    // The three informType checks are independent, not else-if. For 4010 all three
                    // run, so vId ends as jumpUrl and CMId as userId. For 2060 only the first
                    // runs, and for 3010 only the second.
                    if (!TextUtils.equals(informType, "3010")) {
                        JSONObject object = extras.optJSONObject("informDetail");
                        if (object != null) {
                            message.setVId(object.optString("videoId", ""));
                            message.setCMId(object.optString("cmtId", ""));
                        }
                    }
                    if (!TextUtils.equals(informType, "2060")) {
                        JSONObject object = extras.optJSONObject("informDetail");
                        if (object != null) {
                            message.setVId(object.optString("videoId", ""));
                        }
                    }
                    if (TextUtils.equals(informType, "4010")) {
                        JSONObject object = extras.optJSONObject("informDetail");
                        if (object != null) {
                            message.setVId(object.optString("jumpUrl", ""));
                            message.setCMId(object.optString("userId", ""));
                        }
                    }
                }
                if (type == 5) {
                    String informType = extras.optString("informType", "");
                    if (TextUtils.isEmpty(informType)) {
                        return false;
                    }
                    message.setInformType(informType);
                    JSONObject object = extras.optJSONObject("informDetail");
                    // For informType 3 the whole informDetail object becomes the content text,
                    // replacing the content read above; 4 leaves vId and CMId untouched.
                    if (TextUtils.equals(informType, "3")) {
                        message.setContent(String.valueOf(object
                                .toString()));
                    } else if (!TextUtils.equals(informType, "4")) {
                        if (object != null) {
                            message.setVId(object.optString("userId", ""));
                            message.setCMId(object.optString("jumpUrl", ""));
                        }
                    }
                }
                if (type == 6
                        || type == 7) {
                    message.setVId(extras.optString("scheme", ""));
                }
                // contentId is set for every message that has extras, whatever its type.
                message.setContentId(extras.optString("contentId", ""));
                return true;
            }
        } catch (Exception e) {
            Logger.d("Push", "parse msg err:" + e.toString());
        }
        return false;
    }
}
