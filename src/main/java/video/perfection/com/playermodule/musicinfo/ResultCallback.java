package video.perfection.com.playermodule.musicinfo;

/**
 * Answer of a music info request, delivered on the main thread.
 */
public interface ResultCallback {

    void onSuccess(String response);

    void onError(Exception ex);
}
