package com.kg.v1.download.bean;

public class VideoDownObject extends DownloadObject {

    public String gcid;
    /**
     * 1 when the record may download over mobile data, 0 for Wi-Fi only.
     */
    public int allowMobileNetwork = 1;
    public String extra1;
    public String extra2;
    public String extra3;

    public VideoDownObject(String aId, String tId) {
        super(aId, tId);
        downloadWay = 1;
        ytCode = 1;
    }
}
