package lab.com.commonview.recyclerview.listener;

/** a pull on the list header asks the page to reload its data */
public interface OnListRefreshHeaderCallBack {
    void refreshData();
}
