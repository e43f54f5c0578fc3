package com.kg.v1.download.model;

/**
 * Persisted state of a download record (stored by ordinal in download.db, so the order stays).
 */
public enum DownloadState {
    DEFAULT, WAITING, STARTING, DOWNLOADING, PAUSING, PAUSING_NO_NETWORK, PAUSING_NO_WIFI,
    PAUSING_SDFULL, PAUSING_SDREMOVE, FAILED, FINISHED;

    /**
     * The state for a task status code, the reverse of the mapping the downloaders apply on load:
     * -1 WAITING, 0 DEFAULT, 1 DOWNLOADING, 2 FINISHED, 3 FAILED, 5 PAUSING, 7 no network,
     * 8 no Wi-Fi, 9 SD full, 10 SD removed.
     */
    public static DownloadState fromStatus(int status) {
        switch (status) {
            case -1:
                return WAITING;
            case 1:
                return DOWNLOADING;
            case 2:
                return FINISHED;
            case 3:
                return FAILED;
            case 5:
                return PAUSING;
            case 7:
                return PAUSING_NO_NETWORK;
            case 8:
                return PAUSING_NO_WIFI;
            case 9:
                return PAUSING_SDFULL;
            case 10:
                return PAUSING_SDREMOVE;
            default:
                return DEFAULT;
        }
    }
}
