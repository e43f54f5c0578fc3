package lab.com.commonview.recyclerview.listener;

/** the name some pages use for {@link OnLoadMoreListener} */
public interface LoadMoreListener extends OnLoadMoreListener {
}
