/*
 * Binds each ShareItem's icon resource and title into an inflated item view and turns a tap
 * anywhere on the row into a call to onItemClick, which hands the item to the registered listener.
 * Subclasses change the row layout through getItemLayout and the tap handling through onItemClick;
 * the item list is replaced whole by setItems.
 */
package video.perfection.com.minemodule.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.minemodule.R;

/**
 * The row of share targets of the bottom share sheet: icon above label, a tap reports the item.
 */
public class ShareRecyclerAdapter extends RecyclerView.Adapter<ShareRecyclerAdapter.ShareViewHolder> {

    private List<ShareItem> items = new ArrayList<>();
    private ShareItemClickListener listener;

    public void setItems(List<ShareItem> items) {
        // A null list becomes an empty one, so getItemCount has a list to size. The caller's list
        // is held, not copied, so later changes to it show only after another notify.
        this.items = items == null ? new ArrayList<ShareItem>() : items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ShareItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Any layout returned here must contain share_item_icon and share_item_title, because
     * ShareViewHolder looks both up.
     */
    protected int getItemLayout() {
        return R.layout.mine_share_item;
    }

    protected void onItemClick(ShareItem item) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        final ShareItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        // The listener is set again on every bind and captures the item of that bind, so a reused
        // holder reports its current item; with no listener the tap is dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ShareItemClickListener {
        void onItemClick(ShareItem shareItem);
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_item_icon);
            title = (TextView) itemView.findViewById(R.id.share_item_title);
        }
    }
}
