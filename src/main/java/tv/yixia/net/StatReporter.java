/*
 * Process-wide ReportSink that forwards each call to the delegate installed by setDelegate,
 * normally from ClientBootstrap.init. With no delegate, or after a null one is set, every call is
 * silently dropped, so reports made before initialization are lost rather than failing.
 */
package tv.yixia.net;

public class StatReporter implements ReportSink {

    private ReportSink delegate;

    private StatReporter() {
    }

    public static StatReporter getInstance() {
        return InstanceHolder.instance;
    }

    public void setDelegate(ReportSink reporter) {
        this.delegate = reporter;
    }

    @Override
    public void recordEvent(String category, String event, String detail) {
        if (delegate != null) {
            delegate.recordEvent(category, event, detail);
        }
    }

    @Override
    public void recordRequest(String url, long timeUsage, String server, int type, String reqId, String httpCode, String errorString) {
        if (delegate != null) {
            delegate.recordRequest(url, timeUsage, server, type, reqId, httpCode, errorString);
        }
    }

    @Override
    public void recordResult(String method, String remote, int resultCode, String resultSub, String addition) {
        if (delegate != null) {
            delegate.recordResult(method, remote, resultCode, resultSub, addition);
        }
    }

    @Override
    public void flush() {
        if (delegate != null) {
            delegate.flush();
        }
    }

    @Override
    public void recordError(String message) {
        if (delegate != null) {
            delegate.recordError(message);
        }
    }

    /**
     * Created on the first getInstance call, when this holder class is loaded.
     */
    private static class InstanceHolder {
        static StatReporter instance = new StatReporter();
    }
}
