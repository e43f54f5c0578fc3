package video.perfection.com.commonbusiness.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import lab.com.commonview.SimpleCommNavUi;
import video.perfection.com.commonbusiness.R;

/**
 * A page fragment built from a layout: optional ButterKnife binding and EventBus registration, the
 * host's title bar in mNavUi, then initListeners (where subclasses look their views up) and initViews.
 */
public abstract class CommonActivityFragment extends BaseRxFragment {

    protected View mRootView;
    protected SimpleCommNavUi mNavUi;
    /** Set once the first lazy load has been started (see {@link #loadData()}). */
    protected boolean mDataLoaded;
    private Unbinder unbinder;

    /**
     * Loads the page's data. Called once, the first time the page's views exist while it is
     * visible to the user (pager pages: when selected); mDataLoaded is set before the call.
     */
    public void loadData() {
        mDataLoaded = true;
    }

    private void tryLazyLoad() {
        if (mRootView != null && !mDataLoaded && getUserVisibleHint()) {
            mDataLoaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected boolean isButterKnifeEnabled() {
        return false;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected void initViews() {
    }

    protected void initListeners(View rootView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mRootView = inflater.inflate(getLayoutId(), container, false);
        if (isButterKnifeEnabled()) {
            unbinder = ButterKnife.bind(this, mRootView);
        }
        View nav = mRootView.findViewById(R.id.common_nav_ui);
        if (nav == null && getActivity() != null) {
            nav = getActivity().findViewById(R.id.common_nav_ui);
        }
        mNavUi = nav instanceof SimpleCommNavUi ? (SimpleCommNavUi) nav : null;
        initListeners(mRootView);
        initViews();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
        mDataLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
