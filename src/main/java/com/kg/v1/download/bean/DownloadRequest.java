package com.kg.v1.download.bean;

/**
 * What a caller asks to download; the controllers turn each request into a record.
 */
public class DownloadRequest {
    public String id;
    public String taskId;
    public String url;
    public String backupUrl;
    public String title;
    public String description;
    public String coverUrl;
    public String saveDir;
    public String filePath;
    public String source;
    public String duration;
    public String pageFrom;
    public String extraInfo;
    public String extra;
    public String category;
    public String groupId;
    public String tag;
    public boolean hidden;
}
