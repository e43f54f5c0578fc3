/*
 * Download record whose constructor presets download way 4 and ytCode 2.
 */
package com.kg.v1.download.bean;

public class ShortVideoObject extends DownloadObject {

    public String pageFrom;
    public String extraInfo;
    public String reportInfo;

    public ShortVideoObject(String aId, String tId) {
        super(aId, tId);
        downloadWay = 4;
        ytCode = 2;
    }
}
