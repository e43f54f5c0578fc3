/*
 * A list footer that shows either a loading hint or an end-of-list message. It keeps an end flag
 * that callers check before requesting more. updateEndState compares a result count to the
 * expected page size to decide which state to show.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import video.perfection.com.minemodule.R;

public class ScrollRefreshFooterView extends LinearLayout {

    /**
     * The expected page size when setRequestPageSize is not called.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private TextView statusText;

    private int pageSize = DEFAULT_PAGE_SIZE;
    private boolean endReached = false;

    public ScrollRefreshFooterView(Context context) {
        super(context);
        initView(context);
    }

    public ScrollRefreshFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScrollRefreshFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ScrollRefreshFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the parent attaches the layout and returns this view, so
        // root.findViewById searches the inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.scroll_refresh_footer_view, this);
        statusText = (TextView) root.findViewById(R.id.refresh_footer_status_tx);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showLoading() {
        // Clearing the flag lets a later full page resume loading after an end.
        endReached = false;
        statusText.setText(R.string.tip_loading);
    }

    public void showEnd() {
        endReached = true;
        statusText.setText(R.string.list_footer_end);
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void setRequestPageSize(int size) {
        this.pageSize = size;
    }

    // A page smaller than the requested size means there is nothing more to load
    public void updateEndState(int resultSize) {
        // With a page size of 20: 20 results keep loading, while 19 or 0 results show the end. Any
        // pageSize above 1 makes a count of 1 end the list.
        if (resultSize < pageSize) {
            showEnd();
        } else {
            showLoading();
        }
    }
}
