package lab.com.commonview.recyclerview.listener;

public interface OnRefreshListener {
    void onRefresh();
}
