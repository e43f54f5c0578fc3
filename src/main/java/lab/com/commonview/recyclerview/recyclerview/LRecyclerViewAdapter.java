/*
 * Wraps an inner adapter so its rows come after a list of header views and before at most one
 * footer view, shifting every inner position by the header count. Each header gets its own view
 * type, handed out upward from TYPE_HEADER_BASE, and the footer uses footerType.
 * onCreateViewHolder maps those types back to the stored views in a FixedHolder, which
 * onBindViewHolder skips. Inner change notifications are forwarded with the header offset added.
 * On a GridLayoutManager, headers and the footer span the whole row.
 */
package lab.com.commonview.recyclerview.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter with header views before its rows and one footer view after them.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types start here and rise by one for each added header: the first is -10000 and the
     * second -9999.
     */
    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER = -20000;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private View footerView;
    /**
     * Runs in step with headerViews: index i holds the view type of headerViews[i], and
     * onCreateViewHolder relies on that pairing.
     */
    private final List<Integer> headerTypes = new ArrayList<>();
    private int nextHeaderType = TYPE_HEADER_BASE;
    /**
     * Lowered on every setFooterView call, so each footer gets a type of its own (the first call
     * gives -20001) and a holder built for an earlier footer view is not matched to the new one.
     */
    private int footerType = TYPE_FOOTER;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Forwards the inner adapter's notifications, adding the current header count: with 2
        // headers, an inner insert at 0 becomes notifyItemRangeInserted(2, n).
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not translated; the whole list is refreshed.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        // Null and already-added views are ignored, so each header appears once.
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            headerTypes.add(nextHeaderType++);
            notifyDataSetChanged();
        }
    }

    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    /**
     * Clears every header and its type, not just one.
     */
    public void removeHeaderView() {
        if (!headerViews.isEmpty()) {
            headerViews.clear();
            headerTypes.clear();
            notifyDataSetChanged();
        }
    }

    /** back to the rows alone: drops the header views */
    public void reset() {
        // removeHeaderView notifies only when there were headers, so this call makes reset refresh
        // even when there were none.
        removeHeaderView();
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public void setFooterView(View view) {
        footerView = view;
        // The type changes even when view is null.
        footerType--;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    public boolean isHeader(int position) {
        return position < headerViews.size();
    }

    public boolean isFooter(int position) {
        // The footer takes the last position only while a footer view is set.
        return footerView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // With 2 headers, 5 inner rows and a footer this gives 8, with the footer at position 7.
        return headerViews.size() + innerAdapter.getItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headerTypes.get(position);
        }
        if (isFooter(position)) {
            return footerType;
        }
        // Inner position is the list position minus the headers: position 4 with 2 headers asks
        // the inner adapter for row 2.
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer type is checked first; any other type not found among the header types
        // belongs to the inner adapter.
        if (viewType == footerType) {
            return new FixedHolder(footerView);
        }
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            return new FixedHolder(headerViews.get(headerIndex));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as they are and need no binding.
        if (holder instanceof FixedHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // The existing lookup is kept so inner rows still get the spans it gives.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    // The inner lookup gets the inner position; if there is none, each inner row
                    // takes one span.
                    return inner == null ? 1 : inner.getSpanSize(position - headerViews.size());
                }
            });
        }
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
