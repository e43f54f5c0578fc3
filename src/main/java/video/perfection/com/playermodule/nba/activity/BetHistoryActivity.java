/*
 * Shows two tab labels above a ViewPager whose pages come from BetHistoryPagerAdapter. Selection
 * runs both ways: a tap on a label moves the pager, and each page change sets the labels' selected
 * state. The labels therefore stay in step whether the page was changed by a tap or a swipe. The
 * top bar gets a title, colours and this activity as its back listener.
 */
package video.perfection.com.playermodule.nba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import lab.com.commonview.SimpleCommNavUi;
import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba.adapter.BetHistoryPagerAdapter;
import video.yixia.tv.lab.system.StatusBarUtil;

/**
 * The user's bet history: page 0 the pending bets, page 1 the settled ones. The two labels mirror
 * which page is current.
 */
public class BetHistoryActivity extends BaseRxActivity implements View.OnClickListener,
        SimpleCommNavUi.OnBackPressedListener {

    private TextView pendingText;
    private TextView settledText;
    private ViewPager viewPager;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, BetHistoryActivity.class));
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nba_bet_history);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_E04141), 0);
        SimpleCommNavUi nav = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        nav.setTitle("history");
        nav.setContainerBackground(getResources().getColor(R.color.color_E04141));
        nav.setOnBackPressedListener(this);
        nav.setBackImg(R.mipmap.player_module_back_white_arrow);
        nav.setTitleTextColor(getResources().getColor(R.color.white), 0);
        pendingText = (TextView) findViewById(R.id.bet_history_pending_tx);
        settledText = (TextView) findViewById(R.id.bet_history_settled_tx);
        pendingText.setOnClickListener(this);
        settledText.setOnClickListener(this);
        // The pager opens on page 0 and the page listener below fires only on a change, so the
        // pending label is selected by hand here.
        pendingText.setSelected(true);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new BetHistoryPagerAdapter(getSupportFragmentManager()));
        // Keying the labels on the selected position covers both swipes and the setCurrentItem
        // calls made in onClick.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pendingText.setSelected(position == 0);
                settledText.setSelected(position == 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.bet_history_pending_tx) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.bet_history_settled_tx) {
            viewPager.setCurrentItem(1);
        }
    }
}
