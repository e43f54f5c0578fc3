package video.perfection.com.commonbusiness.update;

/**
 * Decides when an update tip may be shown and records that it was.
 */
public interface UpdateTipPolicy<T> {

    boolean shouldShowTip();

    void onShown(T update, boolean upgradeNow);

    T parseUpdateInfo(String json);

    String getKey();

    boolean isSkipped(T update);
}
