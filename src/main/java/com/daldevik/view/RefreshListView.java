/*
 * A ListView that loads more when the user drags upward to the end, reports pull drags to a
 * PullListener and shows status text in a footer. It registers itself as its own scroll listener
 * and forwards each callback to the listener set from outside. dispatchTouchEvent follows raw Y:
 * it marks upward drags for the load-more check and offers each move to the PullListener,
 * consuming the moves the listener accepts. onScroll starts a load once a dragged list shows its
 * last row, and noMoreData or setActive(false) stop new loads. A DataSetObserver on the adapter
 * toggles the footer line.
 */
package com.daldevik.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import video.perfection.com.playermodule.R;

/**
 * 支持上拉加载更多和拖拽回调的listView，底部带状态footer
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;//底部加载条目
    private TextView footerStatusText;
    /**
     * Receives the forwarded callbacks. It is set through the overridden setOnScrollListener.
     */
    private AbsListView.OnScrollListener scrollListener; //滚动监听器
    /**
     * Set by showLoadingFooter and cleared only by hideLoadingFooter, so only one load runs at a
     * time.
     */
    private boolean loadingMore = false; //标记是否正在加载……
    private boolean active = true;

    private boolean noMoreData;//是否没有更多的数据了

    private PullUpListener pullUpListener;// 上拉加载回调接口
    private FooterDataSetObserver adapterObserver;
    private PullListener pullDownListener;
    private final boolean enabled = false;
    private View footerLine;

    private int touchSlop;


    /**
     * Raw Y of the press. dragTriggered and moved are measured against it.
     */
    private int downY;//记录对应的点y坐标
    /**
     * Raw Y of the previous counted move, from which each move's delta is taken.
     */
    private int lastY;//记录对应的点y坐标
    private int moveDistance;
    private final int stateIdle = 1, statePulling = 2, stateRefreshing = 3, stateDone = 4;//四种状态
    private int currentState = stateIdle;
    private int currentY;
    private boolean moveToTop = false;
    private boolean moved = false;
    /**
     * 0 means no pull, 1 an accepted pull-down and 2 an accepted pull-up. It is reset on every
     * press.
     */
    private int dragDirection = 0;//标识滑动的状态
    /**
     * Set by an upward drag of at least touchSlop and cleared when scrolling goes idle. Load-more
     * requires it.
     */
    private boolean dragTriggered = false;//标记是否向上滑动列表了
    /**
     * While true, the footer text shows the empty hint and the footer line is left alone.
     */
    private boolean showEmptyHint = false;
    private final int maxPullDistance;


    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxPullDistance = (int) getResources().getDimension(R.dimen.margin_90);//控制滑动的阈值
        initFooter();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        try {
            super.dispatchDraw(canvas);
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 滑动状态改变时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // A new load then needs a fresh upward drag.
                dragTriggered = false;
                break;
        }
        //直接将scrollState传过去即可
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 滑动时调用 ,firstVisibleItem：当前屏幕显示的第一个listitem在整个listView中的位置（下标） VisibleTotalCount：当前屏幕显示的总的item数 totalItemCount：整个listView的总item数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (active) {
            //判断是否需要加载更多
            if (!noMoreData && canLoadMore()) {
                showLoadingFooter();
            }
        }

        //直接将firstVisibleItem, visibleItemCount, totalItemCount 传过去即可
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * @return 没有子项，或第一个可见项为首项且其顶部不高于列表顶部时为 true
     */
    protected boolean isAtTop() {
        final View firstChild = getChildAt(0);
        return firstChild == null? true:(getFirstVisiblePosition() == 0 && firstChild.getTop() >= getPaddingTop());
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                dragDirection = 0;
                downY = (int) ev.getRawY();
                lastY = downY;
                currentY = downY;
                break;

            case MotionEvent.ACTION_MOVE:
                // Example with touchSlop 16: a press at 500 and a finger at 480 give 500 - 480 =
                // 20, which marks the upward drag. The move counts since 20 > 16, and move = 480 -
                // 500 = -20 goes to onPullUpMove.
                currentY = (int) ev.getRawY();

                //标记在向上滑动
                if (downY - currentY >= touchSlop && !dragTriggered) {
                    dragTriggered = true;
                }

                //判断是否滑动了一段距离
                if (moved || Math.abs(currentY - downY) > touchSlop) {
                    // Once the slop has been passed, every later move counts, even a tiny one.
                    moved = true;
                    int move = currentY - lastY;
                    lastY = currentY;
                    //这里的0/1/2 为时刻监听滑动过程跟踪滑动状态而设计的
                    if (move > 0 || (move == 0 && dragDirection == 1)) {

                        // 列表已无法继续向上滚动时交给下拉回调
                        if (!ViewCompat.canScrollVertically(this, -1) && pullDownListener != null) {
                            // A downward move is offered only when the list cannot scroll further
                            // up, and a zero move keeps an accepted pull-down going. Returning
                            // true hides the move from the list.
                            if (pullDownListener.onPullDownMove(move)) {
                                dragDirection = 1;
                                return true;
                            }
                        }

                    } else if (pullDownListener != null) {
                        // Negative moves, and zero moves outside a pull-down, are offered as
                        // pull-up wherever the list is scrolled.
                        if (pullDownListener.onPullUpMove(move)) {
                            dragDirection = 2;
                            return true;
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                //如果不是0
                if (dragDirection != 0) {
                    // After any accepted pull the lift or cancel is consumed, so the list never
                    // sees it. The argument is true when the pull went downward.
                    if (pullDownListener != null) {
                        pullDownListener.onPullFinished(dragDirection == 1);
                    }
                    return true;
                }

                break;
        }

        try {
            // Any exception from normal dispatch is dropped and the event is reported as
            // unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener rather than installing it, so the list stays its own scroll listener
        // and forwards to this one.
        scrollListener = l;
    }


    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
        // 不向无障碍服务提供子项
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        //移除原有的
        if (adapterObserver != null) {
            // Unregisters from the old adapter, so a stale observer does not keep toggling the
            // footer line.
            if (adapterObserver.adapter != null) {
                adapterObserver.adapter.unregisterDataSetObserver(adapterObserver);
            }
            adapterObserver.clearAdapter();
            adapterObserver = null;
        }
        // The adapter must be non-null because it is used directly here. The observer watches this
        // adapter, not the footer-wrapping adapter that ListView builds around it.
        adapterObserver = new FooterDataSetObserver(adapter);
        adapter.registerDataSetObserver(adapterObserver);

        if (footerLine != null && !showEmptyHint) {
            footerLine.setVisibility(adapter.isEmpty() ? GONE : VISIBLE);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View host, int position, AccessibilityNodeInfo info) {
        // 不为子项填充无障碍信息
    }

    /**
     * 初始化底部的布局文件
     */
    private void initFooter() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        //加载底部布局
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.player_module_widget_refresh_layout_footer, this, false);
        footerStatusText = ((TextView) footerView.findViewById(R.id.refresh_footer_status_tx));
        footerLine = footerView.findViewById(R.id.footerViewLine);
        footerStatusText.setVisibility(GONE);
        //添加到ListView的底部
        addFooterView(footerView, null, false);
        // Calling super is required here, because the override would only store this view as the
        // forward target.
        super.setOnScrollListener(this);
    }

    /**
     * 判断是否加载更多数据项
     */
    private boolean canLoadMore() {
        //不在加载中 且已向上滑动 且最后一项可见
        return !loadingMore && isDragTriggered() && isLastItemVisible();
    }

    /**
     * 判断第一个可见项不是首项 且最后一项可见
     */
    private boolean isLastItemVisible() {
        //未设置adapter时不加载
        if (getAdapter() == null) {
            return false;
        }
        // The count includes the footer, so this is true once the footer row is on screen.
        // Example: 20 items plus the footer give a count of 21, so a last visible position of 20
        // passes unless the first visible row is 0.
        return getFirstVisiblePosition() != 0 && getLastVisiblePosition() == getAdapter().getCount() - 1;
    }

    /**
     * 判断是否已经出现过向上滑动的情况
     */
    private boolean isDragTriggered() {
        return dragTriggered;
    }

    /**
     * 显示底部加载框
     */
    private void showLoadingFooter() {
        // Set before the callback, so canLoadMore already fails if the callback triggers another
        // scroll.
        loadingMore = true;
        footerStatusText.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                0, 0);
        footerStatusText.setText(R.string.tip_loading);
        footerStatusText.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        if (pullUpListener != null) {
            pullUpListener.requestExecuteLoadingMore();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!this.active) {//不活跃的时候 需要重置滑动位置
            currentY = 0;
            downY = 0;
        }
    }

    /**
     * 隐藏footer
     */
    public void hideLoadingFooter() {
        loadingMore = false;
        // When noMoreData is set, the no-more message stays visible.
        if (!noMoreData) {
            footerStatusText.setVisibility(View.GONE);
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Setting false changes nothing on screen, and the next load replaces the text.
        if (this.noMoreData) {
            footerStatusText.setText(R.string.tip_no_more_data_for_comment);
            footerStatusText.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.kg_recommend_user_add_comment,
                    0,
                    0,
                    0);
            footerStatusText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置加载更多的回调接口
     */
    public void setPullUpListener(PullUpListener listener) {
        pullUpListener = listener;
    }

    public int getMaxDistanceAllowPullDown() {
        return maxPullDistance;
    }

    public void setEmptyState(boolean empty, OnClickListener listener) {
        showEmptyHint = empty;
        if (showEmptyHint) {
            footerStatusText.setText(R.string.player_module_no_comment_tip);
            footerStatusText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_recommend_user_add_comment, 0, 0);
            // The footer text must have margin layout params, or this cast fails.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footerStatusText.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.margin_20);
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_20);
            footerStatusText.setLayoutParams(layoutParams);
            footerStatusText.setOnClickListener(listener);
            footerStatusText.setVisibility(View.VISIBLE);
        } else {
            // Turning the hint off clears the text, icon, margins and click listener but leaves
            // visibility as it was.
            footerStatusText.setText("");
            footerStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footerStatusText.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            footerStatusText.setLayoutParams(layoutParams);
            footerStatusText.setOnClickListener(null);
        }

    }

    public void setPullDownListener(PullListener listener) {
        pullDownListener = listener;

    }

    public interface PullUpListener {
        void requestExecuteLoadingMore();
    }

    /**
     * The two move methods return true to take the move. onPullFinished gets true after an
     * accepted pull-down.
     */
    public interface PullListener {
        boolean onPullDownMove(int distance);

        boolean onPullUpMove(int distance);

        void onPullFinished(boolean isBottomPulled);
    }

    private class FooterDataSetObserver extends DataSetObserver {
        Adapter adapter;

        FooterDataSetObserver(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            // Runs on each data change of the registered adapter, and the line shows only while
            // the adapter has items.
            if (!showEmptyHint && footerLine != null) {
                footerLine.setVisibility(adapter != null && !adapter.isEmpty() ? VISIBLE : GONE);
            }
            super.onChanged();
        }

        public void clearAdapter() {
            adapter = null;
        }
    }
}
