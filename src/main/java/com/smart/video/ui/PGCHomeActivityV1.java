/*
 * Hosts PGCHomeFragment as the whole content of the page and reports how long the page stayed in
 * the foreground. launch packs the user id, video id, content id and source into a Bundle under
 * the extra "bundle", which onCreate gives to the fragment as its arguments. Back presses go to
 * the fragment first. Each onPause reports the time since the last onResume together with whether
 * the fragment switched tabs.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

/**
 * 他人主页, 承载PGCHomeFragment
 */
public class PGCHomeActivityV1 extends SwipeActivity {
    private static final String TAG_PGC_HOME = "PGCHomeFragment";
    private PGCHomeFragment pgcHomeFragment;
    private long resumeTime;
    private boolean tabChanged = false;

    /**
     * Opens the page of user uid. source: 1 card, 2 player, 4 main entry, 5 message, 6 scheme/push.
     */
    public static void launch(Activity activity, String uid, String videoId, String contentId, int source) {
        if (activity == null || TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent(activity, PGCHomeActivityV1.class);
        intent.putExtra("bundle", buildArguments(uid, videoId, contentId, source));
        activity.startActivity(intent);
    }

    /**
     * The id keys come from PGCHomeFragment so both sides agree, while source uses the plain key
     * "source". videoId and contentId may be null.
     */
    static Bundle buildArguments(String uid, String videoId, String contentId, int source) {
        Bundle bundle = new Bundle();
        bundle.putString(PGCHomeFragment.userIdKey, uid);
        bundle.putString(PGCHomeFragment.videoIdKey, videoId);
        bundle.putString(PGCHomeFragment.contentIdKey, contentId);
        bundle.putInt("source", source);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is re-created, the fragment manager has already restored the fragment.
        // A new fragment is made only when the tag finds nothing, which keeps the page from being
        // added twice.
        pgcHomeFragment = (PGCHomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_PGC_HOME);
        if (pgcHomeFragment == null) {
            pgcHomeFragment = new PGCHomeFragment();
            // Opened through CommonRouter.openPage(1) or launch: the arguments come in "bundle".
            pgcHomeFragment.setArguments(getIntent().getBundleExtra("bundle"));
            // commitAllowingStateLoss commits even after the activity state has been saved,
            // instead of throwing.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, pgcHomeFragment, TAG_PGC_HOME)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Called by PGCHomeFragment when the user switches between its video and favourite tabs.
     */
    public void markTabChanged() {
        tabChanged = true;
    }

    @Override
    public void onBackPressed() {
        // A true return from the fragment means it handled the back press. isAdded keeps a
        // fragment that is not attached from being asked.
        if (pgcHomeFragment != null && pgcHomeFragment.isAdded() && pgcHomeFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long useTime = System.currentTimeMillis() - resumeTime;
        // Visits under 1 second or over 10 hours (36,000,000 ms) are not reported. For example,
        // resume at t=0 and pause at t=500 gives 500 ms, which is dropped.
        if (useTime < 1000 || useTime > 1000 * 60 * 60 * 10) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("use_time", String.valueOf(useTime));
        // tabChanged is never reset here, so once it is set, every later pause of this activity
        // reports 1.
        map.put("tab_changed", tabChanged ? "1" : "0");
        StatisticsManager.reportEventMap("upman_use_time", map);
    }

    @Override
    protected int getPageDef() {
        return 9;
    }
}
