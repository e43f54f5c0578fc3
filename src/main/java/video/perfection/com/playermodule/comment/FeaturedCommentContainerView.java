/*
 * Shows one video's featured comments as a list of comment cards, with a watermark tag image when
 * app config provides its URL. bindVideoItem clears the adapter, wraps each featured comment in a
 * card item, and hides the whole view when there are none. While attached, the view listens on
 * EventBus for comment like changes and pushes them to the matching visible card. Card reply
 * actions go to a CommentPresenter and to statistics, and card taps notify the parent player card.
 * Of the presenter's results, only failed comment operations are handled. The adapter is built in
 * onFinishInflate, so the view must be inflated from XML before bindVideoItem is called.
 */
package video.perfection.com.playermodule.comment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.LowListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.CardItemViewFactory;
import video.perfection.com.commonbusiness.eventindex.CommentLikeEvent;
import video.perfection.com.commonbusiness.image.glidetovectoryou.GlideLoader;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment2.CommentPresenter;
import video.perfection.com.playermodule.contract.CommentContract;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardAdapter;
import video.perfection.com.playermodule.playercard.PlayerCardEventHandler;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;

public class FeaturedCommentContainerView extends RelativeLayout
        implements BaseView,CommentContract.CommentView {

    private LowListView listView;
    private PlayerCardAdapter commentAdapter;
    private ImageView tagView;
    /**
     * Created in the constructor with this view passed as both arguments; receives replies raised
     * from cards.
     */
    private CommentPresenter presenter;
    /**
     * Video last bound; read for the click statistics in CommentCardAdapter.
     */
    private KdVideoItem videoItem;
    /**
     * Watermark image URL from config; empty means the tag image is hidden.
     */
    private String watermarkUrl;
    protected CardItemViewFactory cardPresenter;
    /**
     * Player card hosting this view; gets a card event when a featured comment is tapped.
     */
    private ICardItemViewForPlayer parentCardView;

    public FeaturedCommentContainerView(Context context) {
        this(context,null);
    }

    public FeaturedCommentContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedCommentContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentLikeStatusSync(CommentLikeEvent event) {
        // Ignores events that arrive before initViews has built the adapter, or that carry no
        // comment id.
        if (commentAdapter == null || event == null || event.cmtId == null) return;
        CardItemView cardItemView = findCardViewByCmtId(event.cmtId);
        if (cardItemView != null) {
            // Forwards the new like status with action code 14; a card that is not on screen gets
            // nothing here.
            cardItemView.dispatchAction(14, event.status);
        }
    }

    @Override
    @Subscribe
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws on a second register, so reattaching checks first; onDetachedFromWindow
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initData(){
        // Defaults to an empty string when the key is missing, which hides the tag.
        watermarkUrl = AppConfig.getInstance().getString("godcomment.image.watermark.url","");
        presenter = new CommentPresenter(this,this);
    }

    private void initViews(){
        tagView = (ImageView) findViewById(R.id.featured_comment_tag_view);
        listView = (LowListView) findViewById(R.id.featured_comment_listview);
        cardPresenter = PlayerCardFactory.getInstance();
        // 创建适配器
        commentAdapter = new PlayerCardAdapter(getContext(),createAdapterCallback(), PlayerCardFactory.getInstance());
        listView.setAdapter(commentAdapter);

        // The tag is loaded with no placeholder image and is shown only when a URL is configured.
        if (!TextUtils.isEmpty(watermarkUrl)) {
            GlideLoader.with(getContext())
                    .load(watermarkUrl)
                    .placeholder(0)
                    .prepare()
                    .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(tagView));
            tagView.setVisibility(View.VISIBLE);
        }else{
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the context to Activity, so this view must be created with an Activity context or a
     * ClassCastException follows.
     */
    private CardEventListener<CardDataItemForPlayer, CardEvent> createAdapterCallback() {
        // 卡片回调
        return new CommentCardAdapter((Activity) getContext());
    }

    /**
     * Stores the video and parent card, then rebuilds the list; initViews must already have run.
     */
    public final  void bindVideoItem(ICardItemViewForPlayer playerCardView, KdVideoItem item){
        videoItem = item;
        this.parentCardView = playerCardView;
        updateFeaturedComments(videoItem);
    }

    public ICardItemViewForPlayer getParentCardView() {
        return parentCardView;
    }

    private void updateFeaturedComments(KdVideoItem item){
        // Cleared first so that comments of a previously bound video never remain.
        commentAdapter.clear();
        if(item != null && item.containsFeaturedComment()) {
            List<CardDataItemForPlayer> list = new ArrayList<>();
            for (CommentBean bean : item.getFeaturedComments()) {
                // Each comment becomes its own card item built with 14, the same value
                // findCardViewByCmtId checks through getPosition(), carrying both the video and
                // the comment.
                CardDataItemForPlayer playerCardItem = new CardDataItemForPlayer(14);
                playerCardItem.setVideo(item);
                playerCardItem.setComment(bean);
                list.add(playerCardItem);
            }

            commentAdapter.addAll(list, true);
            setVisibility(VISIBLE);
        }else {
            // A null video, or one without featured comments, hides the whole container.
            setVisibility(GONE);
        }
    }

    /**
     * These BaseView and contract methods return fixed values or do nothing, except
     * onCommentOptResult, so load, add and delete results from the presenter have no effect here.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String name() {
        return null;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public void showMsg(CharSequence msg) {

    }

    @Override
    public boolean addRxDestroy(io.reactivex.disposables.Disposable disposable) {
        return false;
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    @Override
    public void remove(io.reactivex.disposables.Disposable subscription) {

    }

    @Override
    public void onLoadCommentOk(List<CardDataItemForPlayer> items, String nextPageToken, boolean fail) {

    }

    @Override
    public void onLoadCommentFail() {

    }

    @Override
    public void onLoadCommentStart(boolean appendDataFromUser,String token,boolean fail) {

    }

    @Override
    public void onLoadCommentHeaderOk(CardDataItemForPlayer cardDataItemForPlayer) {

    }

    @Override
    public void onNoMoreDataFromServer() {

    }

    @Override
    public void onAddCommentResult(@Nullable CommentBean commentBean, @Nullable final String commentsUUID, final boolean success, int pubType) {

    }

    @Override
    public void onCommentOptResult(String cmtId, int position,boolean success) {
        // Only failures are handled: a message is shown and the visible card for that comment gets
        // action 7 with the position; success changes nothing here.
        if(!success){
            DialogFactory.getInstance().showMessage(AppContext.getContext(),getResources().getString(R.string.player_module_opt_fail));
            CardItemView cardItemView = findCardViewByCmtId(cmtId);
            if(cardItemView != null){
                cardItemView.dispatchAction(7, position);
            }
        }
    }

    @Override
    public void onDeleteCommentResult(CardDataItemForPlayer item,boolean success,int pubType) {

    }

    protected CardItemView  findCardViewByCmtId(String cmtId){
        // Returns null before the views exist, for an empty id, or when no matching card is on
        // screen.
        if(commentAdapter == null || TextUtils.isEmpty(cmtId) || listView == null) return null;
        List<CardDataItemForPlayer> items = commentAdapter.getItems();
        if(items != null){
            for(CardDataItemForPlayer item : items){
                // Matches adapter items built with 14 that have the given comment id; a later
                // match is tried if an earlier one has no visible view.
                if(item.getPosition() == 14
                        && item.getComment() != null
                        && TextUtils.equals(item.getComment().getCmtId(),cmtId)){
                    int firstIndex = listView.getFirstVisiblePosition();
                    int lastIndex = listView.getLastVisiblePosition();
                    // Checks only attached children: first visible 3 and last 6 give child indexes
                    // 0 to 3, and the child must hold the very same item object.
                    for(int indexView = 0;indexView <= lastIndex - firstIndex;indexView++){
                        View vChild = listView.getChildAt(indexView);
                        if(vChild instanceof CardItemView){
                            CardItemView cardItemView = (CardItemView) vChild;
                            if(item == cardItemView.getCardDataItem()){
                                return (CardItemView) vChild;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private class CommentCardAdapter extends video.perfection.com.playermodule.playercard.PlayerCardEventHandler {

        private CommentCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onGroupActionWithParams(CardDataItemForPlayer itemData, CardItemView itemView, CardEvent cardEvent) {
            // Actions without an item or a comment are ignored.
            if(itemData == null) return;
            CommentBean cmtBean = itemData.getComment();
            if(cmtBean == null) return;
            // The reply goes to the presenter only when there is a video id, while the raise
            // statistic below is sent even without one.
            if (!TextUtils.isEmpty(cmtBean.getVideoId())) {
                presenter.replyComment(cmtBean.getVideoId(), itemData.getComment(), cardEvent.getEventType());
            }
            StatisticsManager.reportCommentRaise(cardEvent.getEventType(), cmtBean.getVideoId(), "", cmtBean.getCmtId());
        }

        @Override
        protected void onGroupAction(CardDataItemForPlayer itemData, CardItemView itemView) {
            // A tap sends the parent player card event 8, then reports a comment click with code
            // 18 when a video is bound.
            if (getParentCardView() != null) {
                getParentCardView().setPresenter(new CardEvent(8));
            }

            if(videoItem != null) {
                KdVideoItem video = videoItem;
                StatisticsManager.reportCommentClick(video.getVideoId(), video.getContentId(), 18);
            }
        }
    }
}
