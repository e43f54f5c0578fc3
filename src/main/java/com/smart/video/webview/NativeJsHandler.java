/*
 * Handles calls that a web page makes through the JavaScript bridge, one bridge function per
 * instance: the name passed to the constructor picks the branch that handle runs. Most branches
 * parse the JSON payload and post a Message to the supplied Handler whose what is the hashCode of
 * that function-name constant, so the receiving Handler must compare msg.what against the same
 * constant's hashCode. Other branches answer the page at once through the JsCallback, for example
 * public params, keyboard height and stored values. handleNativeAction uses the fixed codes 22, 23
 * and 24 instead. The static getResponseCode and isHandled read response JSON coming back from the
 * page.
 */
package com.smart.video.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kg.v1.params.CommonParams;
import com.kg.v1.util.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.lib.net.http.json.ParameterizedTypeImpl;
import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.bobo.base.web.jsbridge.BridgeHandler;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView.ResponseFactory;
import tv.yixia.bobo.base.web.jsbridge.JsCallback;

import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCover;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverWraper;
import video.perfection.com.commonbusiness.model.web.H5ActionRspWrap;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.SystemBarUtils;

public class NativeJsHandler implements BridgeHandler {

    /**
     * Log tag; handler logs appear under the fragment's label rather than this class's name.
     */
    private static final String TAG = "BaseWebViewFragment";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;

    /**
     * Receives every Message posted by handle; when null, most branches do nothing and a few reply
     * with failure.
     */
    private Handler handler;
    /**
     * Chooses the branch of handle; it is fixed for the instance's life, so each bridge function
     * name needs its own instance.
     */
    private String functionName;
    /**
     * Used only to measure the keyboard height.
     */
    private Context context;

    public NativeJsHandler(Handler handler, String functionName, Context context) {
        this.handler = handler;
        this.functionName = functionName;
        this.context = context;
    }

    /**
     * native提供方法列表
     */
    public static final String GET_NATIVE_PUBLIC_PARAMS = "getNativePublicParams";
    /**
     * Each constant is both a bridge function name and, through its hashCode, the what of the
     * Message posted for it.
     */
    public static final String SET_JUMP_URL = "setJumpUrl";
    public static final String SET_JUMP_URL_THIRD = "setJumpUrlThird";
    public static final String SET_NATIVE_TITLE = "setNativeTitle";
    public static final String SET_NATIVE_SUBTITLE = "setNativeSubtitle";
    public static final String CALL_UPGRADE_PANEL = "callUpgradePanel";
    public static final String CALL_SHARE_PANEL = "callSharePanel";
    public static final String CALL_LOGIN_MODULE = "callLoginModule";
    public static final String GET_WX_AUTHORIZE = "getWxAuthorize";
    public static final String BIND_PHONE = "bindPhone";
    public static final String CB_H5_DIALOG_PANEL = "cbH5DialogPanel";
    public static final String SET_NATIVE_ACTION_STATUS = "setNativeActionStatus";
    public static final String GET_NATIVE_LOG_COLLECT = "getNativeLogCollect";
    public static final String CHECK_MY_NUMBER = "checkMyNumber";
    public static final String UPDATE_TREASURE_INFO = "updateTreasureInfo";
    public static final String GET_KEYBOARD_HEIGHT = "getKeyboardHeight";

    // 进入竞猜识券列表
    public static final String GO_NBA_BET_LIST = "goNBABetList";
    // 进入竞猜历史
    public static final String GO_NBA_BET_HISTORY = "goNBABetHistory";

    public static final String SAVE_VALUE_FOR_KEY = "saveValueForKey";
    public static final String READ_VALUE_FOR_KEY = "readValueForKey";
    public static final String NBA_BET_CONFIRM_DIALOG_SHOW = "nbaBetConfirmDialogShow";

    //回传页面尺寸高度
    public static final String RETURN_WEB_PAGE_HEIGHT = "returnWebPageHeight";

    //P1游戏通道
    public static final String GO_P1_GAME = "goP1Game";

    //进入订单列表
    public static final String GO_PAY_ORDER_LIST = "goPayOrderList";


    /**
     * 定义callback方法列表
     */

    public static final String CB_RELOAD_PAGE = "cbReloadPage";
    public static final String CB_NATIVE_ACTION = "cbNativeAction";
    public static final String SET_H5_ACTION_STATUS = "setH5ActionStatus";


    /**
     * Callback from the latest handle call, returned by getCallback; every call overwrites it.
     */
    private JsCallback jsCallback;

    /**
     * Dispatches on functionName and ignores the name the page used, so data is read in the format
     * that functionName expects.
     */
    @Override
    public void handle(String data, JsCallback jsCallback) {

        // The check keeps the payload string from being concatenated when debug logging is off.
        if (Logger.isDebug())
            Logger.info(TAG, "handler mFunctionName:" + functionName + " data: " + data);

        this.jsCallback = jsCallback;

        switch (functionName) {
            // Replies with the common request params as a JSON object; an empty string, produced
            // when the params map is null, is reported as a failure with an empty message.
            case GET_NATIVE_PUBLIC_PARAMS: {
                String params = getPublicParams();
                if (!TextUtils.isEmpty(params)) {
                    jsCallback.onResponse(BridgeWebView.ResponseFactory.successWithData(params));
                } else {
                    jsCallback.onResponse(BridgeWebView.ResponseFactory.failure(""));
                }
                break;
            }
            case SET_JUMP_URL:
                // getJumpUrl yields "" both for invalid JSON and for a missing url field, so both
                // cases reach the failure reply; for {"url":"a"} the Message carries "a".
                String url = getJumpUrl(data);
                if (!TextUtils.isEmpty(url) && handler != null) {
                    // The receiver distinguishes this from SET_JUMP_URL_THIRD only by what, since
                    // both carry a bare URL string.
                    Message message = handler.obtainMessage(SET_JUMP_URL.hashCode());
                    message.obj = url;
                    handler.sendMessage(message);
                    jsCallback.onResponse(ResponseFactory.success());
                } else {
                    jsCallback.onResponse(ResponseFactory.failure(""));
                }
                break;

            case SET_JUMP_URL_THIRD:
                String urlThird = getJumpUrl(data);
                if (!TextUtils.isEmpty(urlThird) && handler != null) {
                    Message message = handler.obtainMessage(SET_JUMP_URL_THIRD.hashCode());
                    message.obj = urlThird;
                    handler.sendMessage(message);
                    jsCallback.onResponse(ResponseFactory.success());
                } else {
                    jsCallback.onResponse(ResponseFactory.failure(""));
                }
                break;

            case SET_NATIVE_TITLE:
                // Same flow as the URL cases, reading the title field.
                String title = getTitle(data);
                if (!TextUtils.isEmpty(title) && handler != null) {
                    Message message = handler.obtainMessage(SET_NATIVE_TITLE.hashCode());
                    message.obj = title;
                    handler.sendMessage(message);
                    jsCallback.onResponse(ResponseFactory.success());
                } else {
                    jsCallback.onResponse(ResponseFactory.failure(""));
                }
                break;

            case SET_NATIVE_SUBTITLE:
                // The subtitle is the raw data string, posted without JSON parsing.
                if (!TextUtils.isEmpty(data) && handler != null) {
                    Message message = handler.obtainMessage(SET_NATIVE_SUBTITLE.hashCode());
                    message.obj = data;
                    handler.sendMessage(message);
                    jsCallback.onResponse(ResponseFactory.success());
                } else {
                    jsCallback.onResponse(ResponseFactory.failure("data == null"));
                }
                break;

            case CALL_UPGRADE_PANEL:
                // When handler is null nothing is sent and the page gets no response.
                if (handler != null) {
                    Message message = handler.obtainMessage(CALL_UPGRADE_PANEL.hashCode());
                    handler.sendMessage(message);
                    jsCallback.onResponse(ResponseFactory.success());
                }
                break;

            case CALL_SHARE_PANEL:
                // parseShareBean returns null only for empty data or invalid JSON; on success no
                // response is sent here.
                ShareBean shareBean = parseShareBean(data);
                if (shareBean != null && handler != null) {
                    Message shareMessage = handler.obtainMessage(CALL_SHARE_PANEL.hashCode());
                    shareMessage.obj = shareBean;
                    handler.sendMessage(shareMessage);
                } else {
                    jsCallback.onResponse(ResponseFactory.failure("shareBean error"));
                }
                break;

            case CALL_LOGIN_MODULE:
                if (handler != null) {
                    // Yields -1 for empty or invalid data, and 0 when the JSON has no from field,
                    // because optInt defaults to 0; the int is boxed into Message.obj.
                    int loginFrom = parseLoginFrom(data);
                    Message loginMessage = handler.obtainMessage(CALL_LOGIN_MODULE.hashCode());
                    loginMessage.obj = loginFrom;
                    handler.sendMessage(loginMessage);
                }
                break;

            case GET_WX_AUTHORIZE:
                if (handler != null) {
                    Message loginMessage = handler.obtainMessage(GET_WX_AUTHORIZE.hashCode());
                    handler.sendMessage(loginMessage);
                }
                break;

            case BIND_PHONE:
                if (handler != null) {
                    Message loginMessage = handler.obtainMessage(BIND_PHONE.hashCode());
                    // The source type is "" when the field is missing or the data is unusable.
                    loginMessage.obj = getSourceType(data);
                    handler.sendMessage(loginMessage);
                }
                break;

            case SET_NATIVE_ACTION_STATUS:
                // handleNativeAction sends its own success or failure reply.
                handleNativeAction(data, jsCallback);
                break;

            case GET_NATIVE_LOG_COLLECT:
                // The event is reported directly rather than posted; handler only serves as a
                // guard. A missing params object is passed on as null, and invalid JSON is only
                // logged.
                if (!TextUtils.isEmpty(data) && handler != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject params = jsonObject.optJSONObject("params");
                        String eventId = jsonObject.optString("eventId");
                        StatisticsManager.reportJsonEvent(params, eventId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case CHECK_MY_NUMBER:
                if (handler != null) {
                    Message checkTicketMessage = handler.obtainMessage(CHECK_MY_NUMBER.hashCode());
                    // Carries the phase_id field, or "" when it is absent.
                    checkTicketMessage.obj = getPhaseId(data);
                    handler.sendMessage(checkTicketMessage);
                }
                break;

            case UPDATE_TREASURE_INFO:
                if (handler != null) {
                    Message updateTicketMessage = handler.obtainMessage(UPDATE_TREASURE_INFO.hashCode());
                    updateTicketMessage.obj = data;
                    handler.sendMessage(updateTicketMessage);
                }
                break;

            case GET_KEYBOARD_HEIGHT:
                // The height goes out as a string, so a 600-pixel keyboard gives {"height":"600"}.
                Map<String, String> heighMap = new HashMap<>();
                heighMap.put("height", String.valueOf(SystemBarUtils.getKeyboardHeight(context)));
                jsCallback.onResponse(ResponseFactory.successWithData(new JSONObject(heighMap).toString()));
                break;

            case GO_NBA_BET_LIST:
                if (handler != null) {
                    Message nBABetListMessage = handler.obtainMessage(GO_NBA_BET_LIST.hashCode());
                    nBABetListMessage.obj = data;
                    handler.sendMessage(nBABetListMessage);
                }
                break;

            case GO_NBA_BET_HISTORY:
                if (handler != null) {
                    Message nBABetHistoryMessage = handler.obtainMessage(GO_NBA_BET_HISTORY.hashCode());
                    nBABetHistoryMessage.obj = data;
                    handler.sendMessage(nBABetHistoryMessage);
                }
                break;

            case SAVE_VALUE_FOR_KEY:
                if (handler != null) {
                    // Stores the pair without replying to the page.
                    saveValue(data);
                }
                break;

            case READ_VALUE_FOR_KEY:
                if (handler != null) {
                    // readValue returns "" when nothing is stored under the key, and that is still
                    // sent as a success.
                    jsCallback.onResponse(ResponseFactory.successWithData(readValue(data)));
                }
                break;

            case NBA_BET_CONFIRM_DIALOG_SHOW:
                if (handler != null) {
                    Message nbaBetConfirmDialogMessage = handler.obtainMessage(NBA_BET_CONFIRM_DIALOG_SHOW.hashCode());
                    nbaBetConfirmDialogMessage.obj = data;
                    handler.sendMessage(nbaBetConfirmDialogMessage);
                }
                break;

            case RETURN_WEB_PAGE_HEIGHT:
                if (handler != null) {
                    Message returnWebPageHeightMessage = handler.obtainMessage(RETURN_WEB_PAGE_HEIGHT.hashCode());
                    returnWebPageHeightMessage.obj = data;
                    handler.sendMessage(returnWebPageHeightMessage);
                }
                break;
            case GO_P1_GAME:
                if (handler != null) {
                    Message p1Message = handler.obtainMessage(GO_P1_GAME.hashCode());
                    p1Message.obj = data;
                    handler.sendMessage(p1Message);
                }
                break;
            case GO_PAY_ORDER_LIST:
                if (handler != null) {
                    Message payOrderListMessage = handler.obtainMessage(GO_PAY_ORDER_LIST.hashCode());
                    payOrderListMessage.obj = data;
                    handler.sendMessage(payOrderListMessage);
                }
                break;
            // Unrecognised names get no response.
            default:
                break;
        }
    }

    @Override
    public JsCallback getCallback() {
        return jsCallback;
    }

    /**
     * Returns 300 for empty or invalid JSON, and 0 for valid JSON without a code field, because
     * optInt defaults to 0; {"code":200} gives 200.
     */
    public static int getResponseCode(String data) {
        int code = 300;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                code = jsonObject.optInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * True only when code is 200 and data.handled is true, as in
     * {"code":200,"data":{"handled":true}}; any other shape, or invalid JSON, gives false.
     */
    public static boolean isHandled(String data) {
        boolean isHandled = false;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                int code = jsonObject.optInt("code");
                if (code == 200 && dataObject != null && dataObject.optBoolean("handled")) {
                    isHandled = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isHandled;
    }

    /**
     * Serialises the shared common params to JSON; a null map gives "", which handle reports as a
     * failure.
     */
    private String getPublicParams() {
        Map<String, String> map = CommonParams.getInstance().getParams();
        if (Logger.isDebug()) {
            Logger.info(TAG, "getNativePublicParams map:" + new JSONObject(map).toString());
        }

        if (map == null) {
            return "";
        }

        return new JSONObject(map).toString();
    }

    /**
     * Catching Exception also covers null data, so any unusable input gives "".
     */
    private String getJumpUrl(String data) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            url = jsonObject.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private String getTitle(String data) {
        String title = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.optString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Maps title, desc, imgUrl and webUrl onto the share fields, with way defaulting to -1 when
     * absent; shareType is always 2 and fromH5Invite is always true. Missing strings become ""
     * because optString defaults to "".
     */
    private ShareBean parseShareBean(String data) {
        ShareBean shareBean = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                shareBean = new ShareBean();
                shareBean.shareTitle = jsonObject.optString("title");
                shareBean.shareContent = jsonObject.optString("desc");
                shareBean.shareThumbUrl = jsonObject.optString("imgUrl");
                shareBean.shareWebUrl = jsonObject.optString("webUrl");
                shareBean.shareWay = jsonObject.optInt("way", -1);
                shareBean.shareType = 2;
                shareBean.fromH5Invite = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareBean;
    }

    /**
     * Returns -1 when data is empty or invalid; otherwise returns the from field, or 0 when that
     * field is missing.
     */
    private int parseLoginFrom(String data) {
        int from = -1;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                from = jsonObject.optInt("from");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return from;
    }

    private String getSourceType(String data) {
        String sourceType = "";
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                sourceType = jsonObject.optString("sourceType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sourceType;
    }

    private String getPhaseId(String data) {
        String phaseId = "";
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                phaseId = jsonObject.optString("phase_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phaseId;
    }

    /**
     * Read-modify-write of the whole key/value map, stored as one JSON string under the config key
     * "saveValueForKey". An existing key is overwritten, and a missing key field stores the value
     * under "". Example: with {"a":"1"} stored, saving {"key":"b","value":"2"} writes
     * {"a":"1","b":"2"}.
     */
    private void saveValue(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String key = jsonObject.optString("key");
                String value = jsonObject.optString("value");
                String mappings = AppConfig.getInstance().getString("saveValueForKey", "");
                Map<String, String> maps;
                if (TextUtils.isEmpty(mappings)) {
                    maps = new HashMap<>();
                } else {
                    maps = JsonParser.getInstance().fromJson(mappings, Map.class);
                }
                maps.put(key, value);
                AppConfig.getInstance().putString("saveValueForKey", JsonParser.getInstance().toJson(maps));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the key up in the stored map and wraps the hit as {"value":...}; with {"a":"1"}
     * stored, {"key":"a"} returns {"value":"1"}. Returns "" when nothing is stored or the key is
     * absent.
     */
    private String readValue(String data) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String key = jsonObject.optString("key");
            String mappings = AppConfig.getInstance().getString("saveValueForKey", "");
            if (TextUtils.isEmpty(mappings)) {
                return "";
            }
            Map<String, String> maps = JsonParser.getInstance().fromJson(mappings, Map.class);
            if (maps.containsKey(key)) {
                Map<String, String> result = new HashMap<>();
                result.put("value", maps.get(key));
                value = new JSONObject(result).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns null for invalid JSON, and "" when the scheme field is missing.
     */
    private String getScheme(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optString("scheme");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty or invalid data.
     */
    private String getAuthCode(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optString("authCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true for empty or invalid data, otherwise the status field, which reads as false
     * when it is missing.
     */
    private boolean getStatus(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optBoolean("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private String getName(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Type 1 posts what 22 with no payload. Type 2 posts what 24 with arg1 set to the scrollTop
     * field. Type 3 posts what 23 with the image URL list in obj and the index in arg1. Invalid
     * JSON, or any exception while parsing, replies with failure carrying the exception message.
     */
    public void handleNativeAction(String data, JsCallback jsCallback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int type = jsonObject.optInt("type");
            if (type == 1) {
                if (handler != null) {
                    Message shareMessage = handler.obtainMessage(22);
                    handler.sendMessage(shareMessage);
                }
            } else if (type == 2) {
                if (handler != null) {
                    Message message = handler.obtainMessage(24);
                    // The data field is itself a JSON string, so it is parsed a second time; a
                    // missing field gives "", which makes the JSONObject constructor throw and
                    // leads to the failure reply.
                    JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                    int keyTopHeight = dataJson.optInt("scrollTop");
                    message.arg1 = keyTopHeight;
                    handler.sendMessage(message);
                }
            } else if (type == 3) {

                // The region setting decides whether the list elements are media covers or
                // wrappers around them, so the element type passed to the generic parse must match
                // it.
                boolean isNews = RegionConfig.getInstance().isNews();
                if (!isNews) {
                    // Builds the runtime type H5ActionRspWrap<BbMediaCover> so the parser can fill
                    // the generic list.
                    ParameterizedTypeImpl listType = new ParameterizedTypeImpl(H5ActionRspWrap.class, new Type[]{BbMediaCover.class});
                    H5ActionRspWrap<BbMediaCover> rsp = JsonParser.getInstance().parse(jsonObject.optString("data"), listType);
                    // A null or empty list posts nothing, but the page still gets a success reply.
                    if (rsp != null && rsp.list != null && !rsp.list.isEmpty()) {
                        int size = rsp.list.size();
                        ArrayList<String> imgUrls = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            imgUrls.add(rsp.list.get(i).getUrl());
                        }

                        if (handler != null) {
                            Message shareMessage = handler.obtainMessage(23);
                            shareMessage.obj = imgUrls;
                            shareMessage.arg1 = rsp.index;
                            handler.sendMessage(shareMessage);
                        }
                    }
                } else {
                    ParameterizedTypeImpl listType = new ParameterizedTypeImpl(H5ActionRspWrap.class, new Type[]{BbMediaCoverWraper.class});
                    H5ActionRspWrap<BbMediaCoverWraper> rsp = JsonParser.getInstance().parse(jsonObject.optString("data"), listType);
                    if (rsp != null && rsp.list != null && !rsp.list.isEmpty()) {
                        int size = rsp.list.size();
                        ArrayList<String> imgUrls = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            // Takes each URL from the first cover held by the wrapper.
                            imgUrls.add(rsp.list.get(i).getBbMediaCover1().getUrl());
                        }

                        if (handler != null) {
                            Message shareMessage = handler.obtainMessage(23);
                            shareMessage.obj = imgUrls;
                            shareMessage.arg1 = rsp.index;
                            handler.sendMessage(shareMessage);
                        }
                    }
                }
            }

            // Reached for every type, including unknown ones, so success means only that parsing
            // did not throw.
            jsCallback.onResponse(ResponseFactory.success());
        } catch (Exception e) {
            e.printStackTrace();
            jsCallback.onResponse(ResponseFactory.failure(e.getMessage()));
        }
    }
}
