/*
 * Card view for a video whose basic info marks it region-limited or deleted. initViews builds a
 * PlayerCardViewHolder and keeps references to its child views under local names. bindData then
 * binds the card's effective video: it writes the author name and the status message and sets the
 * visibility of the subscribe and operation areas. onUiChanged switches the spacing and the footer
 * according to the ui source. Clicks, click types and dispatched actions are all forwarded to the
 * holder.
 */
package video.perfection.com.playermodule.playercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.FriendCardOperationView;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.utils.SpannableUtils;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import com.kg.v1.text.TitleUtils;

public class CardReginOrShowLimitImpl extends ICardItemViewForPlayer implements ClickTypeListener {
    protected static final String TAG = "CardReginOrShowLimitImpl";

    protected PlayerCardViewHolder presenter;

    protected KdVideoItem video;

    protected Space topSpace;
    protected Space bottomSpace;
    protected View divider;

    protected TextView userNameView;
    protected TextView summaryView;

    protected TextView statusText;
    protected ImageView badgeView;
    protected SubscribeFriendCombinationView subscribeView;
    protected FriendCardOperationView operationView;
    protected View footerView;

    public CardReginOrShowLimitImpl(Context context) {
        super(context);
    }

    public CardReginOrShowLimitImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardReginOrShowLimitImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_limit_card_view;
    }

    @Override
    protected void initViews() {
        // Created in initViews with the item held at that moment; bindData rebinds it through
        // presenter.bind for each new item.
        presenter = new PlayerCardViewHolder(getCardDataItem(), this);
        summaryView = presenter.addTimeText;
        footerView = presenter.infoLayout;
        userNameView = presenter.userNameText;
        operationView = presenter.baseInfoLayout;
        subscribeView = presenter.userInfoArea;
        statusText = presenter.titleDeleteTx;
        badgeView = presenter.titleDeleteImg;
        topSpace = presenter.bottomSpace;
        bottomSpace = presenter.topSpace;
        divider = presenter.dislikeImage;
    }

    @Override
    public void onCardClick(View view) {
        presenter.onClick(view);
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardDataItem) {
        video = cardDataItem.getEffectiveVideo();
        // Without a video the method returns before touching any view, so the card keeps whatever
        // the previous bind left.
        if (video == null) {
            return;
        }
        presenter.bind(getCardDataItem(), this);

        updateUiFromSource(video.getStatisticFromSource());

        summaryView.setVisibility(View.GONE);

        UserBasic userBasic = video.getUserBasic();
        if (userBasic != null) {
            CharSequence title;
            // Selected cards get the name wrapped by SpannableUtils.buildTag and other cards get
            // the plain name; without a user, the name view is left unchanged.
            if (cardDataItem.isSelected()) {
                title = SpannableUtils.buildTag(getContext(), userBasic.getUserName());
            } else {
                title = userBasic.getUserName();
            }
            userNameView.setText(title);
        }

        //判断地区限制，先判断
        if (video.getBasic().isRegionLimit()) {
            // The region limit wins over deletion when both flags are set. With neither flag set,
            // the status text and badge are not written at all.
            statusText.setText(R.string.friend_article_region_limit);
            badgeView.setVisibility(View.GONE);
        } else if (video.getBasic().isDeleted()) {
            statusText.setText(R.string.friend_article_delete);
            badgeView.setVisibility(View.GONE);
        }

        if (subscribeView != null) {
            subscribeView.setData(video, this);
            // Shown only when init() reports a special ui source type.
            subscribeView.setVisibility(init() ? View.VISIBLE : View.GONE);
        }

        if (operationView != null) {
            operationView.setData(video, cardDataItem.isDivisionLineVisible(), this);
            // The operation area appears only when the ui source is exactly 10 and the video has
            // basic info that is not marked deleted.
            operationView.setVisibility(getUiFromSource() == 10
                    && video.getBasic() != null && !video.getBasic().isDeleted() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onUiChanged(int uiSource) {

        // Special types show topSpace and hide bottomSpace and the footer; any other type does the
        // opposite.
        boolean fullItem = TitleUtils.isSpecialType(uiSource);

        if (topSpace != null) {
            topSpace.setVisibility(fullItem ? View.VISIBLE : View.GONE);
        }
        if (bottomSpace != null) {
            bottomSpace.setVisibility(fullItem ? View.GONE : View.VISIBLE);
        }
        footerView.setVisibility(fullItem ? View.GONE : View.VISIBLE);
    }

    /**
     * Same test as onUiChanged, applied to the stored ui source.
     */
    protected boolean init() {
        return TitleUtils.isSpecialType(getUiFromSource());
    }

    /**
     * No events are handled here; callers always get null.
     */
    @Override
    public Object handleEvent(int action, Object... args) {
        return null;
    }

    @Override
    public void onClickType(int mClickType) {
        // The stick-top statistic is updated before the click type reaches the holder.
        StatisticsManager.updateStickTop(getCardDataItem());

        presenter.onClickType(mClickType);
    }

    @Override
    public Object dispatchAction(int action, Object... args) {
        // Unlike handleEvent, actions go to the holder, and the holder's result is returned.
        return presenter.handleEvent(action,args);
    }

}
