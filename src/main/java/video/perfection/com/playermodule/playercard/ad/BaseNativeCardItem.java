/*
 * Base card for native ads in the player feed: it fills the shared ad layout from an AdBean and
 * leaves wiring to the ad SDK to subclasses. bindData stores the bean in adData and sets the text
 * fields, the install button and the media size. Only then does it call bindNativeAd, so a
 * subclass works on views that are already filled. setAdState makes the card visible and shows or
 * hides the status area. NativeAdViews looks up the layout's views once in initViews, and both
 * this class and its subclasses use them.
 */
package video.perfection.com.playermodule.playercard.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lab.com.commonview.view.RoundFrameLayout;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playercore.view.VideoViewScaler;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.ad.model.AdBean;
import video.yixia.tv.playcorelib.util.Logger;

public abstract class BaseNativeCardItem extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {
    /**
     * Source-only marker for the argument of setAdState. It declares no values, so it does not
     * restrict which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AdType {
    }

    /**
     * Values taken by setAdState. STATE_DEFAULT matches no case there and leaves the card
     * unchanged.
     */
    public static final int STATE_DEFAULT = 3;
    public static final int STATE_SHOW_STATUS = 2;
    public static final int STATE_HIDE_STATUS = 1;
    protected NativeAdViews adViews;
    protected AdBean adData;
    private String logTag = "CommonAdTag";

    public BaseNativeCardItem(Context context) {
        super(context);
    }

    public BaseNativeCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeCardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        adViews = new NativeAdViews(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_ad_card_view_of_default;
    }

    @Override
    public void onCardClick(View view) {
        if (view.getId() == R.id.iv_menu) {
            CardAdMixer.getInstance().postAdEvent(adData);
        }
    }


    @Override
    protected void bindData(final CardDataItemForPlayer data) {
        // Binding stops without touching any view when the item carries no ad, so a recycled card
        // keeps its previous content.
        if (adViews == null || data == null || data.getAdInfo() == null) return;
        adData = data.getAdInfo();

        adViews.divisionLine.setVisibility(data.isDivisionLineVisible() ? View.VISIBLE : View.INVISIBLE);
        adViews.nameText.setText(adData.getAdvertiserName());
        adViews.titleText.setText(adData.getBody());
        adViews.messageText.setText(adData.getSocialContext());
        adViews.sponsorText.setText(adData.getSponsoredTranslation());
        // The install button is shown only when hasCallToAction is exactly 1; its text is set
        // either way.
        adViews.installButton.setVisibility(adData.getHasCallToAction() == 1 ? View.VISIBLE : View.INVISIBLE);
        adViews.installButton.setText(adData.getCallToAction());
        // The media area is resized only when both dimensions are positive. fitVideoSize returns
        // the width at index 0 and the height at index 1. With a zero or negative size, the
        // container keeps its last layout size.
        if (adData.getWidth() > 0 && adData.getHeight() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adViews.mediaContainer.getLayoutParams();
            int[] widths = VideoViewScaler.fitVideoSize(adData.getWidth(), adData.getHeight());
            layoutParams.width = widths[0];
            layoutParams.height = widths[1];
            adViews.mediaContainer.setLayoutParams(layoutParams);
        }
        // Called last, so the subclass can register views that were already filled above.
        bindNativeAd(data);
    }

    /**
     * @param status {@link BaseNativeCardItem#STATE_DEFAULT},{@link #STATE_HIDE_STATUS},{@link #STATE_SHOW_STATUS},
     */
    protected void setAdState( @AdType int status) {
        // Both handled states also make the whole card visible, which undoes a GONE set elsewhere.
        switch (status) {
            case STATE_HIDE_STATUS:
                setVisibility(VISIBLE);
                adViews.statusContainer.setVisibility(GONE);
                break;
            case STATE_SHOW_STATUS:
                setVisibility(VISIBLE);
                adViews.statusContainer.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public Object dispatchAction(int cmd, Object... args) {
        // Logs each command, then defers to the base card behaviour unchanged.
        Logger.e(logTag, "cmd=" + cmd);
        return super.dispatchAction(cmd, args);
    }

    /**
     * Hook for subclasses to attach the SDK ad object held in data to adViews. It runs only after
     * the guard in bindData has passed.
     */
    protected abstract void bindNativeAd(CardDataItemForPlayer data);

    /**
     * Views of the default native ad layout, looked up once per card. Each id must exist in that
     * layout with the cast type, or the casts fail.
     */
    static class NativeAdViews {
        AdIconView adIconView;
        RoundFrameLayout headFrame;
        TextView nameText;
        TextView sponsorText;
        RelativeLayout nameContainer;
        RelativeLayout choicesContainer;
        RelativeLayout titleContainer;
        ImageView menuButton;
        TextView titleText;
        MediaView mediaView;
        MediaViewWrapperLayout mediaContainer;
        TextView messageText;
        TextView installButton;
        RelativeLayout statusContainer;
        View divisionLine;

        NativeAdViews(View view) {
            this.adIconView = (AdIconView) view.findViewById(R.id.native_ad_icon);
            this.headFrame = (RoundFrameLayout) view.findViewById(R.id.rfl_head);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.sponsorText = (TextView) view.findViewById(R.id.tv_sponsor);
            this.nameContainer = (RelativeLayout) view.findViewById(R.id.rl_name);
            this.choicesContainer = (RelativeLayout) view.findViewById(R.id.rl_choices);
            this.titleContainer = (RelativeLayout) view.findViewById(R.id.ll_title);
            this.menuButton = (ImageView) view.findViewById(R.id.iv_menu);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            this.mediaContainer = (MediaViewWrapperLayout) view.findViewById(R.id.fl_container);
            this.messageText = (TextView) view.findViewById(R.id.tv_msg);
            this.installButton = (TextView) view.findViewById(R.id.tv_btn_install);
            this.statusContainer = (RelativeLayout) view.findViewById(R.id.rl_status_content);
            this.divisionLine = view.findViewById(R.id.division_line);
        }
    }
}
