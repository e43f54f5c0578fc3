/*
 * Holds the base for list fragments that show player cards. The inflated view survives view
 * destruction, and only the ButterKnife binding is released and redone. On the first creation the
 * fragment builds a PlayerCardAdapter from the subclass's event listener and the PlayerCardFactory
 * singleton. It then hands the view to initView and the adapter to onBindAdapter2View, in that
 * order.
 */
package video.perfection.com.playermodule.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import video.perfection.com.commonbusiness.base.BaseLazyLoadFragment;
import video.perfection.com.commonbusiness.card.CardAdapter;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardAdapter;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;

public abstract class BaseRxListFragmentForPlayer extends BaseLazyLoadFragment {

    /**
     * Non-null only while a ButterKnife binding is live. onDestroyView nulls it, which sends the
     * next onCreateView into the rebind branch.
     */
    private Unbinder unbinder;

    /**
     * Kept after onDestroyView, so later onCreateView calls return the same view instance.
     */
    protected View mView;

    protected PlayerCardAdapter mCardAdapter;

    protected abstract @LayoutRes
    int provideLayoutId();

    /**
     * Returning false skips binding entirely, so unbinder stays null and onDestroyView has nothing
     * to release.
     */
    protected boolean useButterKnife() {
        return true;
    }

    /**
     * init views
     */
    protected abstract void initView(View contentView);

    protected abstract CardEventListener<CardDataItemForPlayer, CardEvent> createCardEventListener();

    protected abstract void onBindAdapter2View(CardAdapter<CardDataItemForPlayer, CardEvent> mCardAdapter);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is reused on later calls. Adapter creation, initView and
        // onBindAdapter2View run only on the first one; binding is redone after onDestroyView.
        if (mView == null) {
            // attachToRoot is false because the fragment machinery attaches the returned view to
            // the container itself.
            mView = inflater.inflate(provideLayoutId(), container, false);
            if (useButterKnife()) {
                unbinder = ButterKnife.bind(this, mView);
            }

            mCardAdapter = new PlayerCardAdapter(getContext(), createCardEventListener(), PlayerCardFactory.getInstance());
            initView(mView);
            // Runs after initView, so any views initView prepared already exist when the adapter
            // is handed over.
            onBindAdapter2View(mCardAdapter);
        } else if (useButterKnife() && unbinder == null) {
            unbinder = ButterKnife.bind(this, mView);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field lets the else-if branch in onCreateView detect that binding must
            // be redone.
            unbinder = null;
        }
    }
}
