/*
 * Fixed string names under which components are registered in ComponentRegistry and looked up
 * again.
 */
package com.lanvevio.core;

public interface Source {

    /**
     * 组件名，用于识别每一个组件
     */
    String MINE = "component.bobo.mine";
    String DOWNLOAD = "component.bobo.download";
    String PLUGIN_LOAD = "component.bobo.plugin.load";
    String PRE_CACHE = "component.bobo.preCache";
    String PUBLISH = "component.bobo.yixia.publish.publish";
}
