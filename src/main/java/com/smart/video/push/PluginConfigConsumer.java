/*
 * Receives the plugin-config response, caches it as JSON in the "push_plugin_cfg" preferences,
 * converts its entries into ModuleUpdateInfo objects on the shared PluginConfigImpl and notifies
 * that object's listeners. Once a non-null wrapper arrives, the finally block clears impl.updating
 * so a later updateConfig call can fetch again.
 */
package com.smart.video.push;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.kg.v1.util.AppContext;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.base.plugin.module.ModuleUpdateInfo;
import video.perfection.com.commonbusiness.model.PluginDataWrapper;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;

class PluginConfigConsumer implements Consumer {

    final PluginConfigImpl impl;
    PluginConfigConsumer(PluginConfigImpl impl) {
        this.impl = impl;
    }

    @Override
    public void accept(Object data) throws Exception {
        onConfigReceived((PluginDataWrapper) data);
    }

    public void onConfigReceived(PluginDataWrapper configWrapper) throws Exception {
        if (configWrapper != null) {

            try {
                if (!CollectionUtils.isEmpty(configWrapper.getList())) {
                    try {
                        // prefs is null when init() has not run yet, so the same preferences file
                        // that init() reads is opened here.
                        if (impl.prefs == null) {
                            impl.prefs = AppContext.getContext().getSharedPreferences("push_plugin_cfg", Context.MODE_PRIVATE);
                        }

                        String data = new GsonBuilder().create().toJson(configWrapper);
                        // Written under "cfg", the key PluginConfigImpl.init reads and parses at
                        // the next start.
                        impl.prefs.edit().putString("cfg" , data).commit();
                        Logger.error("PushPluginMgr", "cache cfg str:" + data);
                    } catch (Throwable t) {
                        Logger.error("PushPluginMgr", "cache cfg err:" + t.toString());
                    }

                    // Replaces the whole list even when caching above failed, because that failure
                    // is caught and only logged.
                    impl.updateInfoList = toPluginInfos(configWrapper.getList());
                    impl.notifyListeners();
                }
            } catch (Throwable e) {
            } finally {
                // Runs for an empty list and for any exception too, so the in-flight flag never
                // stays set after a wrapper is handled.
                impl.updating = false;
            }

        }
    }

    /**
     * Copies each entry field by field without the url, package and version checks that
     * parseConfig applies to the cached form.
     */
    private List<ModuleUpdateInfo> toPluginInfos(List<PluginDataWrapper.UpdateInfoKK> infos) {
        List<ModuleUpdateInfo> list = new ArrayList<>();
        for (PluginDataWrapper.UpdateInfoKK uInfoKk : infos) {
            ModuleUpdateInfo info = new ModuleUpdateInfo();
            info.pluginId = uInfoKk.mId;
            info.url = uInfoKk.url;
            info.code = uInfoKk.vCode;
            info.crc = uInfoKk.crc;
            list.add(info);
        }

        return list;
    }
}
