/*
 * Keeps the parent's layout and binding but passes taps to the listener given through its own
 * setOnItemClickListener, which takes this class's listener type.
 */
package video.perfection.com.minemodule.share;

/**
 * The share targets of the wallet share dialog.
 */
public class WalletShareRecyclerAdapter extends ShareRecyclerAdapter {

    private ShareItemClickListener listener;

    public void setOnItemClickListener(ShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(ShareItem item) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    public interface ShareItemClickListener {
        void onItemClick(ShareItem item);
    }
}
