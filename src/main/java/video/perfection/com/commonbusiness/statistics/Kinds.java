package video.perfection.com.commonbusiness.statistics;

/**
 * Plain int constants. Nothing here restricts a kind value to 1 through 3.
 */
public interface Kinds {
    /*埋点区分相同key  设置不同code 区分标识
     *  kind = 1 仅记录打开页面   视频，搜索，消息等
     *  kind = 2 记录打开页面则关闭页面  云购
     *  kind = 3 记录用户点击返回或者点击通知栏（服务器逻辑需要）  首页，详情页
     */
    int kindOne = 1;
    int kindTwo = 2;
    int kindThree = 3;
}
