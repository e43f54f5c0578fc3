/*
 * Binds one feed card for a media item: a user row, a title that can expand or collapse, a notice
 * that replaces the title for deleted or region-limited items, an operation bar and optional
 * featured comments. initViews looks up the views and makes the card their click listener, and
 * bindData then fills them from the card data's effective KdVideoItem. Clicks and operation-bar
 * callbacks become CardEvents for setPresenter, and follow and favorite changes are first written
 * to the item itself so the next bind shows them. dispatchAction lets callers push changes in,
 * while active, commentEnabled and clickMode carry state between these paths.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.text.TitleUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import video.perfection.com.commonbusiness.eventindex.DeleteVideoEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaStat;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment.FeaturedCommentContainerView;
import video.perfection.com.playermodule.friends.callback.FriendCardBinder;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.FriendCardOperationView;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;

/**
 * The card passes itself to the user row and the operation bar in bindData, and onClickType
 * handles the typed clicks it receives through ClickTypeListener.
 */
public abstract class FriendsBaseCardViewImpl extends ICardItemViewForPlayer
        implements FriendCardBinder,ClickTypeListener {

    protected SubscribeFriendCombinationView subscribeCombinationView;
    protected FriendCardOperationView operationView;
    protected FeaturedCommentContainerView featuredCommentContainer;
    protected View divisionLine;
    protected TextView articleTitleText;
    protected TextView articleTitleMoreText;
    protected TextView articleDeleteText;
    protected View rootClickView;
    protected View bottomLine;
    protected CheckBox checkBox;
    protected LinearLayout areaContainer;
    /**
     * This view may be absent from the layout, so initViews and bindData skip it when it is null;
     * it is shown only for media type 1.
     */
    protected ImageView previewPlayImg;
    /**
     * Set to false by action 17 at the same time as commentEnabled.
     */
    protected boolean active = true;
    /**
     * When false, featured comments are not set up on new binds and handleMediaClick ignores taps;
     * action 17 clears it and nothing here sets it back.
     */
    protected boolean commentEnabled = true;
    /**
     * Passed as arg1 of event 29 in handleMediaClick; it starts at 4, and the covers subclass sets
     * 3 for a cover tap and 4 for a tap on empty grid space.
     */
    protected int clickMode = 4;

    public FriendsBaseCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBaseCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBaseCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        bottomLine = findViewById(R.id.friend_bottom_line);
        articleTitleText = (TextView) findViewById(R.id.friend_article_title_tx);
        articleTitleMoreText = (TextView) findViewById(R.id.friend_article_title_more_tx);
        articleDeleteText = (TextView) findViewById(R.id.friend_article_delete_tx);
        areaContainer = (LinearLayout) findViewById(R.id.friend_area_container);
        divisionLine = findViewById(R.id.division_line);
        subscribeCombinationView = (SubscribeFriendCombinationView) this.findViewById(R.id.friend_user_info_area);
        operationView = (FriendCardOperationView) findViewById(R.id.friend_base_info_layout);
        previewPlayImg = (ImageView) this.findViewById(R.id.friend_ui_preview_play_img);
        if (previewPlayImg != null) {
            // Kept hidden until bindData knows the media type.
            previewPlayImg.setVisibility(View.GONE);
            previewPlayImg.setOnClickListener(this);
        }

        operationView.setOnClickListener(this);
        subscribeCombinationView.setOnClickListener(this);

        rootClickView = this;
        articleTitleText.setOnClickListener(this);
        if (articleTitleMoreText != null) {
            articleTitleMoreText.setOnClickListener(this);
        }
        this.setOnClickListener(this);
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardData) {
        // The divider shows only for a selected index above 0; INVISIBLE rather than GONE keeps
        // its space, so the card height is the same for index 0 and 1.
        divisionLine.setVisibility(cardData.getSelectedIndex() > 0 ? View.VISIBLE : View.INVISIBLE);
        final KdVideoItem item = cardData.getEffectiveVideo();
        // With no effective video only the divider is updated, and every other view keeps whatever
        // the previous bind put there.
        if (item == null) {
            return;
        }
        // Stores the item's source so that getUiFromSource below can compare it with 40.
        updateUiFromSource(item.getStatisticFromSource());
        BbMediaBasic bbMediaBasic = item.getBasic();
        if (bbMediaBasic != null
                && (bbMediaBasic.isRegionLimit() || bbMediaBasic.isDeleted())) {

            // If both flags are set the second setText wins, so an item that is both deleted and
            // region-limited shows the deleted text.
            if (bbMediaBasic.isRegionLimit()) {
                articleDeleteText.setText(R.string.friend_article_region_limit);
            }
            if (bbMediaBasic.isDeleted()) {
                articleDeleteText.setText(R.string.friend_article_delete);
            }
            articleDeleteText.setVisibility(View.VISIBLE);
            articleTitleText.setVisibility(View.GONE);
            articleTitleMoreText.setVisibility(View.GONE);

        } else {
            articleDeleteText.setVisibility(View.GONE);
            if (bbMediaBasic != null && !TextUtils.isEmpty(bbMediaBasic.getTitle())) {
                articleTitleText.setVisibility(View.VISIBLE);
                articleTitleText.setText(bbMediaBasic.getTitle());
                // For source 40 the line limit and the more/close label are not touched, so they
                // keep the state from the earlier bind.
                if (getUiFromSource() != 40) {
                    // The expansion state lives on the item, so rebinding the same item restores
                    // it. Example: with a limit of 6, a title counting 8 lines is clipped to 6 and
                    // shows the more label, while one counting 5 lines hides the label.
                    if (item.isTitleExpandAll()) {
                        articleTitleText.setMaxLines(Integer.MAX_VALUE);
                        articleTitleMoreText.setText(R.string.friend_article_title_close);
                        articleTitleMoreText.setVisibility(View.VISIBLE);
                    } else {
                        articleTitleText.setMaxLines(maxTitleLines(item));
                        if (TitleUtils.countLines(articleTitleText,
                                bbMediaBasic.getTitle()) > maxTitleLines(item)) {
                            articleTitleMoreText.setText(R.string.friend_article_title_more);
                            articleTitleMoreText.setVisibility(View.VISIBLE);
                        } else {
                            articleTitleMoreText.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                articleTitleText.setVisibility(View.GONE);
            }
        }

        if (previewPlayImg != null) {
            previewPlayImg.setVisibility(this.isVideo(item) ? View.VISIBLE : View.GONE);
        }

        // Both views get this card as their callback, and the operation bar is also told whether
        // the divider is visible.
        subscribeCombinationView.setData(item, this);
        operationView.setData(item, cardData.isDivisionLineVisible(), this);

        // Featured comments are allowed only for items that are neither deleted nor
        // region-limited.
        boolean showHotComments = item.getBasic() != null && !item.getBasic().isDeleted() && !item.getBasic().isRegionLimit();

        if (item.containsFeaturedComment() && commentEnabled && showHotComments) {
            // The comment area is looked up only when first needed and then cached; if the layout
            // holds a ViewStub it is inflated once, and later binds reuse the cached view.
            if (featuredCommentContainer == null) {
                View commentView = this.findViewById(R.id.player_featured_comment_layout);
                if (commentView instanceof ViewStub) {
                    featuredCommentContainer = (FeaturedCommentContainerView) ((ViewStub) commentView).inflate();
                } else if (commentView instanceof FeaturedCommentContainerView) {
                    featuredCommentContainer = (FeaturedCommentContainerView) commentView;
                }
            }
        }

        // Once created, the container is bound for every later item that is not deleted or
        // region-limited, even one without featured comments or after commentEnabled was cleared.
        if (featuredCommentContainer != null && showHotComments) {
            featuredCommentContainer.bindVideoItem(this, item);
        } else if (featuredCommentContainer != null) {
            featuredCommentContainer.setVisibility(View.GONE);
        }

        applyTextColor(cardData, new TextView[]{articleTitleText});
        showDebugInfo(item, null);
    }

    /**
     * Media type 1 is the type that shows the preview play button and, in handleMediaClick, sends
     * event 21.
     */
    protected boolean isVideo(KdVideoItem item) {
        return item.getMediaType() == 1;
    }

    @Override
    protected int getLayoutResourceId() {
        // No layout is given here; the covers subclass returns its own layout id.
        return 0;
    }


    /**
     * Gives the bottom edge of the user row inside this card, its top plus its height;
     * dispatchAction returns it for action 18.
     */
    public int getTitleHeight() {
        return subscribeCombinationView.getHeight() + subscribeCombinationView.getTop();
    }

    @Override
    public Object dispatchAction(int actionType, Object... params) {
        if (actionType == 17) {
            // Action 17 puts the card into a lasting read-only state: the operation bar switches
            // to its delete status, the bottom line appears and commentEnabled is cleared, which
            // blocks media clicks and new comment sections.
            active = false;
            if (operationView != null) {
                operationView.onDeleteStatus();
            }
            if (bottomLine != null) {
                bottomLine.setVisibility(View.VISIBLE);
            }
            commentEnabled = false;
        } else if (actionType == 18) {
            return getTitleHeight();

        } else if (actionType == 2) {
            // Action 2 redraws follow and operation-bar state from the item after it changed
            // elsewhere; a missing relation shows as not followed.
            if (null != getCardDataItem()) {
                BbMediaRelation relation = null;
                if (null != getCardDataItem().getEffectiveVideo()) {
                    relation = cardData.getEffectiveVideo().getRelation();
                }
                subscribeCombinationView.setFollowState(relation != null && relation.isFollow());
                operationView.updateStatus(cardData.getEffectiveVideo());
            }
        } else if (actionType == 9){
            // Action 9 toggles follow on the item and then sends event 11, the same path that
            // click types 1 and 3 take in onClickType.
            BbMediaRelation relation = getCardDataItem().getEffectiveVideo().getRelation();
            relation.toggleFollow();
            sendEvent(11);
        } else if (actionType == 4) {
            if (cardData != null) {
                // Action 4 calls toggleFavorite with bFromOps true only when the user is logged
                // in, a relation exists and getHaveLikeOrUnLike is not 1; if the user is not
                // logged in, login starts instead.
                if (ensureLoggedIn()) {
                    KdVideoItem item = cardData.getEffectiveVideo();
                    BbMediaRelation relation = item == null ? null : item.getRelation();
                    if (relation == null ? false : (relation.getHaveLikeOrUnLike() != 1)) {
                        toggleFavorite(true);
                    }
                }
            }

        } else if (actionType == 14) {
            // Action 14 needs a CommentBean as its first parameter; the item's comment count then
            // rises by one and only the count in the operation bar is redrawn.
            if (null != params && params.length > 0 && params[0] instanceof CommentBean && cardData != null
                    && cardData.getEffectiveVideo() != null && cardData.getEffectiveVideo().getStat() != null) {
                // 评论数端上自行处理
                cardData.getEffectiveVideo().getStat().setCommentNum(cardData.getEffectiveVideo().getStat().getCommentNum() + 1);
                operationView.updateCommentCount(cardData.getEffectiveVideo());
            }

        }
        return super.dispatchAction(actionType, params);
    }

    @Override
    public Object handleEvent(int eventType, Object... args) {
        // Event 500 is forwarded as a CardEvent of type 1 carrying this card and arg1 200, and
        // every event returns null.
        switch (eventType) {
            case 500:
                CardEvent cardEvent = new CardEvent(1);
                cardEvent.setCardView(this);
                cardEvent.setArg1(200);
                setPresenter(cardEvent);
                break;
            default:
                break;
        }
        return null;
    }

    protected boolean ensureLoggedIn() {
        // The context must be an Activity for the login call. On false the caller stops, and
        // nothing here retries the original action after login.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserServiceProxy.getInstance().loginFromActivity((Activity) this.getContext(), 8, "login_from_like",
                    LoginStrategy.LIKE);
            return false;
        }
        return true;
    }

    /**
     * The default limit is six lines; the covers subclass uses three for friends-source items.
     */
    protected int maxTitleLines(KdVideoItem item) {
        return 6;
    }

    @Override
    public void onCardClick(View v) {
        // Every click first updates the stick-top statistics for this card.
        StatisticsManager.updateStickTop(getCardDataItem());
        int vId = v.getId();
        if (R.id.friend_ui_preview_play_img == vId) {
            AnimUtils.playScaleIn(previewPlayImg);
            sendEvent(21);
        } else if (R.id.friend_article_title_more_tx == vId) {
            // The flag on the item decides the branch; it is flipped here and the line limit and
            // label change at once rather than waiting for a rebind.
            if (getCardDataItem().getEffectiveVideo().isTitleExpandAll()) {
                // Collapsing reports full_text and expanding reports hide_text, each with the nav
                // position and the page.
                new StatisticBuilder().setEventName("full_text")
                        .addParam("navId", PopularConfig.getInstance().position)
                        .addParam("source", getCardDataItem().getPageDef())
                        .sendCache();
                getCardDataItem().getEffectiveVideo().setTitleExpandAll(false);
                articleTitleText.setMaxLines(maxTitleLines(getCardDataItem().getEffectiveVideo()));
                articleTitleMoreText.setText(R.string.friend_article_title_more);

            } else {
                new StatisticBuilder().setEventName("hide_text")
                        .addParam("navId", PopularConfig.getInstance().position)
                        .addParam("source", getCardDataItem().getPageDef())
                        .sendCache();
                getCardDataItem().getEffectiveVideo().setTitleExpandAll(true);
                articleTitleText.setMaxLines(Integer.MAX_VALUE);
                articleTitleMoreText.setText(R.string.friend_article_title_close);
            }
        } else {
            // Any other view, including the card itself and the title, opens the media.
            handleMediaClick(v);
        }
    }

    protected void handleMediaClick(View v) {
        // Taps are ignored once commentEnabled is cleared, and for items that are deleted or
        // region-limited.
        if (commentEnabled && getCardDataItem().getEffectiveVideo() != null) {

            if (getCardDataItem() != null
                    && (getCardDataItem().getEffectiveVideo() == null ? null
                    : getCardDataItem().getEffectiveVideo().getBasic()) != null
                    && (getCardDataItem().getEffectiveVideo().getBasic().isRegionLimit()
                    || getCardDataItem().getEffectiveVideo().getBasic().isDeleted())) {
                return;
            }
            // Type 1 sends event 21; types 3 and 4 send event 29 with clickMode as arg1, 1 as arg2
            // when the comment text was tapped, and the card position as extra; other types do
            // nothing. Both active branches mark the title as read.
            switch (getCardDataItem().getEffectiveVideo().getMediaType()) {
                case 1:
                    setUpReadHistoryForce(articleTitleText);
                    sendEvent(21);
                    break;
                case 3:
                case 4:
                    CardEvent cardEvent = new CardEvent(29);
                    cardEvent.setCardView(this);
                    cardEvent.setArg1(clickMode);
                    cardEvent.setArg2(v != null && v.getId() == R.id.friend_comment_tx ? 1 : 0);
                    cardEvent.setExtra(cardData.getPosition());
                    setPresenter(cardEvent);
                    setUpReadHistoryForce(articleTitleText);
                    break;
                default:
                    break;
            }
        }
    }

    protected void togglePinned() {
        // Flips the pinned flag on the card data and mirrors the new value into the checkbox.
        cardData.setPinned(!cardData.isPinned());
        checkBox.setChecked(cardData.isPinned());
    }

    @Override
    protected void sendEvent(int featureItemId){
        CardEvent cardEvent = new CardEvent(featureItemId);
        super.setPresenter(cardEvent);
    }

    @Override
    public void onClickType(int type) {
        // Maps operation-bar click types to events: 2 sends 6, 4 sends 4 and reports a share, 5
        // toggles favorite after login, 6 opens comments, 7 posts a deletion, and 1 and 3 toggle
        // follow.
        StatisticsManager.updateStickTop(getCardDataItem());
        switch (type) {
            case 2:
                sendEvent(6);
                break;
            case 4:
                sendEvent(4);
                StatisticsManager.reportEvent("bf_share");
                break;
            case 5:
                if(ensureLoggedIn()){
                    toggleFavorite(false);
                }
                break;
            case 6:
                if (getCardDataItem() != null
                        && getCardDataItem().getEffectiveVideo() != null
                        && getCardDataItem().getEffectiveVideo().getStat() != null
                        && getCardDataItem().getEffectiveVideo().getStat().getCommentNum() > 0) {
                    // Event 8 is sent when the item already has comments, and event 7 when the
                    // count is zero or unknown.
                    sendEvent(8);
                } else {
                    sendEvent(7);
                }
                StatisticsManager.reportEvent("bf_plicon");
                break;
            case 7:
                // The deletion goes out on the default EventBus with the video id and source, not
                // through the presenter.
                EventBus.getDefault().post(new DeleteVideoEvent(getCardDataItem().getEffectiveVideo().getVideoId(),
                        getCardDataItem().getEffectiveVideo().getStatisticFromSource()));
                break;
            case 1:
            case 3:
                // Follow is toggled locally only when a relation exists, but event 11 is sent in
                // every case.
                if (getCardDataItem() != null
                        && getCardDataItem().getEffectiveVideo() != null
                        && getCardDataItem().getEffectiveVideo().getRelation() != null) {
                    getCardDataItem().getEffectiveVideo().getRelation().toggleFollow();
                }
                sendEvent(11);
                break;
            default:
                break;
        }
    }

    protected void toggleFavorite(boolean bFromOps){
        // Does nothing unless PlaybackHelper.canPlayWithoutNetwork returns true.
        if(!PlaybackHelper.canPlayWithoutNetwork()){
            return ;
        }
        KdVideoItem item = cardData.getEffectiveVideo();
        BbMediaRelation relation = item.getRelation();
        if(relation == null){
            // A missing relation is created and stored on the item so that the new state persists.
            relation = new BbMediaRelation();
            item.setRelation(relation);
        }
        // 先判断内容是否被删除，再switch开关
        if(!relation.isFavorite() && item.getBasic() != null && item.getBasic().isDeleted()){
            showUnavailableTip(item.getBasic().isRegionLimit());
            return ;
        }
        if (relation.isFavorite()){
            relation.setFavorite(false);
        } else {
            relation.setFavorite(true);
        }

        if (item.getStat() == null) {
            item.setStat(new BbMediaStat());
        }
        // Example: 10 favorites become 11 when adding, and 11 become 10 when removing.
        int favoriteNum = item.getStat().getFavoriteNum() + (relation.isFavorite() ? 1 : -1);
        item.getStat().setFavoriteNum(favoriteNum);
        if (operationView != null) {
            operationView.updateStatus(item);
        }
        // Event 5 goes out after the local state and the bar are updated; the report then sends op
        // 1 for added and 2 for removed, with bFromOps true for the action-4 path and false for
        // the operation bar.
        sendEvent(5);
        HashMap<String, String> parMap = new HashMap<String, String>();
        parMap.put("page", String.valueOf(cardData.getPageDef()));
        parMap.put("source", String.valueOf(cardData.getEffectiveVideo().getStatisticFromSource()));
        parMap.put("video_id", cardData.getEffectiveVideo().getVideoId());
        parMap.put("content_id", cardData.getEffectiveVideo().getContentId());
        parMap.put("op",relation.isFavorite()?"1":"2");
        StatisticsManager.reportFavoriteClick(parMap, relation.isFavorite(), bFromOps);
    }
}
