package com.lanvevio.core;

import android.content.Context;

/**
 * 组件依赖注入
 *
 */
public interface ComponentHost {

    /**
     * ComponentRegistry.register caches getService() once and calls neither attach nor start.
     */
    void attach(Context context);

    void start();

    /**
     * {@link com.lanvevio.core.Source#MINE}
     * {@link com.lanvevio.core.Source#PLUGIN_LOAD}
     * {@link com.lanvevio.core.Source#DOWNLOAD}
     */
    Component getService();
}
