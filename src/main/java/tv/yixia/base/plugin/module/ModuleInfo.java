/*
 * Holds a module's stored record and converts it to and from a JSONObject under the short keys
 * mId, vCode, newCode and srcFile. The two JSON methods use the same keys, so a record
 * round-trips. toString leaves out sourceFile.
 */
package tv.yixia.base.plugin.module;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************
 * 模块的存储信息
 */
public class ModuleInfo {
    /**
     * 模块的Id
     */
    public String pluginId;
    /**
     * 模块当前的版本号
     */
    public int versionCode;
    /**
     * 保存的下个模块版本号
     */
    public int newVersionCode;
    /**
     * 模块的源文件
     */
    public String sourceFile;

    @Override
    public String toString() {
        return new StringBuffer("ModuleInfo{")
                .append("mId='").append(pluginId).append('\'')
                .append(", vCode=").append(versionCode)
                .append(", newCode=").append(newVersionCode)
                .append('}')
                .toString();
    }

    /**
     * Returns null if a put throws JSONException. A null pluginId or sourceFile is accepted by put
     * and simply leaves that key out.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mId", pluginId);
            object.put("vCode", versionCode);
            object.put("newCode", newVersionCode);
            object.put("srcFile", sourceFile);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never returns null and does no validation: missing keys give null strings and -1 versions,
     * so callers must check pluginId and the version codes themselves.
     */
    public static ModuleInfo fromJson(@NonNull JSONObject object) {
        ModuleInfo m = new ModuleInfo();
        m.pluginId = object.optString("mId", null);
        m.versionCode = object.optInt("vCode", -1);
        m.newVersionCode = object.optInt("newCode", -1);
        m.sourceFile = object.optString("srcFile", null);
        return m;
    }
}
