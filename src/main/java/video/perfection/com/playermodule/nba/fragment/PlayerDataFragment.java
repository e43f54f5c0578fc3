/*
 * Turns one team's game data into two synchronized RecyclerViews: a vertical list of names and a
 * horizontal list of twenty stat columns. initListeners looks up both lists, and initViews gives
 * them layout managers and adapters, then calls readyListener. bindTeam builds the name rows, with
 * a "PLAYER" header first. It then builds one FilterGroup per stat index, and buildStatValues
 * fills each group by walking the same player list in the same order. Because of that shared
 * order, row n of every column belongs to the same player as name row n+1. The host sets
 * viewPager, tabIndex and readyListener as public fields, and it should call bindTeam only after
 * onReady.
 */
package video.perfection.com.playermodule.nba.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.CustomViewPager;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.FilterGroup;
import video.perfection.com.playermodule.model.ValueHolder;
import video.perfection.com.playermodule.nba.adapter.DataCategoryAdapter;
import video.perfection.com.playermodule.nba.adapter.PlayerNameAdapter;

/**
 * Box-score page: a vertical list of player names beside a horizontal list of stat columns, one
 * column per category. Data arrives later through bindTeam.
 */
public class PlayerDataFragment extends CommonActivityFragment {

    /**
     * The arguments bundle is empty. Nothing is passed at creation, and the team data comes
     * through bindTeam.
     */
    public static PlayerDataFragment newInstance() {
        PlayerDataFragment newsRecommendFragment = new PlayerDataFragment();
        Bundle args = new Bundle();
        newsRecommendFragment.setArguments(args);
        return newsRecommendFragment;
    }

    /**
     * initViews calls methods on these lists directly, so it depends on initListeners having found
     * them first.
     */
    private RecyclerView playerNameList;
    private RecyclerView playerDataList;
    /**
     * Both adapters stay null until initViews runs, and bindTeam uses that null state to ignore
     * data that arrives too early.
     */
    private PlayerNameAdapter playerNameAdapter;
    private DataCategoryAdapter playerDataAdapter;
    @Override
    protected void initListeners(View contentView) {
        // The views are looked up from mRootView, not from the contentView parameter.
        playerNameList = (RecyclerView) mRootView.findViewById(R.id.player_name_list);
        playerDataList = (RecyclerView) mRootView.findViewById(R.id.player_data_list);
    }

    @Override
    protected void initViews() {
        // The root view is registered with the pager only when the host supplied one, using the
        // tab position the host stored in tabIndex.
        if (viewPager != null) {
            viewPager.setViewForPosition(mRootView, tabIndex);
        }
        playerNameList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Horizontal orientation makes each adapter item a whole stat column, and the columns
        // scroll sideways while the names stay fixed.
        playerDataList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        playerNameAdapter = new PlayerNameAdapter(getContext());
        playerNameList.setAdapter(playerNameAdapter);
        playerDataAdapter = new DataCategoryAdapter(getContext(),R.layout.item_nba_player_data_for_data);
        playerDataList.setAdapter(playerDataAdapter);

        // Fires only after both adapters exist. bindTeam returns early while either adapter is
        // still null, so the host should wait for this before pushing data.
        if(readyListener!=null){
            readyListener.onReady();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_data;
    }

    @Override
    public int getPageDef() {
        return 0;
    }
    /**
     * The host assigns these public fields, not an argument or setter, and they must be set before
     * initViews runs to take effect.
     */
    public CustomViewPager viewPager;
    public int tabIndex;

    /**
     * This is called once from initViews after both adapters are created.
     */
    public OnReadyListener readyListener;
    public interface OnReadyListener{
        void onReady();
    }

    public void bindTeam(NBAMatchDetailBean.PayloadBean.TeamBean teamData){
        // Null team data, a null player list, or adapters that do not exist yet all make the call
        // a no-op, and the old data stays on screen.
        if(teamData==null||teamData.getGamePlayers()==null||playerNameAdapter==null||playerDataAdapter==null)return;
        List<NBAMatchDetailBean.PayloadBean.TeamBean.GamePlayersBean> players = teamData.getGamePlayers();
        List<ValueHolder> names = new ArrayList<>();
        // The header entry makes the name list one longer than the player list: with 12 players it
        // has 13 rows.
        names.add(new ValueHolder("PLAYER"));
        for (int i = 0; i < players.size(); i++) {
            NBAMatchDetailBean.PayloadBean.TeamBean.GamePlayersBean player = players.get(i);
            // Builds the initial of the first name, a dot, then the last name, for example "Jane"
            // and "Doe" give "J.Doe". The first name must be non-empty for substring(0,1).
            String name = player.getProfile().getFirstNameEn().substring(0,1) + "." +player.getProfile().getLastNameEn();
            // Only the first five players in list order get their position appended, for example
            // "J.Doe,G". Every later player shows just the name.
            if(i<5){
                name = name+","+player.getProfile().getPosition();
            }
            names.add(new ValueHolder(name));
        }
        playerNameAdapter.setData(names);

        List<FilterGroup> datas = new ArrayList<>();
        // Each value of i from 0 to 19 picks both the column title here and the field in
        // buildStatValues. Both switches must keep the same index order, or titles and values will
        // not match.
        for (int i = 0; i <20 ; i++) {
            FilterGroup categoryBean = new FilterGroup();
            List<String> list = new ArrayList<>();
            switch (i){
                case 0:
                    categoryBean.setName("MIN");

                    break;
                case 1:
                    categoryBean.setName("PTS");

                    break;

                case 2:
                    categoryBean.setName("REB");

                    break;
                case 3:
                    categoryBean.setName("AST");

                    break;
                case 4:
                    categoryBean.setName("STL");

                    break;
                case 5:
                    categoryBean.setName("BLK");

                    break;
                case 6:
                    categoryBean.setName("FGM");

                    break;
                case 7:
                    categoryBean.setName("FGA");

                    break;
                case 8:
                    categoryBean.setName("FG%");

                    break;
                case 9:
                    categoryBean.setName("FTM");

                    break;
                case 10:
                    categoryBean.setName("FTA");

                    break;
                case 11:
                    categoryBean.setName("FT%");

                    break;
                case 12:
                    categoryBean.setName("3PM");

                    break;
                case 13:
                    categoryBean.setName("3PA");

                    break;
                case 14:
                    categoryBean.setName("3P%");

                    break;
                case 15:
                    categoryBean.setName("OREB");

                    break;
                case 16:
                    categoryBean.setName("DREB");

                    break;
                case 17:
                    categoryBean.setName("TO");

                    break;
                case 18:
                    categoryBean.setName("PF");

                    break;
                case 19:
                    categoryBean.setName("+/-");


                    break;

            }
            // Each group's tags get one value per player, in the same order as the name rows.
            List<String> data = buildStatValues(i, teamData.getGamePlayers());
            categoryBean.getTags().addAll(data);
            datas.add(categoryBean);
        }
        // All twenty columns are handed over at once, replacing whatever the adapter held before.
        playerDataAdapter.setData(datas);

    }

    // MIN,PTS,REB,AST,STL,BLK,FGM,FGA,FG%,FTM,FTA,FT%,3PM,3PA,3P%,OREB,DREB,TO,PF,+/-

    private List<String> buildStatValues(int index, List<NBAMatchDetailBean.PayloadBean.TeamBean.GamePlayersBean> list) {
        // The result has one string per player, in list order. An index outside 0 to 19 matches no
        // case, so the method returns an empty list.
        List<String> fields= new ArrayList<>();
        for (NBAMatchDetailBean.PayloadBean.TeamBean.GamePlayersBean statPlayer : list) {
            //口口:两个数字表示
            String mins;
            String secs;
            switch (index) {
                case 0: // MIN
                    // Minutes and seconds are each zero-padded to two digits, so 5 minutes 7
                    // seconds becomes "05:07" and 34 minutes 12 seconds becomes "34:12". Values of
                    // 100 or more are not cut.
                    if(statPlayer.getStatTotal().getSecs()<10){
                        secs = "0"+statPlayer.getStatTotal().getSecs();
                    }else {
                        secs = String.valueOf(statPlayer.getStatTotal().getSecs());
                    }
                    if(statPlayer.getStatTotal().getMins()<10){
                        mins = "0"+statPlayer.getStatTotal().getMins();
                    }else {
                        mins = String.valueOf(statPlayer.getStatTotal().getMins());
                    }
                    fields.add(mins + ":" + secs);
                    break;

                case 1: // PTS
                    fields.add(String.valueOf(statPlayer.getStatTotal().getPoints()));
                    break;

                case 2: // REB
                    fields.add(String.valueOf(statPlayer.getStatTotal().getRebs()));
                    break;

                case 3: // AST
                    fields.add(String.valueOf(statPlayer.getStatTotal().getAssists()));
                    break;
                case 4: // STL
                    fields.add(String.valueOf(statPlayer.getStatTotal().getSteals()));
                    break;
                case 5: // BLK
                    fields.add(String.valueOf(statPlayer.getStatTotal().getBlocks()));
                    break;
                case 6: // FGM
                    fields.add(String.valueOf(statPlayer.getStatTotal().getFgm()));
                    break;
                case 7: // FGA
                    fields.add(String.valueOf(statPlayer.getStatTotal().getFga()));
                    break;
                case 8: // FG%
                    fields.add(String.valueOf(statPlayer.getStatTotal().getFgpct()));
                    break;
                case 9: // FTM
                    fields.add(String.valueOf(statPlayer.getStatTotal().getFtm()));
                    break;
                case 10: // FTA
                    fields.add(String.valueOf(statPlayer.getStatTotal().getFta()));
                    break;
                case 11: // FT%
                    fields.add(String.valueOf(statPlayer.getStatTotal().getFtpct()));
                    break;
                case 12: // 3PM
                    fields.add(String.valueOf(statPlayer.getStatTotal().getTpm()));
                    break;
                case 13: // 3PA
                    fields.add(String.valueOf(statPlayer.getStatTotal().getTpa()));
                    break;
                case 14: // 3P%
                    fields.add(String.valueOf(statPlayer.getStatTotal().getTppct()));
                    break;
                case 15: // OREB
                    fields.add(String.valueOf(statPlayer.getStatTotal().getOffRebs()));
                    break;

                case 16: // DREB
                    fields.add(String.valueOf(statPlayer.getStatTotal().getDefRebs()));
                    break;

                case 17: // TO
                    fields.add(String.valueOf(statPlayer.getStatTotal().getTurnovers()));
                    break;

                case 18: // PF
                    fields.add(String.valueOf(statPlayer.getStatTotal().getFouls()));
                    break;

                case 19: // +/-
                    // Unlike every other column, plus/minus comes from getBoxscore() rather than
                    // getStatTotal().
                    fields.add(String.valueOf(statPlayer.getBoxscore().getPlusMinus()));
                    break;

            }
       }
        return fields;
    }


}
