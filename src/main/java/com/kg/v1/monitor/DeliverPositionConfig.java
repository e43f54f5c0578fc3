/*
 * Loads an array of integer positions from a JSON string kept in app preferences under the key
 * KgDeliverPostionArray, reading the array stored under "play". The array is static, so it is
 * parsed once per process and shared by every instance, and the constructor triggers the load.
 */
package com.kg.v1.monitor;

import com.kg.v1.util.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投放位置配置
 * 从本地存储读取投放位置数组
 */
public class DeliverPositionConfig {

    /** 投放位置回调 */
    public interface Callback {

        void onPositionReached(boolean isStalled);

        void onTick();

    }

    private static int[] positionArray;

    private int index = 0;

    private Callback callback;

    public DeliverPositionConfig(Callback callback) {
        this.callback = callback;
        loadPositions();
    }

    /**
     * 重置
     */
    public void resetIndex() {
        index = 0;
    }

    /**
     * 加载投放位置，已加载时直接返回
     */
    public static void loadPositions() {
        // Once positionArray is set, the preference is not read again for the rest of the process.
        // While it stays null, for example because the key is absent or holds no play array, each
        // call retries.
        if (positionArray != null) {
            return;
        }

        String raw = AppPreferences.getInstance().getString("KgDeliverPostionArray", null);


        if (raw != null) {
            try {
                JSONObject jsonObject = new JSONObject(raw);
                JSONArray jSONArray = jsonObject.optJSONArray("play");
                if (jSONArray != null) {
                    AppPreferences.getInstance().putString("KgDeliverPostionArray", jsonObject.toString());
                    int count = jSONArray.length();
                    positionArray = new int[count];

                    for (int i = 0; i < count; i++) {
                        positionArray[i] = jSONArray.getInt(i);
                    }
                }
            } catch (Exception e) {
                // 解析失败时忽略
            }
        }

    }

    public void onTick() {

    }


}
