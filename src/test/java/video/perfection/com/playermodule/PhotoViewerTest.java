package video.perfection.com.playermodule;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lab.com.commonview.pulltorefresh.PullToRefreshListView;
import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.base.SimpleFragmentActivity;
import video.perfection.com.playermodule.photo.PhotoDetailActivity;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.PlayerCardAdapter2;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardFootItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.draws;
import static video.perfection.com.playermodule.PlayerTestSupport.channel;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * A picture on a photo post's card (a1 in the "News" tab, three pictures) opens the photo viewer
 * on that picture; the viewer pages through the post's pictures and shows where it is. Its comment button
 * opens the post's comment page, which lists the comments on the server. The picture is drawn, and a downward
 * swipe on it closes the viewer. A pager of player cards shows each card in a view of its own type.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theViewerPagesThroughThePostsPicturesAndListsTheirComments() throws Exception {
        // Bob comments on the photo post
        loginAs(server, "639170000002");
        for (String text : new String[]{"Lovely trail", "Which mountain is this?"}) {
            Map<String, Object> params = new HashMap<>();
            params.put("videoId", "a1");
            params.put("comment", text);
            ApiServiceManager.getInstance().getApiService().addComment(params).blockingFirst();
        }
        MainActivity main = startApp();
        final android.widget.GridView covers = (android.widget.GridView) cardView(channel(main, "News"), 23)
                .findViewById(R.id.friend_article_grid);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return covers.getChildCount() == 3;
            }
        });
        // a tap on its second picture
        covers.getChildAt(1).findViewById(R.id.friend_ui_preview_img).performClick();
        final PhotoDetailActivity viewer = startedActivity(main, PhotoDetailActivity.class);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.id_viewPager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2, false); // a smooth scroll ends only as the pager draws, which this host does not
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) viewer.findViewById(R.id.bb_pic_content_tv)).getText().toString().startsWith("3");
            }
        });

        // the comment button opens the post's comment page, whose list shows the comments
        viewer.findViewById(R.id.movie_comment_tx).performClick();
        final SimpleFragmentActivity page = startedActivity(viewer, SimpleFragmentActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = ((PullToRefreshListView) page.findViewById(R.id.player_module_comment_refresh_list_view))
                        .getRefreshableView();
                return draws(list, "Which mountain is this?") && draws(list, "Lovely trail");
            }
        });

        // the picture on screen is drawn, and a swipe down on it closes the viewer
        final ImageView[] photo = new ImageView[1];
        final int[] at = new int[2];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    photo[0] = (ImageView) pager.getChildAt(i).findViewById(R.id.photoView);
                    photo[0].getLocationInWindow(at);
                    if (at[0] == 0 && photo[0].isShown() && photo[0].getWidth() > 0 && photo[0].getHeight() > 0
                            && photo[0].getDrawable() != null && photo[0].getDrawable().getIntrinsicWidth() > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        float x = at[0] + photo[0].getWidth() / 2f, y = at[1] + photo[0].getHeight() / 3f;
        View window = viewer.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + i * photo[0].getHeight() / 20f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + photo[0].getHeight() / 2f, 0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aCardPagerReusesAViewOnlyForACardOfItsType() {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PlayerCardAdapter2 cards = new PlayerCardAdapter2(host, null, PlayerCardFactory.getInstance());
        cards.add(new CardDataItemForPlayer(32)); // a block line
        cards.add(new CardDataItemForPlayer(9)); // a footer
        ViewPager pager = new ViewPager(host);
        // the pager lets the first page go, then asks for the second
        cards.destroyItem(pager, 0, cards.instantiateItem(pager, 0));
        assertEquals(PlayerCardFootItem.class, cards.instantiateItem(pager, 1).getClass());
    }
}
