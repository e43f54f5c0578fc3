/*
 * Extends the square player page with a search-user entry whose visibility follows the signed-in
 * user's follow count, and with a one-time guide shown over a view delivered through an EventBus
 * ViewEvent. followNum holds the count as last seen: it is read in onViewCreated, snapshotted in
 * onPause, and compared in onResume through hasFollowNumChanged, which decides whether the data
 * fragment reloads. The fragment registers with EventBus in onViewCreated and unregisters in
 * onDestroyView, so events reach it only while its view exists.
 */
package video.perfection.com.playermodule.player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.kg.v1.util.AppPreferences;
import com.kg.v1.util2.PageShowRecorder;
import video.perfection.com.commonbusiness.eventindex.ViewEvent;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;

public class PlayerFragmentForSquareFollow extends PlayerFragmentForSquare implements View.OnClickListener {

    /**
     * Set by the first ViewEvent that carries a view, so later events in this fragment instance
     * never reach showRecommendGuide.
     */
    private boolean guideShown = false;

    private RelativeLayout searchUserLayout;
    private TextView titleView;
    /**
     * Stays -1 until a user with statistics is found, and serves as the baseline that
     * hasFollowNumChanged compares fresh counts against.
     */
    public int followNum = -1;
    private OnSearchUserClickListener searchUserClickListener;

    @Override
    protected int getLayoutId() {
        // The page show recorder is created with the same page code 19 that getPageDef returns.
        playerHelper = new PageShowRecorder(19);
        return R.layout.player_module_fragment_square_play_follow;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onViewCreated(view, savedInstanceState);

        searchUserLayout = view.findViewById(R.id.search_user_layout);
        // Shown first, then possibly hidden again by updateSearchUserVisibility at the end of this
        // method.
        searchUserLayout.setVisibility(View.VISIBLE);

        titleView = view.findViewById(R.id.title);
        // Title text is 1.2 times the 18-size dimension, applied in raw pixels because
        // getDimensionPixelSize has already converted it.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18) * 1.2f);

        searchUserLayout.setOnClickListener(this);

        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getStatistics() != null) {
            followNum = UserManager.getInstance().getUserInfo().getStatistics().getFollowNum();
        }
        updateSearchUserVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getInstance().getUserInfo() != null) {
            // A changed count updates the entry and reloads the list; an unchanged one leaves both
            // as they were.
            if (hasFollowNumChanged(UserManager.getInstance().getUserInfo().getStatistics().getFollowNum())) {
                updateSearchUserVisibility();
                refreshPlayer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (UserManager.getInstance().getUserInfo() != null) {
            // The snapshot taken here is the baseline the next onResume compares against.
            followNum = UserManager.getInstance().getUserInfo().getStatistics().getFollowNum();
        }
    }

    public void updateSearchUserVisibility() {
        if (searchUserLayout != null) {
            // Missing user info, a missing statistics object, or a count of 0 or
            // less, hides the entry. The method does nothing before the view exists.
            if (UserManager.getInstance().getUserInfo() != null &&
                    UserManager.getInstance().getUserInfo().getStatistics() != null &&
                    UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() > 0) {
                searchUserLayout.setVisibility(View.VISIBLE);
            } else {
                searchUserLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Only the search entry is handled, and only for a signed-in user with basic info and a
        // registered listener; otherwise the click does nothing.
        int i = view.getId();
        if (i == R.id.search_user_layout) {
            if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getUserBasic() != null) {
                if (searchUserClickListener != null) {
                    searchUserClickListener.onSearchUserClick();
                }
            }
        }
    }

    public interface OnSearchUserClickListener {
        void onSearchUserClick();
    }

    public void setOnSearchUserClickListener(OnSearchUserClickListener listener) {
        this.searchUserClickListener = listener;
    }

    /**
     * 刷新数据
     */
    public void refreshPlayer() {
        // Reloading needs the data fragment; without one, only the entry visibility is refreshed.
        updateSearchUserVisibility();
        if (dataFragment != null) {
            dataFragment.updatePullRefreshEnabled();
            dataFragment.reloadFromPresenter();
            dataFragment.setHeadUserInfoShown(false);
        }
    }


    /**
     * Stores newFollowNum as the new baseline whenever it returns true, or when the data fragment,
     * adapter or user info is missing; otherwise followNum is left as is. It returns true when the
     * count crosses zero in either direction, or when the count is nonzero and the adapter has a
     * last item. So 0 to 3 gives true, 0 to 0 gives false, and 5 to 5 with items gives true.
     */
    public boolean hasFollowNumChanged(int newFollowNum) {
        if (dataFragment == null || dataFragment.getRecyclerAdapter() == null || UserManager.getInstance().getUserInfo() == null) {
            followNum = newFollowNum;
            return false;
        }
        if ((followNum == 0 && newFollowNum != 0) ||
                (followNum != 0 && newFollowNum == 0) ||
                (followNum != 0 && dataFragment.getRecyclerAdapter().getLastItem() != null)) {
            followNum = newFollowNum;
            return true;
        }
        return false;
    }

    @Override
    public int getPageDef() {
        return 19;
    }

    @Subscribe
    public void onInitSearchTab(ViewEvent viewEvent) {
        // A ViewEvent without a view is ignored and does not use up the one-time flag.
        if (viewEvent.getView() != null) {
            if (!guideShown) {
                guideShown = true;
                showRecommendGuide(viewEvent.getView());
                return;
            } else {
                return;
            }
        }
    }

    private void showRecommendGuide(View view) {
        // The preference is cleared before the guide is shown, so the guide appears at most once
        // while that preference stays stored, even if this fragment is recreated.
        if (AppPreferences.getInstance().getBoolean("RecommendInstall", true) && view != null) {
            AppPreferences.getInstance().putBoolean("RecommendInstall", false);
            // The guide, labelled follow, highlights the given view as a rounded rectangle, and
            // setEverywhereCancelable(false) keeps a tap elsewhere from dismissing it.
            NewbieGuide.with(getActivity())
                    .setLabel("follow")
                    .setShowCounts(1)
                    .alwaysShow(true)
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {

                        }

                        @Override
                        public void onRemoved(Controller controller) {

                        }
                    })
                    .setOnPageChangedListener(new OnPageChangedListener() {
                        @Override
                        public void onPageChanged(int page) {

                        }
                    })
                    .addGuidePage(GuidePage
                            .newInstance()
                            .addHighLight(view, HighLight.Shape.ROUND_RECTANGLE, 40, 0, (RelativeGuide) null)
                            .setEverywhereCancelable(false)
                            .setBackgroundColor(getResources().getColor(R.color.player__color_guide))
                            .setLayoutRes(R.layout.player_view_guide_recommend, new int[]{R.id.tv_know})
                    )
                    .show();
        }


    }
}
