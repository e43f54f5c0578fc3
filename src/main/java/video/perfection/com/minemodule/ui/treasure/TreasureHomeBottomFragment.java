/*
 * Shows a two-column grid of treasure items and keeps it in step with the presenter and with
 * event-bus updates. initViews creates the adapter and the TreasureBottomPresenter, then asks for
 * the first page. The presenter answers through showItems, appendItems and showItem. loadMore asks
 * it for later pages. UpdateTreasureInfo reconciles a single changed item by media id: it removes,
 * replaces or reloads that item. The type read from the arguments decides whether the first load
 * is delayed and which removal rule applies. The presenter only exists once initViews has run, so
 * loadMore and event handling depend on that order.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.kg.v1.util.AppConfig;
import com.smart.video.webview.PvWebViewActivity;

import java.util.List;

import lab.com.commonview.view.CustomViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.lib.net.http.json.JsonParser;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;
import video.perfection.com.minemodule.adapter.TreasureItemAdapter2;
import video.perfection.com.minemodule.event.TreasureInfoEvent;
import video.perfection.com.minemodule.mvp.TreasureBottomContract;
import video.perfection.com.minemodule.mvp.TreasureBottomPresenter;

/**
 * 首页底部列表
 */
public class TreasureHomeBottomFragment extends CommonActivityFragment implements TreasureItemAdapter2.ItemClickListener, TreasureBottomContract.TreasureBottomView {
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String keyType = "key_type";

    @BindView(R2.id.recycler_view) RecyclerView recyclerView;
    @BindView(R2.id.refresh_footer_view) ScrollRefreshFooterView footerView;

    /**
     * Assigned from outside before initViews runs; when present, the root view is registered with
     * it at the position equal to type.
     */
    public CustomViewPager viewPager;

    private TreasureItemAdapter2 adapter;

    /**
     * Stays 0 when there are no arguments, and becomes -1 when the bundle lacks the key. A value
     * of 1 delays the first load and removes items once daily inventory reaches 0.
     */
    public int type;

    /**
     * Created in initViews; loadMore and UpdateTreasureInfo dereference it, so they rely on
     * initViews having run.
     */
    private TreasureBottomPresenter presenter;

    /**
     * Creating the fragment through arguments rather than a constructor parameter keeps the type
     * in the Bundle that onCreate reads.
     */
    public static TreasureHomeBottomFragment newInstance(int type) {
        TreasureHomeBottomFragment fragment = new TreasureHomeBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(keyType, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(keyType, -1);
        }
        Log.i("BottomFragment", "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("BottomFragment", "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_treasure_bottom;
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        if (viewPager != null) {
            // Lets the pager map page index type to this fragment's root view.
            viewPager.setViewForPosition(mRootView, type);
        }
        adapter = new TreasureItemAdapter2(getContext(), R.layout.item_treasure_home_bottom);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The list does not drive its own paging here; loadMore is public and must be called from
        // outside.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Kept hidden until the first showItems or appendItems call shows it.
        footerView.hide();
        adapter.setListener(this);
        // The fragment is passed as both of the first two arguments; the presenter reports back
        // through the TreasureBottomView methods below.
        presenter = new TreasureBottomPresenter(this, this, type);
        // Registers the presenter with the base fragment before any load starts.
        addPresenter(presenter);
        // For type 1, the first page is requested 1000 ms later on the looper of the thread
        // running initViews. Other types load immediately.
        if (type == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadFirstPage();
                }
            }, 1000);
        } else {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    public void loadMore() {
        // No request is made once the footer reports the end, or before the inherited mDataLoaded
        // flag is set.
        if (!footerView.isEndReached() && mDataLoaded) {
            presenter.loadNextPage();
        }
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    @Override
    public void onItemClick(int position, TreasureItemBean bean) {
        // A missing config value yields the empty default, and then a click neither reports nor
        // navigates.
        String pResult = AppConfig.getInstance().getString("pOneGameJumpUrl", "");

        if (!TextUtils.isEmpty(pResult)) {
            StatisticsManager.reportHomepageGoodsClick(bean.getPhaseInfo().getMedia().getMediaId());
            // The target URL is the configured prefix with the phase string appended. For example,
            // prefix "p=" and phase "1024" give "p=1024".
            PvWebViewActivity.startWithSwipeBack(getActivity(), pResult + bean.getPhaseInfo().getPhaseDetail().getPhaseStr(), false, false);
        }
    }

    @Override
    public void showItems(List<TreasureItemBean> beanList) {
        // An empty or null first page leaves the adapter's current items untouched and only passes
        // 0 to the footer's end state.
        if (beanList == null || beanList.size() == 0) {
            footerView.show();
            footerView.updateEndState(0);
        } else {
            adapter.setItems(beanList);
            footerView.show();
            // The footer receives the size of this page, not the total list size.
            footerView.updateEndState(beanList.size());
        }
    }

    @Override
    public void appendItems(List<TreasureItemBean> beanList) {
        if (beanList == null || beanList.size() == 0) {
            footerView.show();
            footerView.updateEndState(0);
        } else {
            // Later pages are appended after the existing items rather than replacing them.
            adapter.addItems(beanList);
            footerView.show();
            footerView.updateEndState(beanList.size());
        }
    }

    /**
     * Runs on the main thread, so it can change the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTreasureInfo(TreasureInfoEvent event) {
        // Events without a JSON payload are ignored.
        if (TextUtils.isEmpty(event.getJson())) {
            return;
        }
        TreasureItemBean bean = JsonParser.getInstance().fromJson(event.getJson(), TreasureItemBean.class);
        // The numeric phase is filled from the phase string, so a string that is not a number
        // makes parseLong throw.
        bean.getPhaseInfo().getPhaseDetail().setPhase(Long.parseLong(bean.getPhaseInfo().getPhaseDetail().getPhaseStr()));
        int index = -1;
        // Finds the first item with the same media id, skipping null entries; index stays -1 when
        // none matches.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            TreasureItemBean treasureItemBean = adapter.getItems().get(i);
            if (treasureItemBean != null && TextUtils.equals(bean.getPhaseInfo().getMedia().getMediaId(), treasureItemBean.getPhaseInfo().getMedia().getMediaId())) {
                index = i;
                break;
            }
        }
        // A matching item is removed when type is 1 and daily inventory is 0, or when phase status
        // is 3 or rule status is 0. It is replaced when daily inventory is 0. Otherwise it is
        // reloaded through the presenter. For example, type 2 with status 1, rule status 1 and
        // inventory 5 leads to loadMediaItem.
        if (index != -1) {
            if (type == 1 && bean.getDaily_inventory() == 0) {
                adapter.getItems().remove(index);
            } else {
                if (bean.getPhaseInfo().getPhaseDetail().getStatus() == 3 || bean.getRuleStatus() == 0) {
                    adapter.getItems().remove(index);
                } else {
                    if (bean.getDaily_inventory() == 0) {
                        adapter.getItems().set(index, bean);
                    } else {
                        // the list is refreshed once the presenter delivers the reloaded item
                        presenter.loadMediaItem(bean.getPhaseInfo().getMedia().getMediaId());
                        return;
                    }
                }
            }
            // Reached only after a removal or replacement; the reload path returns early and
            // leaves notification to showItem.
            adapter.notifyDataChanged();
        }
    }


    /**
     * Replaces the matching item with the reloaded one and notifies the adapter. An item whose
     * media id is no longer in the list is dropped rather than added.
     */
    @Override
    public void showItem(TreasureItemBean bean) {
        int index = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            TreasureItemBean treasureItemBean = adapter.getItems().get(i);
            if (treasureItemBean != null && TextUtils.equals(bean.getPhaseInfo().getMedia().getMediaId(), treasureItemBean.getPhaseInfo().getMedia().getMediaId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            adapter.getItems().set(index, bean);
            adapter.notifyDataChanged();
        }
    }
}
