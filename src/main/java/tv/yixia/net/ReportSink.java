/*
 * Receiver for statistics: named events, per-request records, call results and error messages,
 * plus a flush call.
 */
package tv.yixia.net;

public interface ReportSink {
    void recordEvent(String smart, String timing, String rs);

    void recordRequest(String findServerName, long startPiece, String id,
                       int code, String oneIp, String twoIp, String threeIp);

    void recordResult(String key, String showStr, int code, String type, String msgUid);

    void flush();

    void recordError(String sb);
}
