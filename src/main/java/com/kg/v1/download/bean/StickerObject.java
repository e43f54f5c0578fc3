/*
 * Download record whose constructor presets download way 1, ytCode 2 and file type zip, and which
 * adds grouping fields.
 */
package com.kg.v1.download.bean;

public class StickerObject extends DownloadObject {

    public String extra;
    public String category;
    public String groupId;
    public String sourceGroupId;

    public StickerObject(String aId, String tId) {
        super(aId, tId);
        downloadWay = 1;
        ytCode = 2;
        fileType = "zip";
    }
}
