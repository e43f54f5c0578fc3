/*
 * Turns the conference lists of one NBAStandingBaseBean into two StandingListFragment pages. Each
 * page gets its position and its team list serialized to JSON by JsonParser.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.lib.net.http.json.JsonParser;
import video.perfection.com.commonbusiness.model.nba.NBAStandingBaseBean;
import video.perfection.com.commonbusiness.model.nba.NBAStandingBean;
import video.perfection.com.commonbusiness.model.nba.StandingTeamBean;
import video.perfection.com.playermodule.nba.fragment.StandingListFragment;

/**
 * Two pages of standings: page 0 the eastern conference, page 1 the western.
 */
public class StandingPagerAdapter extends FragmentPagerAdapter {

    /**
     * May be null; getItem handles that.
     */
    private final NBAStandingBaseBean standingBase;

    public StandingPagerAdapter(FragmentManager fm, NBAStandingBaseBean standingBase) {
        super(fm);
        this.standingBase = standingBase;
    }

    @Override
    public Fragment getItem(int position) {
        // Any missing level (base, standings, the conference list or its std) yields an empty team
        // list, so a page is built in every case.
        NBAStandingBean standings = standingBase == null ? null : standingBase.getStandings();
        NBAStandingBean.ListBean list = standings == null ? null : (position == 0 ? standings.getEast() : standings.getWest());
        List<StandingTeamBean> teams = list == null || list.getStd() == null ? new ArrayList<StandingTeamBean>() : list.getStd();
        return StandingListFragment.newInstance(position, JsonParser.getInstance().toJson(teams));
    }

    @Override
    public int getCount() {
        return 2;
    }
}
