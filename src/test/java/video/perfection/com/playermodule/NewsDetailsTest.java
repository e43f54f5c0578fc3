package video.perfection.com.playermodule;

import android.app.Dialog;

import com.kg.v1.util.AppConfig;
import com.smart.video.MainActivity;
import com.pelteno.view.BubbleSeekBar.BubbleSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import tv.yixia.bobo.base.web.XWebView;
import video.perfection.com.commonbusiness.eventindex.SourceInfo;
import video.perfection.com.playermodule.news.BbNewsDetailsActivity;
import video.perfection.com.playermodule.news.BbNewsDetailsFragment;
import video.perfection.com.playermodule.news.FontSizeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.channel;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.articleView;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * A news card in the home page's "News" tab opens the article page, which loads the article's page from the server; the
 * font size chosen in its font dialog is kept for the next articles.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theArticleLoadsAndTheChosenFontSizeIsKept() throws Exception {
        MainActivity main = startApp();
        // the "News" tab lists n1 as a news card
        cardView(channel(main, "News"), 24).performClick();
        final BbNewsDetailsActivity details = startedActivity(main, BbNewsDetailsActivity.class);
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
}
