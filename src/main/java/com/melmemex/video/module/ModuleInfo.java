package com.melmemex.video.module;

/**
 * A module's server entry as stored in {@link ModuleConfigDb}: "version#url#crc".
 */
public class ModuleInfo {
    public int version;
    public String url;
    public String crc;
}
