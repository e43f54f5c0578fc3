/*
 * Parses and serialises one module's update record under the keys mId, code, crc and url. fromJson
 * returns null for null input, malformed JSON, any missing or empty string, or a code of -1 or
 * less. A non-null result therefore always has every field set.
 */
package tv.yixia.base.plugin.module;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUpdateInfo {

    /**
     * 模块的ID
     */
    public String pluginId;
    /**
     * VersionCode，唯一版本号，便于比较
     */
    public int code;
    /**
     * 模块的校验值
     */
    public String crc;
    /**
     * 模块的下载地址
     */
    public String url;

    public static ModuleUpdateInfo fromJson(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                final ModuleUpdateInfo m = new ModuleUpdateInfo();
                m.pluginId = object.optString("mId", null);
                m.code = object.optInt("code", -1);
                m.crc = object.optString("crc", null);
                m.url = object.optString("url", null);
                // Example: {"mId":"a","code":0,"crc":"c","url":"u"} is accepted, while the same
                // object with code -1 or an empty crc returns null.
                if (TextUtils.isEmpty(m.pluginId) || m.code <= -1
                        || TextUtils.isEmpty(m.crc) || TextUtils.isEmpty(m.url))
                    return null;
                return m;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null only when JSONException is thrown; null fields are left out of the resulting
     * string.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mId", pluginId);
            object.put("code", code);
            object.put("crc", crc);
            object.put("url", url);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
