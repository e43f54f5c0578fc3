/*
 * Shows one survey's details in a swipe-enabled activity by hosting a SurveyDetailsFragment that
 * fills the whole layout. The activity adds itself to ActivityStack when it is created and removes
 * itself when it is destroyed. Callers go through start(), which puts the survey item in the
 * intent extras together with a boolean flag, and onCreate hands those same extras to the fragment
 * as its arguments.
 */
package video.perfection.com.playermodule.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ActivityRecord;
import video.perfection.com.playermodule.e.ActivityStack;
import video.yixia.tv.lab.util2.IntentUtils;

public class BbSurveyDetailsActivity extends SwipeActivity implements ActivityRecord {

    private static final String FRAGMENT_TAG = "BbSurveyDetailsFragment";

    private SurveyDetailsFragment surveyFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The activity is registered with ActivityStack before the base class runs its own
        // onCreate setup.
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kg_simple_fragment_ly);

        // The fragment is created only on a first launch. After the activity is recreated, the
        // fragment manager restores the fragment under FRAGMENT_TAG, so creating it again here
        // would add a second copy.
        if(savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            surveyFragment = new SurveyDetailsFragment();
            // The extras pass through unchanged, so the fragment reads the "KdSurveyItem" entry
            // that start() stores.
            Bundle args = getIntent().getExtras();
            surveyFragment.setArguments(args);
            transaction.replace(R.id.fragment_content_container, surveyFragment, FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    protected int getPageDef() {
        return 0;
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
    }

    @Override
    public void onBackPressed() {
        // The activity finishes directly and does not pop a fragment back stack first.
        finish();
    }

    public static void start(@NonNull Context context, @NonNull KdSurveyItem item,boolean showSwip) {
        if(context == null || item == null) {
            return;
        }

        // The extra holds a KdSurveyItem constructed from the caller's item, not the item itself.
        KdSurveyItem surveyItem = new KdSurveyItem(item);

        Intent intent = new Intent(context, BbSurveyDetailsActivity.class);
        intent.putExtra("KdSurveyItem", surveyItem);
        intent.putExtra(SurveyDetailsFragment.SURVEY_DETAIL_FROM,showSwip);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivitySafely(context, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getType() {
        return 5;
    }
}
