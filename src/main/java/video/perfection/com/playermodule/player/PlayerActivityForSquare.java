/*
 * Full-screen activity for the square player. The static start methods place the card list and
 * parameters in static fields of PlayerSquareDataFragment, work out a tag user id from fromSource,
 * let ActivityStack finish the top activity with that tag, then launch with a scale-up animation.
 * onCreate registers the activity with ActivityStack, adds or finds a PlayerFragmentForSquare by
 * tag, and sets itself as that fragment's listener. Back and key events go to the fragment first,
 * and fromSource 17 turns swipe-back off for the whole lifetime.
 */
package video.perfection.com.playermodule.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lab.com.commonview.CommonViewUtils;
import lab.com.commonview.swip.SwipeBackHelper;
import lab.com.commonview.swip.SwipeBackPage;
import lab.com.commonview.swip.SwipeListener;
import lab.com.commonview.tip.Tip;
import lab.com.commonview.transition.SceneLauncher;
import lab.com.commonview.transition.SceneOptions;
import lab.com.commonview.transition.SceneTransitions;
import com.kg.v1.util.ResourceUtils;
import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.eventindex.Dimensions;
import video.perfection.com.commonbusiness.eventindex.ShareResultEvent;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ActivityRecord;
import video.perfection.com.playermodule.e.ActivityStack;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.yixia.tv.playcorelib.util.Logger;

public class PlayerActivityForSquare extends SwipeActivity implements SwipeListener, ActivityRecord, PlayerVisibilityListener {

    private static final String SQUARE_FRAGMENT_TAG = "tagSquareFragment";

    private static final String PARAMS_USER_ID = "paramsUserId";
    private static final String PARAMS_FROM_SOURCE = "paramsFromSource";

    private String userId;

    /**
     * Same as startSquarePlayerForUser with a null user id.
     */
    public static void startSquarePlayer(Activity from, List<CardDataItemForPlayer> list,
            int scrollPos, String tabId, int fromSource, View clickedView) {
        startSquarePlayerForUser(from, list, scrollPos, tabId, fromSource, clickedView, null);
    }

    public static void startSquarePlayerForUser(Activity from, List<CardDataItemForPlayer> list,
            int scrollPos, String tabId, int fromSource, View clickedView, String userId) {
        if (list == null || list.isEmpty()) {
            if (Logger.isDebug()) {
                Logger.d("play", "startPlayerActivityForSquare, but params is invalid");
            }
            return;
        }
        // The cards and most parameters travel through static fields, not the intent; only the
        // user id and fromSource go into the extras. savedExtra receives the userId argument
        // before it is rewritten below.
        PlayerSquareDataFragment.pendingCards = list;
        PlayerSquareDataFragment.savedFromSource = fromSource;
        PlayerSquareDataFragment.savedTabId = tabId;
        PlayerSquareDataFragment.savedScrollPosition = scrollPos;
        PlayerSquareDataFragment.savedExtra = userId;

        // Sources 10 and 1000 keep a non-empty userId, with an empty one becoming null, and other
        // sources get null. Sources 9 and 11 then take the uploader id of the first card's video,
        // which is null if the video or its user info is missing. For example, fromSource 9
        // ignores the passed "x" and uses list.get(0)'s uploader.
        if (fromSource == 10|| fromSource == 1000) {
            userId = TextUtils.isEmpty(userId) ? null : userId;
        } else {
            userId = null;
        }
        if (fromSource == 9||fromSource==11) {
            userId = list.get(0).getEffectiveVideo() == null ? null :
                    (list.get(0).getEffectiveVideo().getUserBasic() == null ? null :
                            list.get(0).getEffectiveVideo().getUserBasic().getUserId());
        }
        // The launch is abandoned when finishTopActivityByTag returns false.
        if (!ActivityStack.finishTopActivityByTag(userId)) {
            return;
        }

        Bundle options = null;
        // Scales up from the clicked view's measured bounds; a null view launches with no
        // animation options.
        if (clickedView != null) {
            options = SceneOptions.makeScaleUpAnimation(clickedView,
                    0, 0,
                    clickedView.getMeasuredWidth(), clickedView.getMeasuredHeight())
                    .toBundle();
        }
        Intent intent = new Intent(from, PlayerActivityForSquare.class);
        intent.putExtra(PARAMS_USER_ID, userId);
        intent.putExtra(PARAMS_FROM_SOURCE, fromSource);
        SceneLauncher.startActivity(from, intent, options);
    }

    private int fromSource;

    @Subscribe
    public void onShareResultEvent(ShareResultEvent event) {
        // Only share results from page 6, the page type given to the fragment below, show a tip;
        // other result codes show nothing.
        if (event.pageFrom == 6) {
            if (event.result == ShareResultEvent.RESULT_SUCCESS) {
                Tip.makeText(this, R.string.mine_share_succeed).show();
            } else if (event.result == ShareResultEvent.RESULT_FAIL) {
                Tip.makeText(this, R.string.mine_share_failed).show();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Transitions, the Dimensions event and the ActivityStack push all happen before
        // super.onCreate.
        SceneTransitions.init(this);
        Dimensions dimensions = new Dimensions(Dimensions.MODE_PRIMARY, hashCode());
        EventBus.getDefault().post(dimensions);
        ActivityStack.push(this);

        super.onCreate(savedInstanceState);
        CommonViewUtils.setStatusBarColor(this, ResourceUtils.getColor(R.color.kk_common_background_color));
        setContentView(R.layout.player_module_activity_player);
        findViewById(R.id.player_module_player_back_arrow_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromSource = getIntent().getIntExtra(PARAMS_FROM_SOURCE, 0);
        userId = getIntent().getStringExtra(PARAMS_USER_ID);
        // Source 17 disables both swipe and scroll; otherwise this activity is registered as
        // SwipeListener, so onScrollToClose and the other callbacks fire only in that case.
        if (fromSource == 17) {
            SwipeBackHelper.getCurrentPage(this).setSwipeEnabled(false).setScrollEnabled(false);
        } else {
            SwipeBackHelper.getCurrentPage(this).addListener(this);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // A fresh start creates the fragment, while recreation reuses the restored one found by
        // tag and only reapplies the page type and listener.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            PlayerFragmentForSquare fragmentForSquare = new PlayerFragmentForSquare();
            fragmentForSquare.setPageType(6);
            fragmentForSquare.setPlayerListener(this);
            ft.replace(R.id.player_module_activity_player_framelayout, fragmentForSquare, SQUARE_FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
        } else {
            PlayerFragmentForSquare fragmentForSquare = findFragmentByTag(this, SQUARE_FRAGMENT_TAG);
            if (fragmentForSquare != null) {
                fragmentForSquare.setPageType(6);
                fragmentForSquare.setPlayerListener(this);
            }
        }
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with ActivityStack.push in onCreate.
        ActivityStack.remove(this);
    }

    @Override
    public void onBackPressed() {
        PlayerFragmentForSquare fragmentForSquare = findFragmentByTag(this, SQUARE_FRAGMENT_TAG);
        // The fragment gets first chance, and a true return consumes the back press.
        if (fragmentForSquare != null && fragmentForSquare.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Unchecked cast to whatever type the caller assigns; returns null when no fragment has the
     * tag.
     */
    private static <T> T findFragmentByTag(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return (T) fragment;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PlayerFragmentForSquare fragmentForSquare = findFragmentByTag(this, SQUARE_FRAGMENT_TAG);
        // Returns true both when the fragment handles the event and when no fragment is found;
        // only an event the fragment does not handle reaches super.
        if (fragmentForSquare != null && !fragmentForSquare.dispatchKeyUp(event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onScrollToClose() {
        StatisticsManager.reportEvent("bf_slideback");
    }

    @Override
    public void onVisibleChanged(boolean hide) {
        // For source 17 swipe stays disabled whatever the visibility.
        if (fromSource == 17) {
            return;
        }

        SwipeBackPage swipeLayout = SwipeBackHelper.getCurrentPage(this);
        if (swipeLayout != null) {
            // Swipe and scroll are disabled while the player reports hidden and enabled again when
            // it does not.
            swipeLayout.setSwipeEnabled(!hide);
            swipeLayout.setScrollEnabled(!hide);
        }
    }

    @Override
    public String getTag() {
        // The tag ActivityStack matches against is the user id from the intent, which is the one
        // computed in startSquarePlayerForUser.
        return userId;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onFocusChanged(boolean visible) {
    }

    public boolean isRetained() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onEdgeTouch() {
    }

    @Override
    public void onScroll(float percent, int edgeFlag) {
    }

    @Override
    protected int getPageDef() {
        return 0;
    }
}
