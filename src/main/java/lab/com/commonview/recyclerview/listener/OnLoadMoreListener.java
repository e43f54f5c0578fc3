package lab.com.commonview.recyclerview.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
