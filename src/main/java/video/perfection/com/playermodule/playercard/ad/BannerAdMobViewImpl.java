/*
 * Shows a Google Mobile Ads large banner as one card in the player feed and reports its show and
 * click events. initViews creates the AdView and puts it in the banner container. bindData starts
 * a single load and keeps the card collapsed to zero height until the AdListener's onAdLoaded sets
 * adLoaded and expands it. The adLoaded flag and the adData bean are shared between bindData and
 * the listener. Once a load has succeeded, later binds only report a show.
 */
package video.perfection.com.playermodule.playercard.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import lab.com.commonview.view.RoundCoverView;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.ad.model.AdBean;
import video.yixia.tv.playcorelib.util.Logger;

public class BannerAdMobViewImpl extends AbsCardItemView<CardDataItemForPlayer, CardEvent> implements MediaViewWrapperLayout.OnInteractionListener {
    private String logTag = "CommonAdTag";
    protected BannerViews views;
    protected AdBean adData;

    private AdView adView;
    private boolean bannerVisible = true;
    /**
     * Set only by onAdLoaded and never cleared. After a failed load it stays false, so the next
     * bind sends another request.
     */
    private boolean adLoaded = false;

    public BannerAdMobViewImpl(Context context) {
        super(context);
    }

    public BannerAdMobViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdMobViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        views = new BannerViews(this);
        this.adView = new AdView(getContext());
        adView.setAdSize(AdSize.LARGE_BANNER);
        //广告单位ID
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        views.bannerContainer.addView(adView);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_ad_card_view_of_banner;
    }

    @Override
    public void onCardClick(View view) {
        // The menu icon hands the current bean to CardAdMixer; other taps on the card do nothing
        // here.
        if (view.getId() == R.id.iv_menu) {
            CardAdMixer.getInstance().postAdEvent(adData);
        }
    }

    @Override
    protected void bindData(final CardDataItemForPlayer data) {
        // Runs before the other checks, so a recycled card bound before its banner has loaded
        // stays at zero height.
        setBannerVisibility(adLoaded);

        if (views == null || data == null || data.getAdInfo() == null) return;
        // Each bind after a successful load counts as one more show for the bean stored by the
        // first request.
        if(adLoaded) {
            adData.getReporter().onAdShow(adData);
        }

        // A request is sent only when no load is running and none has succeeded. adData is
        // replaced only here, so later binds that carry a different bean keep reporting against
        // the first one.
        if(adView != null && (!adView.isLoading() && !adLoaded)) {
            adView.setAdListener(adListener);
            adData = data.getAdInfo();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            views.mediaContainer.setOnInteractionListener(this);
        }
    }

    /**
     * Collapses the card by setting the root height to 0 rather than hiding it, and restores
     * WRAP_CONTENT to show it again. The root's layout params must be RelativeLayout params or the
     * cast fails.
     */
    private void setBannerVisibility(boolean visibility) {
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) views.rootLayout.getLayoutParams();
        Logger.e(logTag,"setBannerVisibility="+visibility);
        if (views == null) return;
        if(visibility) {
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            bannerVisible = true;
        } else {
            layoutParams.height = 0;
            bannerVisible = false;
        }
        views.rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Callbacks come from the AdView loaded in bindData. onAdFailedToLoad only logs, which leaves
     * adLoaded false and the card collapsed.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adLoaded = true;
            if(views != null) {
                views.loadingView.setVisibility(View.GONE);
            }
            setBannerVisibility(true);
        }



        // Opening the ad counts as a click on the stored bean; nothing is reported while adData is
        // still null.
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(null != adData) {
                adData.getReporter().onAdClick(adData);
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            Logger.e(logTag,"onAdFailedToLoad="+i);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            views.loadingView.setVisibility(View.GONE);
            if(null != adData) {
                adData.getReporter().onAdClose(adData);
            }
        }
    };

    @Override
    public void onContainerTap() {

    }

    /**
     * Holds the views found in the banner layout; each id must exist there with the cast type.
     */
    static class BannerViews {
        FrameLayout bannerContainer;
        MediaViewWrapperLayout mediaContainer;
        FrameLayout rootLayout;
        RoundCoverView loadingView;

        BannerViews(View view) {
            bannerContainer = (FrameLayout) view.findViewById(R.id.fl_banner);
            loadingView = (RoundCoverView) view.findViewById(R.id.view_loading);
            mediaContainer = (MediaViewWrapperLayout) view.findViewById(R.id.fl_container);
            rootLayout = (FrameLayout) view.findViewById(R.id.fl_root);
        }
    }
}
