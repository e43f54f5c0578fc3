/*
 * Uses the smaller top item layout with the parent's binding, and passes taps to the listener
 * given through this class's own setOnItemClickListener, which takes the listener type declared
 * here.
 */
package video.perfection.com.minemodule.share;

import video.perfection.com.minemodule.R;

/**
 * The share targets of the top share banner, in a smaller item.
 */
public class TopShareRecyclerAdapter extends ShareRecyclerAdapter {

    private ShareItemClickListener listener;

    public void setOnItemClickListener(ShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.mine_share_top_item;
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
