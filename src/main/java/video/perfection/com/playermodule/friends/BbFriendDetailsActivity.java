/*
 * Hosts one friend-details fragment for a video item passed under "params_mediaitem", and closes
 * at once when that item or its video id is missing. Each instance registers itself with
 * ActivityStack on create and leaves it on destroy, and reports the fragment's media id as its
 * tag. startDetails builds the launch intent. Later intents that reach a running instance go to
 * the fragment through setMediaItem, and back presses go to the fragment first.
 */
package video.perfection.com.playermodule.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ActivityRecord;
import video.perfection.com.playermodule.e.ActivityStack;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.IntentUtils;

public class BbFriendDetailsActivity extends SwipeActivity implements ActivityRecord {
    private static final String FRAGMENT_TAG = "BbFriendDetailsFragment";
    private BbFriendDetailsFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Pushed before super.onCreate, so the stack holds this instance even when it finishes
        // below for bad parameters; onDestroy removes it.
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        KdVideoItem item = getIntent() == null ? null :
                (KdVideoItem) getIntent().getSerializableExtra("params_mediaitem");
        if (item != null && !ClipboardUtils.isEmpty(item.getVideoId())) {
            // On a fresh start the fragment receives the whole intent extras, "cardType" included.
            // After recreation the fragment manager has already restored the fragment, so it is
            // only looked up by its tag.
            if (savedInstanceState == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragment = new BbFriendDetailsFragment();
                Bundle bundle = getIntent().getExtras();
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.fragment_content_container, fragment, FRAGMENT_TAG);
                // commitAllowingStateLoss lets the transaction go through even if the activity
                // state has already been saved.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragment = (BbFriendDetailsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            }
        } else {
            // Reached when the intent has no item, or when ClipboardUtils.isEmpty reports its
            // video id empty.
            finish();
            Logger.e(tag,"PARAMS ERROR");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KdVideoItem item = intent == null ? null :
                (KdVideoItem) intent.getSerializableExtra("params_mediaitem");
        // Nothing happens when the fragment was never created or the new intent carries no item;
        // the activity's stored intent is not replaced.
        if (fragment != null && item != null) {
            fragment.setMediaItem(item);
        }
        Logger.e(tag,"onNewIntent");
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; the activity finishes only when the fragment's
        // onBackPressed returns false.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        finish();
    }


    public static void startDetails(Context context, KdVideoItem bbMediaItem, int fromCardType) {
        startDetails(context, bbMediaItem, fromCardType, false);
    }

    /**
     * Returns without launching when ActivityStack.finishTopActivityByTag returns false for this
     * video id. The scroll-to-comment choice travels through a static field on the fragment, so it
     * is set before the fragment is created. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start the page.
     */
    public static void startDetails(Context context, KdVideoItem bbMediaItem, int fromCardType, boolean needScroll2Comment) {
        if(!ActivityStack.finishTopActivityByTag(bbMediaItem.getVideoId())){
            return;
        }
        BbFriendDetailsFragment.needScrollToCommentArea = needScroll2Comment;
        Intent intent = new Intent(context, BbFriendDetailsActivity.class);
        intent.putExtra("cardType", fromCardType);
        intent.putExtra("params_mediaitem", new KdVideoItem(bbMediaItem));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivitySafely(context, intent);
    }


    @Override
    public String getTag() {
        // Null until the fragment exists.
        return null == fragment ? null : fragment.getMediaId();
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getType() {
        return 4;
    }

    /**
     * The same page value, 40, as the fragment's getPageDef.
     */
    @Override
    protected int getPageDef() {
        return 40;
    }
}
