/*
 * Starts the app against the stub server and waits for the home feed to hold a card whose position
 * is 53. It clicks that card, then checks the survey details activity that the main activity
 * started: the title text, the URL its web view last loaded, and that the back icon finishes it.
 */
package video.perfection.com.playermodule;

import android.webkit.WebView;
import android.widget.TextView;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.survey.BbSurveyDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.cards;
import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * The survey the server puts into the home feed is a card that opens its page: the question as
 * title and the survey link in the page's web view; the back icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * JUnit creates a new StubServerRule for each test method; its base URL is used to build the
     * expected survey link.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theFeedsSurveyOpensItsPage() throws Exception {
        MainActivity main = startApp();
        final PlayerSquareDataFragment feed = homeFeed(main);
        // Polls the feed's cards until one reports position 53, because the card's view can only
        // be looked up after that card is in the feed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (CardDataItemForPlayer card : cards(feed)) {
                    if (card.getPosition() == 53) {
                        return true;
                    }
                }
                return false;
            }
        });
        // cardView takes the same position value, 53, to find the view to click.
        cardView(feed, 53).performClick();
        BbSurveyDetailsActivity details = startedActivity(main, BbSurveyDetailsActivity.class);
        assertEquals("How do you like the new feed?",
                ((TextView) details.findViewById(R.id.title_index)).getText().toString());
        WebView web = (WebView) details.findViewById(R.id.web_view_index);
        // Robolectric's WebView shadow records the URL passed to the web view, so the check
        // compares strings and no page is rendered.
        assertEquals(server.server().baseUrl() + "pages/survey.html?id=1", shadowOf(web).getLastLoadedUrl());

        details.findViewById(R.id.survey_details_title_back_img).performClick();
        // isFinishing turns true as soon as finish() is called, so the back click can be checked
        // without waiting for the activity to be destroyed.
        assertTrue(details.isFinishing());
    }
}
