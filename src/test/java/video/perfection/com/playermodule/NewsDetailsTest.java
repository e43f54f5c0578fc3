package video.perfection.com.playermodule;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.kg.v1.util.AppConfig;
import com.pelteno.view.BubbleSeekBar.BubbleSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lab.com.commonview.pulltorefresh.PullToRefreshListView;
import testsupport.StubServerRule;
import tv.yixia.bobo.base.web.XWebView;
import video.perfection.com.commonbusiness.eventindex.SourceInfo;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.news.BbNewsDetailsActivity;
import video.perfection.com.playermodule.news.BbNewsDetailsFragment;
import video.perfection.com.playermodule.news.FontSizeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.view;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J25: a news card opens the article page, which loads the article's page from the server; the
 * font size chosen in its font dialog is kept for the next articles.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theArticleLoadsAndTheChosenFontSizeIsKept() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "n1");
        KdVideoItem news = ApiServiceManager.getInstance().getApiService().getVideoInfo(params)
                .blockingFirst().getData().getMedia();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // what a news card does when tapped
        BbNewsDetailsActivity.start(feed, news);
        final BbNewsDetailsActivity details = startedActivity(feed, BbNewsDetailsActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                XWebView web = articleView(details);
                String url = web == null ? null : web.getCurrentLoadUrl();
                return url != null && url.contains("pages/news.html?id=n1");
            }
        });

        // the share panel's "font size" item
        BbNewsDetailsFragment article = fragment(details, BbNewsDetailsFragment.class, false);
        EventBus.getDefault().post(new SourceInfo("n1", article.getPageDef()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FontSizeDialog && dialog.isShowing());
        // the bar's 4th stop (0..4) is level 2
        ((BubbleSeekBar) dialog.findViewById(R.id.progress_font)).setProgressFloat(3);
        assertEquals(2, AppConfig.getInstance().getInt("bb_news_details_font_size", -1));
    }

    /**
     * The article's web view: the header of the page's comment list.
     */
    private static XWebView articleView(Activity details) {
        PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.player_module_comment_refresh_list_view);
        ListView listView = list == null ? null : list.getRefreshableView();
        if (listView == null || listView.getHeaderViewsCount() == 0 || listView.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < listView.getHeaderViewsCount(); i++) {
            XWebView web = view(listView.getAdapter().getView(i, null, listView), XWebView.class);
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
