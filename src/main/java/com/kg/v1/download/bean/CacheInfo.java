package com.kg.v1.download.bean;

/**
 * The cached detail texts of a video (table download_cache), written one column at a time.
 */
public class CacheInfo {
    public String taskId;
    public String videoInfo;
    public String recommendInfo;
    public String commentInfo;
}
