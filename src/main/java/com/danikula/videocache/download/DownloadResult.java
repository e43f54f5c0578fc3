package com.danikula.videocache.download;

/**
 * result of download file.
 */
class DownloadResult {

    /**
     * result of download is pending.
     */
    static final int STATUS_PENDING = 0;

    /**
     * download completed.
     */
    static final int STATUS_COMPLETED = STATUS_PENDING + 1;

    /**
     * Failed or error occurred.
     */
    static final int STATUS_ERROR = STATUS_COMPLETED - 2;

    /**
     * task was cancelled.
     */
    static final int STATUS_CANCELLED = STATUS_ERROR - 1;

    /**
     * result of download.
     */
    private int statusCode = STATUS_PENDING;

    /**
     * the http header content. which was provided by response of http request.
     */
    private String httpHeaderContent;

    /**
     * error code or cause
     */
    private int errorCode;

    /**
     * Returns the result of download file.
     *
     * @return One of the values STATUS_PENDING, STATUS_COMPLETED, STATUS_ERROR, STATUS_CANCELLED,
     */
    public int getStatusCode() {
        // Starts as STATUS_PENDING (0). The chained constants give COMPLETED 1, ERROR -1 and
        // CANCELLED -2.
        return statusCode;
    }

    /**
     * set the result of file downloaded.
     *
     * @param statusCode the result of download, value of STATUS_PENDING, STATUS_COMPLETED, STATUS_ERROR, STATUS_CANCELLED.
     */
    public void setStatusCode(int statusCode) {
        // Any int is accepted. The value is not checked against the four status constants.
        this.statusCode = statusCode;
    }

    /**
     * @return the http header content. which was provided by response of http request.
     */
    public String getHttpHeaderContent() {
        // Set by HttpDownloader as "eTag;expireSeconds". Stays null if the response was refused,
        // cancelled early or failed before the body.
        return httpHeaderContent;
    }

    /**
     * set http header content.
     *
     * @param httpHeaderContent Http response header content.
     */
    public void setHttpHeaderContent(String httpHeaderContent) {
        this.httpHeaderContent = httpHeaderContent;
    }

    public int getErrorCode() {
        // Stays 0 unless set. HttpDownloader uses 100 for every kind of failure.
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // The "errorMessage" label prints the numeric errorCode.
        return "DownloadResult{" +
                "code=" + statusCode +
                ", errorMessage=" + errorCode +
                ", httpHeaderContent='" + httpHeaderContent + '\'' +
                '}';
    }
}
