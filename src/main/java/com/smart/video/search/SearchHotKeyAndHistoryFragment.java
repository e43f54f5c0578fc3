package com.smart.video.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelteno.view.KgNestedScrollView;
import com.kg.v1.util.AppConfig;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.smart.video.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.http.HttpRequests;

import video.perfection.com.commonbusiness.base.AbsHandlerRxFragment;
import video.perfection.com.commonbusiness.eventindex.SearchHotKeyEvent;
import video.perfection.com.commonbusiness.model.db.SearchModel;
import video.perfection.com.commonbusiness.model.db.SearchModel_Table;
import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.task.TaskManager;
import video.yixia.tv.lab.thread.ThreadPoolManager;

/**
 * Shows the hot keywords and the stored search history. Database work runs on the thread pool, and
 * results come back to handleMessageImpl through mWorkerHandler.
 */
public class SearchHotKeyAndHistoryFragment extends AbsHandlerRxFragment implements Animator.AnimatorListener, View.OnClickListener, SearchWordClickListener {
    private static final String TAG = "SearchFragment";
    private KgNestedScrollView scrollView;
    private ViewGroup hotKeyLayout;
    private ViewGroup historyLayout;
    private RecyclerView hotKeyList;
    private RecyclerView historyList;
    private SearchHotKeyAndHistoryAdapter hotKeyAdapter;
    private SearchHotKeyAndHistoryAdapter historyAdapter;
    private static final int MSG_HISTORY_LOADED = 258;
    private static final int MSG_REFRESH_HISTORY = 259;
    private SearchContract.SearchView searchView;
    private ImageView historyClearView;
    private View rootView;
    private boolean animating;
    private static final String REQUEST_TAG = "volley_SearchHotKeyAndHistoryFragment";
    private boolean hideHotKeys = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment. When true, showHotKeys ignores every list, including the call
        // that would hide the hot-key area.
        this.hideHotKeys = AppConfig.getInstance().getBoolean("hidePopular", false);
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and its adapters are built only once and reused when the view is
        // recreated.
        if (this.rootView == null) {
            this.rootView = View.inflate(getContext(), R.layout.ui_search_hotkey_and_history, null);
            this.scrollView = (KgNestedScrollView) this.rootView.findViewById(R.id.search_root_scrollview);
            this.historyLayout = (ViewGroup) this.rootView.findViewById(R.id.layout_search_history);
            this.historyList = (RecyclerView) this.rootView.findViewById(R.id.search_history_listview);
            this.historyClearView = (ImageView) this.rootView.findViewById(R.id.search_history_item_clear);
            this.hotKeyList = (RecyclerView) this.rootView.findViewById(R.id.search_hotkey_listview);
            this.hotKeyLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_search_hotkey);
            this.historyClearView.setOnClickListener(this);
            LinearLayoutManager historylayoutManager = new LinearLayoutManager(getContext());
            this.historyList.setLayoutManager(historylayoutManager);
            GridLayoutManager hotLayoutManager = new GridLayoutManager(getContext(), 2);
            this.hotKeyList.setLayoutManager(hotLayoutManager);
            this.historyList.addItemDecoration(new GridDividerItemDecoration(getContext(), GridDividerItemDecoration.TYPE_HORIZONTAL));
            this.hotKeyList.addItemDecoration(new GridDividerItemDecoration(getContext(), GridDividerItemDecoration.TYPE_VERTICAL));
            this.historyAdapter = new SearchHotKeyAndHistoryAdapter(getContext(), true);
            this.historyAdapter.setListener(this);
            this.hotKeyAdapter = new SearchHotKeyAndHistoryAdapter(getContext(), 10);
            this.hotKeyAdapter.setListener(this);
            this.historyList.setAdapter(this.historyAdapter);
            this.hotKeyList.setAdapter(this.hotKeyAdapter);
            // The listener calls onListScrolled on every scroll change, whatever the scroll
            // position.
            this.scrollView.setOnScrollChangedListener(new KgNestedScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t) {
                    if (SearchHotKeyAndHistoryFragment.this.searchView != null) {
                        SearchHotKeyAndHistoryFragment.this.searchView.onListScrolled();
                    }
                }
            });
        }
        // Both loads run each time onCreateView runs, also when the cached root view is reused.
        loadHotKeys();
        loadHistory();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HttpRequests.cancelRequests(REQUEST_TAG, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotWordChange(SearchHotKeyEvent event) {
        // A null list is dropped here, whereas showHotKeys(null) would hide the hot-key area.
        if (event.getHotKeys() != null) {
            showHotKeys(event.getHotKeys());
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        if (msg.what == MSG_HISTORY_LOADED) {
            List<SearchHotKeyWrap> historyList = (List) msg.obj;
            showHistory(historyList);
        } else if (msg.what == MSG_REFRESH_HISTORY) {
            // A single row is removed only when obj is set and arg1 is a valid index. SearchTask
            // sends this message with no obj, so a clear or an empty history takes the collapse
            // path.
            if (msg.obj != null && msg.arg1 >= 0) {
                if (this.historyAdapter.removeItem(msg.arg1)) {
                    collapseHistory();
                }
                this.historyAdapter.notifyItemRemoved(msg.arg1);
            } else {
                collapseHistory();
            }
        }
    }

    public void updateHistory(List<SearchHotKeyWrap> list) {
        if (this.historyAdapter != null) {
            this.historyAdapter.setItems(1, list);
        }
    }

    private void collapseHistory() {
        if (this.historyLayout != null) {
            // Animates from the current measured height down to 0. The height then stays 0 until
            // resetHistoryHeight puts it back.
            ValueAnimator animator = ValueAnimator.ofInt(this.historyLayout.getMeasuredHeight(), 0);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = ((Integer) animation.getAnimatedValue()).intValue();
                    // The layout params are set again on each frame so that every new height gets
                    // a layout pass.
                    SearchHotKeyAndHistoryFragment.this.historyLayout.getLayoutParams().height = currentValue;
                    SearchHotKeyAndHistoryFragment.this.historyLayout.setLayoutParams(SearchHotKeyAndHistoryFragment.this.historyLayout.getLayoutParams());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationPause(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.start();
        }
    }

    private void resetHistoryHeight() {
        // Only the 0 height left behind by collapseHistory is reset; -2 is WRAP_CONTENT.
        if (this.historyLayout != null && this.historyLayout.getLayoutParams().height == 0) {
            this.historyLayout.getLayoutParams().height = -2;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_history_item_clear) {
            clearHistory();
        }
    }

    @Override
    public void onSearchWordClick(int type, int position) {
        // type follows the SearchWordClickListener constants. A position at or past the data size
        // is ignored.
        if (type == TYPE_HISTORY_ITEM) {
            if (this.historyAdapter != null && this.historyAdapter.getDataSize() > position) {
                SearchHotKeyWrap hotkeyItem = this.historyAdapter.getItem(position);
                if (hotkeyItem != null && !TextUtils.isEmpty(hotkeyItem.title)) {
                    performSearch(hotkeyItem.title);
                }
            }
        } else if (type == TYPE_HOT_KEY) {
            if (this.hotKeyAdapter != null && this.hotKeyAdapter.getDataSize() > position) {
                SearchHotKeyWrap hotkeyItem = this.hotKeyAdapter.getItem(position);
                if (hotkeyItem != null && !TextUtils.isEmpty(hotkeyItem.title)) {
                    // Only hot-word clicks send a statistics event; history clicks do not.
                    new StatisticBuilder().addParam("hotword_input", hotkeyItem.title).setEventName("hotword_click").sendCache();
                    performSearch(hotkeyItem.title);
                }
            }
        } else if (type == TYPE_HISTORY_DELETE) {
            // The delete path removes the row by its title. The position only travels with the
            // task.
            SearchHotKeyWrap hotkeyItem = this.historyAdapter.getItem(position);
            if (hotkeyItem != null && !TextUtils.isEmpty(hotkeyItem.title)) {
                deleteHistoryItem(hotkeyItem.title, position);
            }
        }
    }

    public void setSearchView(SearchContract.SearchView view) {
        this.searchView = view;
    }

    @Override
    public int getPageDef() {
        return 30;
    }

    public void saveSearchHistory(String keyword) {
        // Runs on a pool thread. An empty keyword is ignored, and a saved keyword triggers a
        // history reload.
        ThreadPoolManager.getInstance().submit(new SearchTask(keyword, 2));
    }

    private void deleteHistoryItem(String keyword, int position) {
        ThreadPoolManager.getInstance().submit(new SearchTask(keyword, 3).setPosition(position));
    }

    private void clearHistory() {
        ThreadPoolManager.getInstance().submit(new SearchTask(false));
    }

    private void performSearch(String keyword) {
        if (this.searchView != null) {
            this.searchView.openSearch(keyword, getPageDef());
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // This flag changes only for animators that have this fragment registered as their
        // listener.
        this.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private void loadHistory() {
        ThreadPoolManager.getInstance().submit(new SearchTask(true));
    }

    public void loadHotKeys() {
        // The callback hands the result straight to showHotKeys, so a null result hides the
        // hot-key area.
        TaskManager.getInstance().loadData(TaskManager.TYPE_HOT_WORD, new TaskManager.EmptyTaskCallback<List<SearchHotKeyWrap>>() {
            @Override
            public void onResult(List<SearchHotKeyWrap> data) {
                SearchHotKeyAndHistoryFragment.this.showHotKeys(data);
            }
        });
    }

    private void showHistory(List<SearchHotKeyWrap> list) {
        // A null list keeps the current items. This method only ever makes the section visible; an
        // empty history is hidden by collapsing its height instead.
        if (list != null && this.historyAdapter != null) {
            this.historyAdapter.clearItems();
            updateHistory(list);
        }
        if (this.historyLayout != null) {
            if (this.historyAdapter.getDataSize() > 0) {
                this.historyLayout.setVisibility(View.VISIBLE);
            }
            resetHistoryHeight();
        }
    }

    private void showHotKeys(List<SearchHotKeyWrap> list) {
        if (this.hideHotKeys) {
            return;
        }
        if (list != null) {
            // searchView gets the list before the adapter does, and it is also told about an empty
            // list.
            if (this.searchView != null) {
                this.searchView.showHotKeys(list);
            }
            this.hotKeyAdapter.clearItems();
            if (list.size() > 0) {
                this.hotKeyAdapter.setItems(0, list);
                this.hotKeyLayout.setVisibility(View.VISIBLE);
                return;
            }
            this.hotKeyLayout.setVisibility(View.GONE);
            return;
        }
        this.hotKeyLayout.setVisibility(View.GONE);
    }

    // Actions: 0 loads the history, 1 clears it, 2 saves a keyword, 3 deletes a keyword.
    private class SearchTask implements Runnable {
        int action;
        String keyword;
        int position;

        SearchTask(boolean load) {
            this.action = load ? 0 : 1;
        }

        SearchTask(String keyword, int action) {
            this.keyword = keyword;
            this.action = action;
        }

        SearchTask setPosition(int position) {
            this.position = position;
            return this;
        }

        @Override
        public void run() {
            if (this.action == 0) {
                // Reads at most 5 rows ordered on lastQueryTime. The row order carries over into
                // the wrapped titles.
                List<SearchModel> models = SQLite.select(new IProperty[0]).from(SearchModel.class).orderBy(SearchModel_Table.lastQueryTime, false).limit(5).queryList();
                // With no stored rows, a refresh message is sent instead of an empty list, so the
                // section collapses.
                if (models == null || models.isEmpty()) {
                    if (SearchHotKeyAndHistoryFragment.this.mWorkerHandler != null) {
                        SearchHotKeyAndHistoryFragment.this.mWorkerHandler.sendEmptyMessage(SearchHotKeyAndHistoryFragment.MSG_REFRESH_HISTORY);
                        return;
                    }
                    return;
                }
                List<SearchHotKeyWrap> list = new ArrayList<>();
                for (SearchModel model : models) {
                    SearchHotKeyWrap wrap = new SearchHotKeyWrap();
                    wrap.title = model.keyWord;
                    list.add(wrap);
                }
                if (SearchHotKeyAndHistoryFragment.this.mWorkerHandler != null) {
                    Message msg = SearchHotKeyAndHistoryFragment.this.mWorkerHandler.obtainMessage();
                    msg.what = SearchHotKeyAndHistoryFragment.MSG_HISTORY_LOADED;
                    msg.obj = list;
                    msg.sendToTarget();
                }
            } else if (this.action == 1) {
                SQLite.delete().from(SearchModel.class).execute();
                SearchHotKeyAndHistoryFragment.this.mWorkerHandler.sendEmptyMessage(SearchHotKeyAndHistoryFragment.MSG_REFRESH_HISTORY);
            } else if (this.action == 2) {
                if (TextUtils.isEmpty(this.keyword)) {
                    return;
                }
                SearchModel model = SQLite.select(new IProperty[0]).from(SearchModel.class).where(SearchModel_Table.keyWord.is(this.keyword)).querySingle();
                // A new keyword starts at a count of 0, so after the increment below its first
                // save stores 1.
                if (model == null) {
                    model = new SearchModel();
                    model.keyWord = this.keyword;
                    model.queryCount = 0;
                }
                // Updating the time on each save lets a repeated keyword move up in the history
                // order.
                model.lastQueryTime = System.currentTimeMillis();
                model.queryCount++;
                model.save();
                // The reload is submitted as a new task instead of reading the history inline.
                SearchHotKeyAndHistoryFragment.this.loadHistory();
            } else if (this.action == 3) {
                SQLite.delete().from(SearchModel.class).where(SearchModel_Table.keyWord.eq(this.keyword)).execute();
                SearchHotKeyAndHistoryFragment.this.loadHistory();
            }
        }
    }
}
