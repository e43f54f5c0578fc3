/*
 * Lists player names in a column whose first row uses a header layout. The view type equals the
 * position, so only position 0 gets the header layout and every other row gets the plain name
 * layout.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.ValueHolder;

public class PlayerNameAdapter extends CommonRecyclerAdapter<ValueHolder> {
    public PlayerNameAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context field is refreshed from the parent each time a holder is created.
        context = parent.getContext();
        View root;
        // viewType is the row position (see getItemViewType), so 0 means the first row.
        if (viewType == 0) {
            // HEAD 头部
            root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nba_player_data_for_name_head, parent, false);
        } else {
            root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nba_player_data_for_name, parent, false);
        }
        return new Holder(root);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, ValueHolder data) {
        // A value of "PLAYER" is not written, leaving the header layout's own text; getValue must
        // be non-null for this check.
        if (data == null || data.getValue().equals("PLAYER")) {
            return;
        }
        TextView playerName = (TextView) holder.itemView.findViewById(R.id.player_name);
        playerName.setText(data.getValue());
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView never reuses a
        // holder across positions.
        return position;
    }
}
