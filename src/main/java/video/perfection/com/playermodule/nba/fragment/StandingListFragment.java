/*
 * Shows a standings list taken from a JSON string passed in the fragment arguments. newInstance
 * stores the type and the raw JSON in a Bundle. initViews attaches the adapter, parses the string
 * into StandingTeamBean objects, and puts an empty bean in front before handing the list to the
 * adapter.
 */
package video.perfection.com.playermodule.nba.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.model.nba.StandingTeamBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.utils.JsonListUtils;
import video.perfection.com.playermodule.nba.adapter.StandingTeamAdapter;

/**
 * 积分榜
 */
public class StandingListFragment extends CommonActivityFragment {

    /**
     * These are the bundle keys shared by newInstance and initViews for reading the arguments
     * back.
     */
    private static final String KEY_TYPE= "key_type";
    private static final String KEY_LIST = "key_list";

    public static StandingListFragment newInstance(int type,String list) {
        StandingListFragment channelFragment = new StandingListFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_LIST,list);
        channelFragment.setArguments(args);

        return channelFragment;
    }

    private RecyclerView recyclerView;
    private StandingTeamAdapter adapter;

    @Override
    protected void initListeners(View contentView) {
        // The RecyclerView is found here because initViews uses it without a null check.
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initViews() {
        adapter = new StandingTeamAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        // This tells the RecyclerView that its own size does not depend on the adapter's contents,
        // so data changes skip a full re-layout of the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (getArguments()!=null) {
            // The list is parsed from the JSON string stored under KEY_LIST. The add below needs
            // the parsed list to be non-null and modifiable.
            List<StandingTeamBean> list = JsonListUtils.parseList(getArguments().getString(KEY_LIST), StandingTeamBean.class);
            // An empty bean goes at position 0, so the parsed teams occupy positions 1 to n. An
            // empty JSON array still leaves one entry.
            list.add(0,new StandingTeamBean());
            adapter.setData(list);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nba_standing_list;
    }

    private void showNoData() {
        mRootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public int getPageDef() {
        return 0;
    }
}
