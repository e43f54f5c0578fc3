/*
 * Holds the five string fields of one message passed between the page's JavaScript bridge and
 * native code, and converts them to and from JSON under fixed key names. toJson produces the text
 * for one message, fromJson reads one object and fromJsonArray reads a batch in order. Parse
 * failures are printed and swallowed rather than thrown, so callers get a partly filled message or
 * a shortened list instead of an exception.
 */
package tv.yixia.bobo.base.web.jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BridgeMessage {
    /**
     * Wire key names shared by toJson and both parsers, so renaming one here changes the format in
     * both directions at once.
     */
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String CALLBACK_ID = "callbackId";
    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";

    private String handlerName;

    private String callbackId;

    private String responseId;

    private String responseData;

    private String data;

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Serialises the fields into one JSON object string. org.json's put with a null value removes
     * the key, so a null field is absent from the output rather than written as null. Returns null
     * if a JSONException occurs.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CALLBACK_ID, getCallbackId());
            jsonObject.put(DATA, getData());
            jsonObject.put(HANDLER_NAME, getHandlerName());
            String responseData = getResponseData();
            if (TextUtils.isEmpty(responseData)) {
                jsonObject.put(RESPONSE_DATA, responseData);
            } else {
                Object inJson = new JSONTokener(responseData).nextValue();
                jsonObject.put(RESPONSE_DATA, inJson);
            }
            jsonObject.put(RESPONSE_DATA, getResponseData());
            jsonObject.put(RESPONSE_ID, getResponseId());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a message from one JSON object string, and each absent key leaves its field null. If
     * the text is not a valid object, or a lookup throws, the stack trace is printed and the
     * message comes back with only the fields set before the failure (all null if the text did not
     * parse).
     */
    public static BridgeMessage fromJson(String jsonStr) {
        BridgeMessage bridgeMessage = new BridgeMessage();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bridgeMessage.setHandlerName(jsonObject.has(HANDLER_NAME) ? jsonObject.getString(HANDLER_NAME)
                    : null);
            bridgeMessage.setCallbackId(jsonObject.has(CALLBACK_ID) ? jsonObject.getString(CALLBACK_ID)
                    : null);
            bridgeMessage.setResponseData(jsonObject.has(RESPONSE_DATA) ? jsonObject.getString(RESPONSE_DATA) : null);
            bridgeMessage.setResponseId(jsonObject.has(RESPONSE_ID) ? jsonObject.getString(RESPONSE_ID) : null);
            bridgeMessage.setData(jsonObject.has(DATA) ? jsonObject.getString(DATA) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bridgeMessage;
    }

    /**
     * Parses a JSON array of message objects in order, with the same per-field mapping as
     * fromJson, so a new key must be added in both places. The first failure (text that is not an
     * array, or an element that is not an object) ends the loop and keeps only the messages before
     * it. Empty or unparsable input gives an empty list, never null.
     */
    public static List<BridgeMessage> fromJsonArray(String jsonArrayStr) {
        List<BridgeMessage> messages = new ArrayList<BridgeMessage>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            for (int index = 0; index < jsonArray.length(); index++) {
                BridgeMessage bridgeMessage = new BridgeMessage();
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                bridgeMessage.setHandlerName(jsonObject.has(HANDLER_NAME) ? jsonObject.getString(HANDLER_NAME)
                        : null);
                bridgeMessage.setCallbackId(jsonObject.has(CALLBACK_ID) ? jsonObject.getString(CALLBACK_ID)
                        : null);
                bridgeMessage.setResponseData(jsonObject.has(RESPONSE_DATA) ? jsonObject.getString(RESPONSE_DATA) : null);
                bridgeMessage.setResponseId(jsonObject.has(RESPONSE_ID) ? jsonObject.getString(RESPONSE_ID) : null);
                bridgeMessage.setData(jsonObject.has(DATA) ? jsonObject.getString(DATA) : null);
                messages.add(bridgeMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }
}
