/*
 * Supplies the push plugin's update list to the plugin framework through ConfigProvider. init()
 * restores the last cached config from preferences, and updateConfig() asks the server only when
 * no list is held and no request is running. The response goes to PluginConfigConsumer, which
 * writes prefs and updateInfoList, clears updating and calls notifyListeners. Those three fields
 * are package-private so the consumer can write them directly.
 */
package com.smart.video.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kg.v1.util.AppContext;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.base.plugin.ConfigProvider;
import tv.yixia.base.plugin.module.ModuleUpdateInfo;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.yixia.tv.playcorelib.util.Logger;

class PluginConfigImpl implements ConfigProvider {

    SharedPreferences prefs;
    List<ModuleUpdateInfo> updateInfoList;
    /**
     * Set on the calling thread and cleared on the Rx io thread, so volatile keeps both sides
     * seeing the latest value.
     */
    volatile boolean updating = false;

    /**
     * 监听list列表，为了在收到回调的时候调用
     */
    private List<ConfigListener> listeners = Collections.synchronizedList(new ArrayList<ConfigListener>());

    @Override
    public Object getConfig() {
        return getPluginInfos();
    }

    public void notifyListeners() {
        // Iterates over a snapshot so a listener that adds or removes listeners during its
        // callback does not disturb the loop.
        for (ConfigListener listener : new ArrayList<>(listeners)) {
            if (listener != null) {
                listener.onUpdateConfig(updateInfoList);
            }
        }
    }

    @Override
    public void addListener(ConfigListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // notify.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ConfigListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void init() {
        Logger.info("PushPluginMgr", "init cfg");

        prefs = AppContext.getContext().getSharedPreferences("push_plugin_cfg", Context.MODE_PRIVATE);

        // Null when nothing has been cached yet; updateInfoList then stays as it was, null on a
        // first start.
        String cfgStr = prefs.getString("cfg" , null);
        if (cfgStr != null) {
            try {
                if (Logger.isDebug()) {
                    Logger.info("PushPluginMgr", "init cfg:" + cfgStr);
                }
                JSONObject jsonObject = new JSONObject(cfgStr);

                updateInfoList = parseConfig(jsonObject);
            } catch (Throwable e) {
                Logger.info("PushPluginMgr", "init cfg err:" + e);
            }
        }
    }

    public List<ModuleUpdateInfo> getPluginInfos() {
        return updateInfoList;
    }

    private List<ModuleUpdateInfo> parseConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Returns null when "list" is missing or empty; otherwise returns a list that may be
            // empty after filtering.
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null && array.length() > 0) {
                List<ModuleUpdateInfo> list = new ArrayList<>();
                for (int i = 0, l = array.length(); i < l; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ModuleUpdateInfo info = new ModuleUpdateInfo();
                    // Entries without "crc" get a fixed placeholder rather than an empty string.
                    info.crc = obj.optString("crc", "novalide");
                    info.pluginId = obj.optString("package");
                    info.code = obj.optInt("versionCode");
                    info.url = obj.optString("downloadUrl");
                    // optInt yields 0 for a missing versionCode, so
                    // {"package":"a","downloadUrl":"u"} is kept with code 0, while an entry
                    // lacking package or downloadUrl is dropped.
                    if (!TextUtils.isEmpty(info.url) && info.code >= 0 && !TextUtils.isEmpty(info.pluginId)) {
                        list.add(info);
                    }
                }
                return list;
            }
        }
        return null;
    }

    @Override
    public void updateConfig() {
        Logger.info("PushPluginMgr", "updateConfig");
        // Any non-empty list, cached or fetched, stops further requests for the life of this
        // object.
        if (updateInfoList != null && updateInfoList.size() > 0) {
            return;
        }
        if (updating) {
            return;
        }
        // Set before subscribing so a second call during the request returns at the check above.
        updating = true;

        Map<String, Object> params = new HashMap<>();
        params.put("packages" , "com.lanveto.push.mzpush");
        // The request and both callbacks run on the io scheduler, so listeners are notified off
        // the main thread.
        ApiServiceManager.getInstance().getApiService()
                .upgradePlugin(params).compose(RxTransformers.forFlowableResult())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new PluginConfigConsumer(this), new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(@NonNull Throwable t) throws Exception {
                        Logger.info("PushPluginMgr", "updateConfig err:" + t);
                        // Clearing the flag on failure lets the next updateConfig call retry.
                        updating = false;
                    }
                });
    }

}
