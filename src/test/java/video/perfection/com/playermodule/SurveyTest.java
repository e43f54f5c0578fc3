package video.perfection.com.playermodule;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.survey.BbSurveyDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;

/**
 * J27: the survey the server puts into the feed opens its page: the question as title and the
 * survey link in the page's web view; the back icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theFeedsSurveyOpensItsPage() throws Exception {
        String body = ApiServiceManager.getInstance().getApiService()
                .getRecommendIndex(new HashMap<String, Object>()).blockingFirst().string();
        BaseResponse<VideoDataWrapper> page = ApiClientFactory.getGson().fromJson(body,
                new TypeToken<BaseResponse<VideoDataWrapper>>() {
                }.getType());
        KdSurveyItem survey = (KdSurveyItem) page.getData().getSurveys().get(0);

        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // what the feed's card handler does for a survey card tap
        BbSurveyDetailsActivity.start(feed, survey, true);
        BbSurveyDetailsActivity details = startedActivity(feed, BbSurveyDetailsActivity.class);
        assertEquals("How do you like the new feed?",
                ((TextView) details.findViewById(R.id.title_index)).getText().toString());
        WebView web = (WebView) details.findViewById(R.id.web_view_index);
        assertEquals(server.server().baseUrl() + "pages/survey.html?id=1", shadowOf(web).getLastLoadedUrl());

        details.findViewById(R.id.survey_details_title_back_img).performClick();
        assertTrue(details.isFinishing());
    }
}
