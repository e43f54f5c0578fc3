/*
 * Adapter for search keywords that shows either hot keywords or the local search history, chosen
 * by the mode passed to setItems. Only the first pageSize entries are shown: 4 when collapsed or
 * 10 when expanded, and toggleExpanded switches between them. When autoScroll is on, setItems
 * computes the page count and schedulePageSwitch advances currentPage through the main-thread
 * handler. toRealPosition then maps a displayed row onto that page's slice of items. Row taps and
 * delete taps go to the SearchWordClickListener with the row's displayed position.
 */
package com.smart.video.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;
import com.smart.video.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * <p/>
 * 加载本地历史数据和热词的适配器
 */
public class SearchHotKeyAndHistoryAdapter extends RecyclerView.Adapter {


    private static final String TAG = "SearchHotKeyAndHistoryAdapter";
    public static final int MODE_HOT = 0;
    public static final int MODE_HISTORY = 1;
    int mode;   //标记是热词还是历史记录
    SearchWordClickListener listener;
    private final List<SearchHotKeyWrap> items = new ArrayList<>();
    boolean expanded = false;       //是否是展开的列表
    boolean autoScroll = false;     //自动滚动

    int pageSize = 4; //分页的pageSize
    private Handler handler = new Handler(Looper.getMainLooper());
    private int pageCount; //分页的page数
    private int currentPage; //当前页数

    /**
     * Its run body is empty, so the delayed post in schedulePageSwitch changes no state when it
     * fires.
     */
    private static final class NoOpRunnable implements Runnable {
        public void run() {
        }
    }

    /**
     * Read once per adapter from AppConfig, with a default of 5 seconds.
     */
    private int switchIntervalSeconds = AppConfig.getInstance().getInt("hotKeywordsTime", 5); //切换的间隔时间
    private Runnable pageSwitchTask; //切换的task

    /**
     * Retained only in source, so it tags mode and view-type parameters without any runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewTypeDef {
    }

    LayoutInflater inflater;

    /**
     * Takes an explicit page size and starts on page 0; expanded stays false, so a later
     * toggleExpanded resets the size to 10.
     */
    public SearchHotKeyAndHistoryAdapter(Context context, int pageSize) {
        this.inflater = LayoutInflater.from(context);
        this.pageSize = pageSize;
        this.currentPage = 0;
    }

    public SearchHotKeyAndHistoryAdapter(Context context, boolean expanded) {
        this.inflater = LayoutInflater.from(context);
        this.expanded = expanded;
        this.pageSize = expanded ? 10 : 4;
    }

    public List<SearchHotKeyWrap> getItems() {
        return items;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }

    }

    public void addItems(List<SearchHotKeyWrap> lot) {
        this.items.addAll(lot);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at pageSize: 10 items show 4 rows when collapsed and 10 when expanded.
        return items == null ? 0 : Math.min(pageSize, items.size());
    }

    public int getDataSize() {
        return items.size();
    }

    public SearchHotKeyWrap getItem(int index) {
        return items.get(index);
    }

    /**
     * Removes the item without notifying the adapter; callers refresh the view themselves, and the
     * return value tells them whether the list is now empty.
     */
    public boolean removeItem(int index) {
        items.remove(index);
        return items.isEmpty();
    }

    public void setItems(@ViewTypeDef int mode, List<SearchHotKeyWrap> lot) {

        this.mode = mode;
        items.clear();
        items.addAll(lot);

        if (autoScroll && lot != null && !lot.isEmpty()) {
            // Ceiling division: 10 items with pageSize 4 give 10/4=2, plus one for the remainder
            // of 2, so 3 pages.
            pageCount = lot.size() / pageSize;
            if (lot.size() % pageSize > 0) {
                pageCount++;
            }

            schedulePageSwitch();
        }

        notifyDataSetChanged();
    }

    public void toggleExpanded() {
        this.expanded = !this.expanded;
        this.pageSize = expanded ? 10 : 4;

        notifyDataSetChanged();
    }

    /**
     * With pageSize 4 on page 2, displayed row 1 maps to item 9; without autoScroll, rows map
     * directly to items.
     */
    private int toRealPosition(int pos) {
        return autoScroll && currentPage > 0 ? pos + (pageSize * currentPage) : pos;
    }

    public void schedulePageSwitch() {
        if (autoScroll) {
            if (pageSwitchTask == null) {
                pageSwitchTask = new NoOpRunnable();
            }

            // Wraps around, so with 3 pages page 2 returns to 0; a pageCount of 0 would make the
            // modulo throw ArithmeticException, so setItems must set it first.
            currentPage ++;
            currentPage %= pageCount;

            // The handler is bound to the main looper, so the task runs on the UI thread after the
            // configured number of seconds.
            handler.postDelayed(pageSwitchTask, TimeUnit.SECONDS.toMillis(switchIntervalSeconds));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @ViewTypeDef int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchHotKeyViewHolder createHolder(ViewGroup parent, @ViewTypeDef int viewType) {
        return new SearchHotKeyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_hotkey_and_history_item, parent, false));
    }


    public void bindHolder(final SearchHotKeyViewHolder holder, final int position) {

        // Binds from the page-adjusted index, and the title's tag keeps that index for later
        // lookups.
        int realPos = toRealPosition(position);

        Logger.e(TAG, "Real Pos : " + realPos
                + " , Pre Pos: " + position);

        holder.titleView.setText((items.get(realPos)).title);
        holder.titleView.setTag(realPos);
        // Hot keywords hide the delete button and the bottom line; history rows show both.
        if (mode == MODE_HOT) {
            holder.cancelButton.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the displayed position, not realPos; while paging, the page-adjusted
                    // index is available only from the title's tag.
                    listener.onSearchWordClick(mode == MODE_HISTORY ? SearchWordClickListener.TYPE_HISTORY_ITEM : SearchWordClickListener.TYPE_HOT_KEY, position);
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchWordClick(SearchWordClickListener.TYPE_HISTORY_DELETE, position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchHotKeyViewHolder) holder, position);
    }

    public void setListener(SearchWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the title, bottom line and delete button once for each inflated row.
     */
    class SearchHotKeyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View bottomLine;
        ImageView cancelButton;

        public SearchHotKeyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.search_hotkey_tv);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            cancelButton = (ImageView) itemView.findViewById(R.id.cancel);
        }
    }
}
