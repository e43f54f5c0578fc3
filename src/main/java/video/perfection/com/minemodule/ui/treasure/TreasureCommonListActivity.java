/*
 * Hosts one of three treasure record lists, picked by an integer page type carried in the
 * launching Intent: the user's own bet records, the win records, or the bet detail of one phase.
 * The static start methods write that type into the Intent, and startBetDetail also writes a phase
 * id. onCreate inflates the layout and then calls initPage. initPage reads the type, sets the
 * navigation title and no-data image, and places a TreasureCommonListFragment built for the same
 * type into fragment_root. When the fragment gets an empty first page it calls back into
 * showNoData, which depends on pageType and the views bound in initPage.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lab.com.commonview.SimpleCommNavUi;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.minemodule.R;

public class TreasureCommonListActivity extends SwipeActivity implements View.OnClickListener, SimpleCommNavUi.OnBackPressedListener {

    /**
     * Intent extra holding one of the TYPE_ constants, written only by the start methods below.
     */
    private static final String KEY_PAGE_TYPE = "key_page_type";
    /**
     * Public so the list fragment can read the phase id straight from the host Intent in its
     * getPhaseId.
     */
    public static final String KEY_PHASE_ID = "key_phase_id";

    /**
     * The fragment switches on these same values to choose its presenter and adapter. initPage
     * treats any value other than 1 and 2 like TYPE_MY_RECORD.
     */
    public static final int TYPE_MY_RECORD = 0;
    public static final int TYPE_WIN_RECORD = 1;
    public static final int TYPE_BET_DETAIL = 2;

    private int pageType;
    private Context context;

    @Override
    protected int getPageDef() {
        return 0;
    }

    private SimpleCommNavUi navUi;

    private RelativeLayout layoutNoData;
    private ImageView noDataImage;
    private TextView noDataText;

    /**
     * Only this entry point reports a statistic before launching; the win-record and bet-detail
     * starts do not.
     */
    public static void startMyRecord(Activity activity) {
        StatisticsManager.reportHistoryShow();
        Intent intent = new Intent(activity, TreasureCommonListActivity.class);
        intent.putExtra(KEY_PAGE_TYPE, TYPE_MY_RECORD);
        activity.startActivity(intent);
    }

    public static void startWinRecord(Activity activity) {
        Intent intent = new Intent(activity, TreasureCommonListActivity.class);
        intent.putExtra(KEY_PAGE_TYPE, TYPE_WIN_RECORD);
        activity.startActivity(intent);
    }

    /**
     * period is stored under KEY_PHASE_ID and read back by the fragment's getPhaseId; without it
     * that lookup yields -1.
     */
    public static void startBetDetail(Activity activity, long period) {
        Intent intent = new Intent(activity, TreasureCommonListActivity.class);
        intent.putExtra(KEY_PAGE_TYPE, TYPE_BET_DETAIL);
        intent.putExtra(KEY_PHASE_ID, period);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_common_list_activity_ui);
        // Must follow setContentView, because initPage looks up its views by id in the inflated
        // layout.
        initPage();
    }

    private void initPage() {

        // Kept so the anonymous right-text listener below can cast it back to Activity for
        // startWinRecord.
        context = this;
        bindViews();
        // A missing extra gives -1, which falls to the default branch and shows the my-record
        // page.
        if (getIntent() != null)
            pageType = getIntent().getIntExtra(KEY_PAGE_TYPE, -1);
        String title;
        switch (pageType) {
            case TYPE_WIN_RECORD:
                title = getString(R.string.str_winner_list_title);
                showListFragment();
                noDataImage.setImageResource(R.mipmap.ic_my_win_record_no_data);
                break;
            // The bet-detail page leaves noDataImage unchanged, here and in showNoData.
            case TYPE_BET_DETAIL:
                title = getString(R.string.str_bet_detail_title);
                showListFragment();
                break;
            default:
                title = getString(R.string.str_my_record_title);
                // Only the my-record page gets a right-hand nav link, and it opens another
                // instance of this activity in win-record mode.
                navUi.setRightText(getString(R.string.str_winner_list_title), R.color.color_E04141);
                navUi.setRightViewClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TreasureCommonListActivity.startWinRecord((Activity) context);
                    }
                });
                showListFragment();
                noDataImage.setImageResource(R.mipmap.ic_bet_record_no_data);
                break;
        }
        navUi.setTitle(title);
        navUi.setOnBackPressedListener(this);
    }

    /**
     * Reuses a fragment already registered under the class-name tag, as after the activity is
     * recreated, rather than building a new one. Either way it then replaces the fragment_root
     * contents. commitAllowingStateLoss lets the commit run even after state has been saved, at
     * the cost that the change may not be restored.
     */
    private void showListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TreasureCommonListFragment.class.getSimpleName());
        if (fragment == null || !(fragment instanceof TreasureCommonListFragment)) {
            fragment = TreasureCommonListFragment.newInstance(pageType);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_root, fragment, TreasureCommonListFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    private void bindViews() {
        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);

        layoutNoData = (RelativeLayout) findViewById(R.id.layout_no_data);
        noDataImage = (ImageView) findViewById(R.id.no_data_img);
        noDataText = (TextView) findViewById(R.id.no_data_text);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The fragment calls this when its first page is empty. It sets the image for each type (bet
     * detail keeps the current one) and then shows the no-data layout; nothing in this class hides
     * it again.
     */
    public void showNoData() {
        switch (pageType) {
            case TYPE_BET_DETAIL:
                break;
            case TYPE_WIN_RECORD:
                noDataImage.setImageResource(R.mipmap.ic_my_win_record_no_data);
                break;
            default:
                noDataImage.setImageResource(R.mipmap.ic_bet_record_no_data);
                break;
        }
        layoutNoData.setVisibility(View.VISIBLE);
    }
}
