/*
 * Binds a native ad from the Facebook ads SDK, held in the item's AdBean, to the default native
 * card, and turns its touches and impressions into reporter events. bindNativeAd does one of three
 * things: it clears the card when the bean has no ad, swaps in a fresh bean when the ad is
 * invalidated, or registers the card's views with the ad. adData2 holds the bean bound last. The
 * next bind uses it to unregister the previous ad's views, and the touch, tap and impression
 * callbacks report against it.
 */
package video.perfection.com.playermodule.playercard.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.ad.model.AdBean;
import video.yixia.tv.playcorelib.util.Logger;

public class NativeFacebookViewImpl extends BaseNativeCardItem implements View.OnTouchListener, NativeAdListener,MediaViewWrapperLayout.OnInteractionListener {
    private String logTag = "CommonAdTag";
    private AdBean adData2;

    public NativeFacebookViewImpl(Context context) {
        super(context);
    }

    public NativeFacebookViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeFacebookViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void bindNativeAd(CardDataItemForPlayer data) {
        // Kept so the old ad's views can be released when this recycled card now gets an item
        // without an ad.
        AdBean previous = adData2;
         adData2 = data.getAdInfo();
        // With no ad to show, the listeners are detached, so taps on this card stop reporting
        // against the old bean.
        if (adData2 == null || adData2.getNativeAd() == null) {
            if (previous != null && previous.getNativeAd() != null) {
                ((NativeAd) previous.getNativeAd()).unregisterView();
            }
            adViews.mediaContainer.setOnInteractionListener(null);
            adViews.adIconView.setOnTouchListener(null);
            adViews.installButton.setOnTouchListener(null);
            setAdState(STATE_SHOW_STATUS);
            return;
        }

        NativeAd nativeAd = (NativeAd) adData2.getNativeAd();
        // An invalidated ad is replaced in the item by a fresh bean of the same source from
        // FacebookAdLoader, and the card is hidden. The replacement takes effect the next time
        // this item is bound.
        if (nativeAd.isAdInvalidated()) { //广告已经失效
            Logger.e(logTag,"该广告已经失效");
            AdBean bean = FacebookAdLoader.getInstance().createAdBean(adData2.getSource());
            data.setAdInfo(bean);
            setVisibility(GONE);
        } else {
            Logger.e(logTag,"广告未失效！");
            // Unregistering first drops any views an earlier bind attached to this ad before they
            // are registered again below.
            nativeAd.unregisterView();
            nativeAd.setAdListener(this);
            if (nativeAd.getAdViewAttributes() != null) {
                nativeAd.getAdViewAttributes().setAutoplay(false);
            }
            setVisibility(VISIBLE);
            setAdState(STATE_SHOW_STATUS);
            adViews.menuButton.setOnClickListener(this);
            // Add adChoices icon
            adViews.choicesContainer.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            // Because the container was emptied just above, rebinding does not stack a second
            // AdChoices icon.
            adViews.choicesContainer.addView(adChoicesView, 0);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adViews.adIconView);
            clickableViews.add(adViews.mediaView);
            clickableViews.add(adViews.installButton);
            // The status container is passed as the ad's root view; only the icon, the media view
            // and the install button are clickable.
            nativeAd.registerViewForInteraction(adViews.statusContainer, adViews.mediaView, adViews.adIconView, clickableViews);
            adViews.mediaContainer.setOnInteractionListener(this);
            adViews.adIconView.setOnTouchListener(this);
            adViews.installButton.setOnTouchListener(this);
            adData2.getReporter().onAdShow(adData2);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A click is reported on ACTION_DOWN of the install button or the icon only. Returning
        // false leaves the event to the SDK's own click handling.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                && (view.getId() == R.id.tv_btn_install || view.getId() == R.id.native_ad_icon)) {
            adData2.getReporter().onAdClick(adData2);
        }
        return false;
    }


    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if(adData2 != null) {
            adData2.getReporter().onAdClose(adData2);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * 点击媒体封面层
     */
    @Override
    public void onContainerTap() {
        adData2.getReporter().onAdClick(adData2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.e(logTag,"onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.e(logTag,"onDetachedFromWindow");
    }
}
