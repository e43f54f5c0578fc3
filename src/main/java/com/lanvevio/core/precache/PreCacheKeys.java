/*
 * Constant string keys for pre-cache results: a status key, video URL, address and ID, request
 * count, read and header timings, redirect URL, and error code, info and extras.
 */
package com.lanvevio.core.precache;

public interface PreCacheKeys  {
    String STATUS_KEY = "preCacheStatus";
    String SUCCESS = "success";
    String NETWORK = "network";
    String VIDEO_URL = "videoUrl";
    String VIDEO_URL_IP = "videoUrlIp";
    String NOT_HINT = "notHint";
    String REQUEST_COUNT = "requestCount";
    String VIDEO_ID = "videoId";
    String ERR_INFO = "errInfo";
    String ERR_CODE = "errCode";
    String USE_TIME_READ_DATA = "useTimeReadData";
    String USE_TIME_FETCH_HEAD = "useTimeFetchHead";
    String REDIRECT_URL = "redirectUrl";
    String ERR_EXTRA = "errExtra";
    String MP4_PRECACHE_ERR = "mp4PreCacheErr";
}
