/*
 * Hosts a BbNewsDetailsFragment inside a swipe activity and registers itself in ActivityStack as
 * an ActivityRecord. Its record has type 5, and its tag is the fragment's media id. The static
 * start methods copy the item into an Intent and launch only when the media type is 5 and
 * ActivityStack.finishTopActivityByTag returns true. Once the activity is running, onNewIntent
 * rebinds the fragment to a new item, back presses go to the fragment first, and a successful
 * result for request code 1 resets the fragment's layout.
 */
package video.perfection.com.playermodule.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ActivityRecord;
import video.perfection.com.playermodule.e.ActivityStack;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.IntentUtils;

/**
 * 资讯详情
 */
public class BbNewsDetailsActivity extends SwipeActivity implements ActivityRecord {
    /**
     * The same tag is used to add the fragment and to find it again after recreation, so the two
     * uses must stay identical.
     */
    private static final String FRAGMENT_TAG = "BbNewsDetailsFragment";
    private BbNewsDetailsFragment detailsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity is pushed onto ActivityStack before any other setup and removed in
        // onDestroy, so the stack lists it for its whole lifetime.
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        // The fragment is created only on first launch. After recreation, the restored fragment
        // is looked up by its tag.
        if (savedInstanceState == null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            detailsFragment = new BbNewsDetailsFragment();
            // Both branches hand this activity to the fragment, the new one here and the restored
            // one below.
            detailsFragment.setContext(this);
            Bundle extras = getIntent().getExtras();
            // The launching Intent's extras become the fragment's arguments, including
            // "params_mediaitem" and "newsDetailFrom" set in start().
            detailsFragment.setArguments(extras);
            trans.replace(R.id.fragment_content_container, detailsFragment, FRAGMENT_TAG);
            // Committing while allowing state loss keeps the transaction from throwing if state
            // has already been saved.
            trans.commitAllowingStateLoss();
        } else {
            detailsFragment = (BbNewsDetailsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (detailsFragment != null) {
                detailsFragment.setContext(this);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra key must match the one start() writes. A missing Intent or extra leaves the
        // current item in place.
        KdVideoItem mediaItem = intent == null ? null : (KdVideoItem) intent.getSerializableExtra("params_mediaitem");
        if (null != detailsFragment && null != mediaItem) {
            detailsFragment.bindMediaItem(mediaItem);
        }
        if (Logger.isDebug()) {
            Logger.debug(tag, "onNewIntent");
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first chance at the back press and consumes it by returning true.
        // Otherwise the activity finishes.
        if (detailsFragment != null && detailsFragment.onBackPressed()) {
            return;
        } else {
            finish();
        }
    }

    @Override
    protected int getPageDef() {
        return 0;
    }

    /**
     * 通过MediaItem方式启动详情页
     **/
    public static void start(@NonNull Context context, @NonNull KdVideoItem mediaItem, boolean newsDetailFrom) {
        if (null != context && null != mediaItem) {
            // A copy of the caller's item is put in the Intent, not the caller's object itself.
            KdVideoItem newmediaItem = new KdVideoItem(mediaItem);
            String tag = newmediaItem.getMediaId();
            // Nothing launches unless the media type is 5 and finishTopActivityByTag returns true
            // for this media id.
            if (newmediaItem.getMediaType() == 5
                    && ActivityStack.finishTopActivityByTag(tag)) {
                Intent intent = new Intent(context, BbNewsDetailsActivity.class);
                intent.putExtra("params_mediaitem", newmediaItem);
                intent.putExtra("newsDetailFrom", newsDetailFrom);
                // FLAG_ACTIVITY_NEW_TASK lets the launch work from a Context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivitySafely(context, intent);
            }
        }
    }

    public static void start(@NonNull Context context, @NonNull KdVideoItem mediaItem) {
        start(context, mediaItem, false);
    }

    /**
     * 通过id方式启动详情页
     **/
    public static void startById(@NonNull Context context, @NonNull String id) {
        if (null != context && !TextUtils.isEmpty(id)) {
            KdVideoItem mediaItem = new KdVideoItem();
            mediaItem.setVideoId(id);
            mediaItem.setMediaType("news");
            start(context, mediaItem, true);
        }
    }

    @Override
    public String getTag() {
        // This returns null until the fragment exists, and the fragment's media id afterwards.
        return detailsFragment == null ? null : detailsFragment.getMediaId();
    }

    @Override
    public int getType() {
        // This type matches the value start() compares against getMediaType().
        return 5;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is reset only for an OK result with request code 1. Every other result
        // returns early.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode != 1){
            return;
        }
        if (detailsFragment!= null){
            detailsFragment.resetDigMineralLayout();
        }
    }
}
