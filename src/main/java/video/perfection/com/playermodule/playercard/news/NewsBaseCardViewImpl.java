/*
 * Abstract base for the news-style feed cards in the player module. initViews takes most view
 * references from a PlayerCardViewHolder (cardPresenter) and finds the rest by id. It also reads
 * app config once to decide whether the add-time label stays hidden. bindData fills the title,
 * user name, dislike badge, dividers and add time from the card's effective video item, and caches
 * that item in videoItem for subclasses. onUiChanged switches the info, friend and operation areas
 * and the spacers by the ui type from the source. Clicks go to cardPresenter.handleClick first,
 * and fall back to posting CardEvents.
 */
package video.perfection.com.playermodule.playercard.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kg.v1.statistics.NewsStatisticsCollector;
import com.kg.v1.text.TitleUtils;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.CommonTextUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.List;

import video.perfection.com.commonbusiness.eventindex.ViewEvent;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.friends.callback.FriendCardBinder;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.FriendCardOperationView;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.news.utils.NewsCardUtils;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardViewHolder;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.perfection.com.playermodule.utils.SpannableUtils;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 新闻card
 */
public abstract class NewsBaseCardViewImpl extends ICardItemViewForPlayer implements FriendCardBinder, ClickTypeListener {

    /**
     * Subclasses declare their own TAG, which hides this one; only this class's debug log uses it.
     */
    protected static final String TAG = "NewsBaseCardViewImpl";


    /**
     * thinLine and thickLine are exclusive: bindData always shows exactly one of them.
     */
    protected View thinLine;
    protected View bottomLine;//分割线
    protected View thickLine;


    protected View badgeView;
    protected TextView addTimeText;
    protected View bottomArea;
    protected TextView userNameText;//用户名称
    protected TextView titleText;
    protected Space topSpace, middleSpace, infoBottomSpace;//间隔控制

    /**
     * Effective video of the last bound card, or null if that card had none; subclasses read it
     * only after calling super.bindData.
     */
    protected KdVideoItem videoItem;

    protected SubscribeFriendCombinationView friendInfoView;
    protected FriendCardOperationView operationView;
    /**
     * Created in initViews; many fields below are aliases of its views, so they stay null until
     * initViews has run.
     */
    protected PlayerCardViewHolder cardPresenter;

    /**
     * hideDateCateIds holds the raw JSON config string; hideAddTime is decided once in initViews
     * and then reused by every bindData.
     */
    private String hideDateCateIds;
    private int navId;
    private boolean hideAddTime;
    protected ImageView previewImage;

    public NewsBaseCardViewImpl(Context context) {
        super(context);
    }

    public NewsBaseCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsBaseCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        // The presenter is built with the data item present at init time; bindData rebinds it to
        // each new item.
        cardPresenter = new PlayerCardViewHolder(getCardDataItem(), this);
        badgeView = cardPresenter.dislikeImage;
        addTimeText = cardPresenter.addTimeText;
        bottomArea = cardPresenter.infoLayout;
        userNameText = cardPresenter.userNameText;
        topSpace = cardPresenter.topSpace;
        middleSpace = cardPresenter.bottomSpace;
        operationView = cardPresenter.baseInfoLayout;
        friendInfoView = cardPresenter.userInfoArea;
        previewImage = cardPresenter.previewPlayImage;
        titleText = findViewById(R.id.news_title_tx);
        bottomLine = findViewById(R.id.news_bottom_line);
        thinLine = findViewById(R.id.view_thin_line);
        thickLine = findViewById(R.id.view_thick_line);
        infoBottomSpace = findViewById(R.id.friend_base_info_layout_bottom_space);
        // Registers the card itself for clicks; they reach onCardClick together with the delete
        // image's clicks in subclasses.
        setOnClickListener(this);

        hideDateCateIds = AppConfig.getInstance().getString("hideDateCateIds", "");

        AppConfig appConfig = AppConfig.getInstance();
        navId = appConfig.getInt("navId", 0);
        // An empty config string leaves the label visible. A navId of 0 skips parsing, so
        // hideAddTime stays false. Example: config ["3","7"] with navId 7 sets hideAddTime. An
        // entry that is not an integer makes parseInt throw.
        if (!TextUtils.isEmpty(hideDateCateIds)) {
            if (navId != 0) {
                // hide the add time when the current nav id is in the configured list
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> dateCateIds = ApiClientFactory.getGson().fromJson(hideDateCateIds, type);
                // The loop does not stop at a match, so duplicate ids only set the same flag
                // again.
                for (int i = 0; i < dateCateIds.size(); i++) {
                    if (navId == Integer.parseInt(dateCateIds.get(i))) {
                        hideAddTime = true;
                        addTimeText.setVisibility(GONE);
                    }
                }
            }
        } else {
            addTimeText.setVisibility(VISIBLE);
        }
    }


    @Override
    protected void bindData(CardDataItemForPlayer data) {
        videoItem = data.getEffectiveVideo();
        // With no effective video the views keep whatever the previous bind showed, and videoItem
        // is left null for subclasses to check.
        if (videoItem == null) {
            return;
        }
        cardPresenter.bind(getCardDataItem(), this);
        // Runs before the later checks that read getUiFromSource (isTopicUi, ui type 19).
        updateUiFromSource(videoItem.getStatisticFromSource());
        if (previewImage != null) {
            // Media type 1 counts as video, per isVideoType.
            if (isVideoType(videoItem)) {
                previewImage.setVisibility(VISIBLE);
            }
        }
        BbMediaBasic bbMediaBasic = videoItem.getBasic();
        if (Logger.isDebug()) {
            Logger.debug(TAG, "title = " + (bbMediaBasic != null ? bbMediaBasic.getTitle() : "") + "isDivisionLine() =" + data.isDivisionLineVisible());
        }
        // INVISIBLE rather than GONE, so the divider keeps its space on the first entry (selected
        // index 0).
        bottomLine.setVisibility(shouldShowDivider(data) ? VISIBLE : INVISIBLE);
        if (bbMediaBasic != null) {
            CommonTextUtils.setHighlightText(titleText, bbMediaBasic, null);
            addTimeText.setText(bbMediaBasic.getAddTime());
        }

        UserBasic userBasic = videoItem.getUserBasic();
        if (userBasic != null) {
            // Selected cards get the name wrapped by SpannableUtils.buildTag; other cards get the
            // plain string.
            userNameText.setText(data.isSelected() ? SpannableUtils.buildTag(getContext(), userBasic.getUserName()) : userBasic.getUserName());
        }

        // The badge shows only for items NewsCardUtils allows disliking, and never on a selected
        // card.
        if (NewsCardUtils.canDislike(videoItem) && !data.isSelected()) {
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }

        if (isTopicUi()) {
            NewsStatisticsCollector.getInstance().setViewEnd(true);
        }
        applyTextColor(data, new TextView[]{titleText});
        showDebugInfo(videoItem, null);
        // For ui type 19, when the user follows nobody and this is the card with sort 0, an
        // EventBus ViewEvent carries the follow button to whichever subscriber handles it.
        if (getUiFromSource() == 19) {
            if (UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() <= 0 && friendInfoView.getFollowBtn() != null && data.getCardSort() == 0) {
                ViewEvent event = new ViewEvent();
                event.setView(friendInfoView.getFollowBtn());
                EventBus.getDefault().post(event);
            }
        }

        // For cards after the first (sort != 0) in the followed-head-user layout, the thick line
        // replaces the thin one. For sort 0 the thin line is shown.
        if (isFollowedHeadUser()) {
            if (data.getCardSort() != 0) {
                thinLine.setVisibility(GONE);
                thickLine.setVisibility(VISIBLE);
            } else {
                thinLine.setVisibility(VISIBLE);
                thickLine.setVisibility(GONE);
            }
        } else {
            thinLine.setVisibility(VISIBLE);
            thickLine.setVisibility(GONE);
        }
        // This runs on every bind; the add-time text stays hidden when initViews found the nav id
        // in the configured list. Selected cards keep its space (INVISIBLE) but show no text.
        addTimeText.setVisibility(hideAddTime ? GONE : (data.isSelected()?INVISIBLE:VISIBLE));
    }

    @Override
    protected void onUiChanged(int uiType) {
        // init() is the special-style flag: it holds TitleUtils.isSpecialType for the current ui
        // type.
        super.onUiChanged(uiType);

        boolean isSpecialStyle = init();
        if (bottomArea != null) {
            // The bottom info area appears only in the plain style, meaning not special and not
            // the followed-head-user layout.
            bottomArea.setVisibility(!isSpecialStyle && !isFollowedHeadUser() ? VISIBLE : GONE);
        }
        if (friendInfoView != null) {
            // The friend view receives data even when it ends up hidden. It is shown for special
            // style, ui type 32, or the followed-head-user layout.
            friendInfoView.setData(videoItem, this);
            friendInfoView.setVisibility(isSpecialStyle || isFriendLayout() || isFollowedHeadUser() ? VISIBLE : GONE);

            if (isSpecialStyle) {
                ((ViewGroup.MarginLayoutParams) friendInfoView.getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_5);
            }

        }
        if (operationView != null) {
            operationView.setData(videoItem, getCardDataItem().isDivisionLineVisible(), this);
            operationView.setVisibility(isSpecialStyle ? VISIBLE : GONE);
            // getEndSpacing is -1 outside ui types 29, 40 and 41, so only those types get extra
            // right padding. Example: ui type 40 sets right padding to margin_10.
            int padding = getEndSpacing();
            if (operationView.getVisibility() == VISIBLE && padding > 0) {
                operationView.setPadding(operationView.getPaddingLeft(), operationView.getPaddingTop(), getEndSpacing(), operationView.getPaddingBottom());
            }
        }
        if (topSpace != null)
            topSpace.setVisibility(isSpecialStyle ? GONE : VISIBLE);
        if (middleSpace != null)
            middleSpace.setVisibility(isSpecialStyle ? GONE : VISIBLE);
        if (infoBottomSpace != null) {
            infoBottomSpace.setVisibility(!isSpecialStyle ? VISIBLE : GONE);
        }
    }

    private boolean shouldShowDivider(CardDataItemForPlayer data) {
        // True only when the selected index is above 0.
        return data.getSelectedIndex()>0?true:false;
    }

    /**
     * True only for a non-null item under ui type 29.
     */
    protected boolean isSpecialStyle(KdVideoItem videoItem) {
        return videoItem != null && getUiFromSource() == 29;
    }


    /**
     * Subclasses call this too, to switch their title layout for special ui types.
     */
    protected boolean init() {
        return TitleUtils.isSpecialType(getUiFromSource());
    }

    protected boolean isFriendLayout() {
        return getUiFromSource() == 32;
    }

    @Override
    public void onCardClick(View v) {

        StatisticsManager.updateStickTop(getCardDataItem());

        int id = v.getId();

        // A null presenter, or one that returns false from handleClick, drops into the fallback.
        // It ignores missing, deleted and region-limited items, then branches on media type 5 or
        // video (type 1); other types do nothing.
        if (cardPresenter == null || !cardPresenter.handleClick(v)) {
            if (getCardDataItem().getEffectiveVideo() == null) {
                return;
            }
            if (getCardDataItem().getEffectiveVideo().getBasic() != null && getCardDataItem().getEffectiveVideo().getBasic().isDeleted()) {
                return;
            }
            if (getCardDataItem().getEffectiveVideo().getBasic() != null && getCardDataItem().getEffectiveVideo().getBasic().isRegionLimit()) {
                return;
            }
            if (getCardDataItem().getEffectiveVideo().getMediaType() == 5) {
                StatisticsManager.reportInfoClientClick(getCardDataItem().getEffectiveVideo().getCardUiType(),
                        getCardDataItem().getEffectiveVideo().getStatisticFromSource(),
                        getCardDataItem().getEffectiveVideo().getChannelId(),
                        getCardDataItem().getEffectiveVideo().getMediaId());

                CardEvent event = new CardEvent(30);
                event.setCardView(this);
                // arg2 is 1 when the click came from the friend comment text and 0 otherwise;
                // extra carries the card position.
                event.setArg2(v != null && id == R.id.friend_comment_tx ? 1 : 0);
                event.setExtra(cardData.getPosition());
                setPresenter(event);
                // Marks the title as read after the event has been posted.
                setUpReadHistoryForce(titleText);
            } else if (isVideoType(getCardDataItem().getEffectiveVideo())) {
                setUpReadHistoryForce(titleText);
                sendEvent(21);
            }
        }
    }

    @Override
    public Object dispatchAction(int actionId, Object... params) {
        // Once initViews has built the presenter, it takes every action; super is reached only
        // before that.
        if (cardPresenter != null) {
            return cardPresenter.handleEvent(actionId, params);
        }
        return super.dispatchAction(actionId, params);
    }


    @Override
    protected void sendEvent(int eventType) {
        // Unlike the type-30 path, the event carries only its type, with no view, argument or
        // position.
        super.setPresenter(new CardEvent(eventType));
    }

    @Override
    public void onClickType(int clickType) {
        // Updates the stick-top statistics the same way onCardClick does, before handing the click
        // type to the presenter.
        StatisticsManager.updateStickTop(getCardDataItem());
        if (cardPresenter != null) {
            cardPresenter.onClickType(clickType);
        }
    }

    protected boolean isVideoType(KdVideoItem videoItem) {
        // The caller must pass a non-null item.
        return (videoItem.getMediaType() == 1);
    }

    protected int getCoverMargin() {
        int uiType = getUiFromSource();
        if (uiType == 29 || uiType == 41 || uiType == 40) {
            return (int) getResources().getDimension(R.dimen.margin_10);
        }
        // -1 means no margin; callers test it with > 0 or >= 0.
        return -1;
    }

    protected int getEndSpacing() {
        int uiType = getUiFromSource();
        if (uiType == 29 || uiType == 41 || uiType == 40) {
            return (int) getResources().getDimension(R.dimen.margin_10);
        }
        // Same values as getCoverMargin, but kept separate so subclasses can override each one on
        // its own.
        return -1;
    }
    /**
     * 是否是头条ui
     */
    public boolean isTopicUi(){
        return getUiFromSource()==41;
    }

    @Override
    public Object handleEvent(int actionId, Object... params) {
        // Always null; actions are served through dispatchAction and the presenter instead.
        return null;
    }
}
