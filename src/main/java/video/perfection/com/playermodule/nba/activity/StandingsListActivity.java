/*
 * Shows NBA standings in a two-page ViewPager, eastern conference on page 0 and western on page 1,
 * with two text tabs kept in step with it. StandingsPresenter starts loading once the views are
 * set up, and showStanding builds the pager adapter from the result. Tab taps move the pager, and
 * swipes set the tabs' selected state.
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
import video.yixia.tv.lab.system.StatusBarUtil;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.model.nba.NBAStandingBaseBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba2.StandingContract;
import video.perfection.com.playermodule.nba.adapter.StandingPagerAdapter;
import video.perfection.com.playermodule.nba.presenter.StandingsPresenter;

public class StandingsListActivity extends BaseRxActivity implements
		View.OnClickListener,
		SimpleCommNavUi.OnBackPressedListener,
		StandingContract.StandingView {
	private TextView easternStanding;
	private TextView westernStanding;
	private ViewPager viewPager;
	private StandingPagerAdapter pagerAdapter;
	private StandingsPresenter presenter;

	@Override
	public boolean isImmersiveEnabled() {
		return false;
	}

	@Override
	public int getPageDef() {
		return 0;
	}

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, StandingsListActivity.class));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nba_standings_list);
		presenter = new StandingsPresenter(this, this);
		addPresenter(presenter);
		setupStandingViews();
	}

	private void setupStandingViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		westernStanding = (TextView) findViewById(R.id.western_standing);
		easternStanding = (TextView) findViewById(R.id.eastern_standing);
		easternStanding.setOnClickListener(this);
		westernStanding.setOnClickListener(this);
		// The eastern tab starts selected to match page 0, the pager's first item.
		easternStanding.setSelected(true);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.color_E04141), 0);
		StatusBarUtil.setStatusBarStyle(this);
		SimpleCommNavUi nav = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
		nav.setTitle("Standings");
		nav.setContainerBackground(getResources().getColor(R.color.color_E04141));
		nav.setOnBackPressedListener(this);
		nav.setBackImg(R.mipmap.player_module_back_white_arrow);
		nav.setTitleTextColor(getResources().getColor(R.color.white), 0);

		// Keeps tab selection in step when the user swipes between pages.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position){
					case 0:
						easternStanding.setSelected(true);
						westernStanding.setSelected(false);
						break;
					case 1:
						westernStanding.setSelected(true);
						easternStanding.setSelected(false);
						break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		presenter.refresh();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.eastern_standing) {
			// A tap on the already selected tab does nothing. Otherwise the tabs flip and
			// setCurrentItem moves the pager, which also fires onPageSelected with the same state.
			if (!easternStanding.isSelected()){
				easternStanding.setSelected(true);
				westernStanding.setSelected(false);
				viewPager.setCurrentItem(0);
			}
		}

		if (v.getId() == R.id.western_standing) {
			if (!westernStanding.isSelected()){
				westernStanding.setSelected(true);
				easternStanding.setSelected(false);
				viewPager.setCurrentItem(1);
			}
		}
	}

	@Override
	public void showStanding(NBAStandingBaseBean standingBase) {

		// Each call creates a new adapter over the fresh data and replaces the old one on the
		// pager.
		pagerAdapter = new StandingPagerAdapter(getSupportFragmentManager(), standingBase);
		viewPager.setAdapter(pagerAdapter);
	}

}
