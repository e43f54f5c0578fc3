package lab.com.commonview.recyclerview.listener;

/** the footer's "network error, tap to retry" was tapped */
public interface OnNetWorkErrorListener {
    void reload();
}
