/*
 * Base card view for a feed of followed users, showing one video or article item. initViews must
 * run before bindData, because it builds the PlayerCardViewHolder that supplies the shared
 * subviews, binds this card and handles clicks, events and click types. bindData then shows or
 * hides the title, time, user name, comment button, subscribe area, operation bar and featured
 * comments, mostly according to the UI source type. A click goes to the holder first. Only if the
 * holder does not consume it does this class raise events for media type 5 or 1. Subclasses supply
 * the layout.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Space;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kg.v1.text.TitleUtils;
import com.kg.v1.util.AppConfig;

import java.lang.reflect.Type;
import java.util.List;

import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment.FeaturedCommentContainerView;
import video.perfection.com.playermodule.friends.callback.FriendCardBinder;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.FriendCardOperationView;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.utils.SpannableUtils;
import video.perfection.com.playermodule.news.utils.NewsCardUtils;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardViewHolder;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * FriendsBasePlayCardViewImpl 关注视频的基础卡片
 *
 */
public abstract class FriendsBasePlayCardViewImpl extends AbsPlayerCardItemView
        implements FriendCardBinder, ClickTypeListener {
    private static final String TAG = "FriendsBasePlayCardViewImpl";
    protected View contentArea, newsAreaContainer;
    protected TextView timeView, titleView, userNameView;
    protected KdVideoItem videoItem;
    protected FriendCardOperationView operationView;
    protected View bottomLine;
    protected FeaturedCommentContainerView featuredCommentView;
    /**
     * Gates the lazy creation of the featured comment view in bindData. When false, no featured
     * comment view is ever inflated or found by this class.
     */
    protected boolean featuredCommentEnabled = true;
    protected View commentButton;
    protected Space bottomSpace;
    protected int defaultLines = 4;
    protected SubscribeFriendCombinationView subscribeView;
    /**
     * Raw config value, read once in initViews. It is expected to be a JSON array of category IDs
     * as strings.
     */
    private String hiddenCateIds;
    /**
     * Current navigation ID from config. Zero means there is no navigation to match, so the time
     * label is never hidden.
     */
    private int navId;
    protected PlayerCardViewHolder cardHelper;

    public FriendsBasePlayCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBasePlayCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBasePlayCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The holder is created here, so every later call that goes through cardHelper depends on
        // initViews having run.
        cardHelper = new PlayerCardViewHolder(getCardDataItem(), this);

        commentButton = cardHelper.dislikeImage;
        timeView = cardHelper.addTimeText;
        contentArea = cardHelper.infoLayout;
        userNameView = cardHelper.userNameText;
        operationView = cardHelper.baseInfoLayout;
        subscribeView = cardHelper.userInfoArea;
        bottomLine = findViewById(R.id.news_bottom_line);
        titleView = (TextView) findViewById(R.id.news_title_tx);
        newsAreaContainer = findViewById(R.id.news_area_container);
        bottomSpace = (Space) findViewById(R.id.friend_base_info_layout_bottom_space);

        titleView.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        setOnClickListener(this);

        if (operationView != null) {
            operationView.setOnClickListener(this);
        }

        if (subscribeView != null) {
            subscribeView.setOnClickListener(this);
        }

        //满足条件隐藏时间
        hiddenCateIds = AppConfig.getInstance().getString("hideDateCateIds", "");
        navId = AppConfig.getInstance().getInt("navId", 0);
        // An empty config always shows the time. A non-empty list with a non-zero navId hides the
        // time only on a match: with "[\"3\",\"7\"]" and navId 7, the second entry parses to 7 and
        // the label goes GONE. Otherwise the visibility is left as the layout set it.
        if ("".equals(hiddenCateIds)) {
            timeView.setVisibility(View.VISIBLE);
        } else if (navId != 0) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> hiddenCateIdList = ApiClientFactory.getGson().fromJson(hiddenCateIds, type);
            for (int i = 0; i < hiddenCateIdList.size(); i++) {
                if (navId == Integer.parseInt(hiddenCateIdList.get(i))) {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 要对此卡片做可见设置
        if (bottomSpace != null) {
            // Uses the same special-type test as isSimpleUi, so simple-UI cards drop the bottom
            // spacer. It is re-evaluated on every window visibility change.
            bottomSpace.setVisibility(TitleUtils.isSpecialType(getUiFromSource()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        // With no effective video the method returns before touching any view, so a reused view
        // keeps whatever was bound to it before.
        videoItem = data.getEffectiveVideo();
        if (videoItem == null) {
            return;
        }
        cardHelper.bind(getCardDataItem(), this);
        updateUiFromSource(videoItem.getStatisticFromSource());
        BbMediaBasic basic = videoItem.getBasic();

        if (Logger.isDebug()) {
            Logger.debug(TAG, "title = " + (basic != null ? basic.getTitle() : "") + "isDivisionLine() =" + data.isDivisionLineVisible());
        }

        // Only a positive selected index shows the divider. Zero or below uses INVISIBLE, which
        // keeps the line's space in the layout.
        if (data.getSelectedIndex() > 0) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.INVISIBLE);
        }

        if (basic != null) {
            titleView.setText(basic.getTitle());
            titleView.setVisibility(View.VISIBLE);
            // The text is set first and then hidden when empty, so a null or "" title collapses
            // the view.
            if (TextUtils.isEmpty(basic.getTitle())) {
                titleView.setVisibility(View.GONE);
            }

            // 刷新日期
            timeView.setText(basic.getAddTime());

        } else {
            titleView.setVisibility(View.GONE);
        }

        UserBasic userBasic = videoItem.getUserBasic();
        if (userBasic != null) {
            // Selected cards get the name wrapped by SpannableUtils.buildTag. Unselected cards get
            // the plain name. With no user the previous text stays.
            userNameView.setText(data.isSelected() ? SpannableUtils.buildTag(getContext(), userBasic.getUserName())
                    : userBasic.getUserName());
        }

        // The comment button appears only for news UI types on cards that are not selected.
        if (NewsCardUtils.isNewsUiType(getUiFromSource()) && !data.isSelected()) {
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
        }

        if (contentArea != null) {
            // The content area is shown only when the card is neither simple UI nor a followed
            // head user.
            contentArea.setVisibility(!isSimpleUi() && !isFollowedHeadUser() ? View.VISIBLE : View.GONE);
        }

        if (subscribeView != null) {
            subscribeView.setData(videoItem, this);
            // The subscribe area shows for simple UI, for UI type 32, or for source 19 when the
            // current user follows nobody (follow count 0 or less). The branch then adjusts the
            // margins so the news area sits flush with the subscribe area, or is padded by
            // margin_15 when the subscribe area is hidden.
            if (isSimpleUi() || isUiType32() || (getUiFromSource() == 19 && UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() <= 0)) {
                subscribeView.setVisibility(View.VISIBLE);
                if (newsAreaContainer != null) {
                    ViewGroup.MarginLayoutParams mNewsAreaLP = (ViewGroup.MarginLayoutParams) newsAreaContainer.getLayoutParams();
                    ViewGroup.MarginLayoutParams mSubscribeLP = (ViewGroup.MarginLayoutParams) subscribeView.getLayoutParams();
                    mNewsAreaLP.topMargin = 0;
                    mSubscribeLP.topMargin = 0;
                }
            } else {
                subscribeView.setVisibility(View.GONE);
                if (newsAreaContainer != null) {
                    ViewGroup.MarginLayoutParams mNewsAreaLP = (ViewGroup.MarginLayoutParams) newsAreaContainer.getLayoutParams();
                    ViewGroup.MarginLayoutParams mSubscribeLP = (ViewGroup.MarginLayoutParams) subscribeView.getLayoutParams();
                    int margin = (int) getContext().getResources().getDimension(R.dimen.margin_15);
                    mNewsAreaLP.topMargin = margin;
                    mSubscribeLP.topMargin = margin;
                    mNewsAreaLP.bottomMargin = margin;
                }

            }
        }
        if (operationView != null) {
            operationView.setData(videoItem, data.isDivisionLineVisible(), this);
            // The operation bar is visible only for simple UI, although it is always given the new
            // data.
            operationView.setVisibility(isSimpleUi() ? View.VISIBLE : View.GONE);
        }

        // Content counts as available only with a basic record that is neither deleted nor
        // region-limited. This test gates both binding and showing featured comments.
        boolean isContentAvailable = videoItem.getBasic() != null
                && !videoItem.getBasic().isDeleted()
                && !videoItem.getBasic().isRegionLimit();

        // The featured comment view is resolved at most once per card. The ViewStub is inflated on
        // first need, or the view is cast if it is already inflated, and the result is cached.
        // Later binds skip the lookup.
        if (videoItem.containsFeaturedComment() && featuredCommentEnabled
                && isContentAvailable && featuredCommentView == null) {
            View featuredContainer = findViewById(R.id.player_featured_comment_layout);
            if (featuredContainer instanceof ViewStub) {
                featuredCommentView = (FeaturedCommentContainerView) ((ViewStub) featuredContainer).inflate();
            } else if (featuredContainer instanceof FeaturedCommentContainerView) {
                featuredCommentView = (FeaturedCommentContainerView) featuredContainer;
            }
        }
        // With available content the cached view is rebound. Otherwise it is hidden, so a reused
        // card never shows comments from a deleted or restricted item.
        if (featuredCommentView != null && isContentAvailable) {
            featuredCommentView.bindVideoItem(this, videoItem);
        } else if (featuredCommentView != null) {
            featuredCommentView.setVisibility(View.GONE);
        }

        applyTextColor(data, titleView);
        showDebugInfo(videoItem, null);
    }

    /**
     * Gives the bottom edge of the subscribe area in parent coordinates (top plus height). It is
     * meaningful only after layout.
     */
    public int getTitleHeight() {
        return subscribeView.getHeight() + subscribeView.getTop();
    }

    @Override
    protected int getLayoutResourceId() {
        // Zero here; concrete subclasses return their own layout.
        return 0;
    }

    protected boolean isSimpleUi() {
        return TitleUtils.isSpecialType(getUiFromSource());
    }

    protected boolean isUiType32() {
        return getUiFromSource() == 32;
    }

    @Override
    public void onCardClick(final View v) {
        // The holder gets the first chance at the click. Returning true there ends handling here.
        if (cardHelper != null && cardHelper.handleClick(v)) {
            return;
        }
        // The click proceeds only with an effective video that either has no basic record or one
        // that is neither deleted nor region-limited.
        if (getCardDataItem().getEffectiveVideo() != null
                && (getCardDataItem().getEffectiveVideo().getBasic() == null
                || (!getCardDataItem().getEffectiveVideo().getBasic().isDeleted()
                && !getCardDataItem().getEffectiveVideo().getBasic().isRegionLimit()))) {
            // Media type 5 reports a client click, then raises event 30. Its arg2 is 1 when the
            // comment text was tapped and 0 otherwise, and its extra is the card position. The
            // title is then marked as read. Media type 1 marks the title read and sends event 21.
            // Other types do nothing.
            if (getCardDataItem().getEffectiveVideo().getMediaType() == 5) {
                StatisticsManager.reportInfoClientClick(getCardDataItem().getEffectiveVideo().getCardUiType(),
                        getCardDataItem().getEffectiveVideo().getStatisticFromSource(),
                        getCardDataItem().getEffectiveVideo().getChannelId(),
                        getCardDataItem().getEffectiveVideo().getMediaId()
                );
                CardEvent event = new CardEvent(30);
                event.setCardView(this);
                event.setArg2(v != null && v.getId() == R.id.friend_comment_tx ? 1 : 0);
                event.setExtra(cardData.getPosition());
                setPresenter(event);
                setUpReadHistoryForce(titleView);
            } else if (getCardDataItem().getEffectiveVideo().getMediaType() == 1) {
                setUpReadHistoryForce(titleView);
                sendEvent(21);
            }
        }
    }

    @Override
    public Object dispatchAction(int what, Object... extras) {
        // Once initViews has built the holder, every action goes to it. The superclass handles
        // actions only before that.
        if (cardHelper != null) {
            return cardHelper.handleEvent(what, extras);
        } else {
            return super.dispatchAction(what, extras);
        }
    }

    @Override
    protected void sendEvent(int clickType) {
        // Wraps the click type in a bare CardEvent. Calling super.setPresenter skips any
        // setPresenter override in subclasses.
        super.setPresenter(new CardEvent(clickType));
    }

    @Override
    public void onClickType(int clickType) {
        if (cardHelper != null) {
            // Does nothing before initViews has created the holder.
            cardHelper.onClickType(clickType);
        }
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public ViewGroup handleSquareCommand(int extraId) {
        return null;
    }

    @Override
    public Object handleEvent(int extraId, Object... customParams) {
        return null;
    }
}
