/*
 * Renders one comment card on the player screen. bindData fills in the avatar, name, like count,
 * reply label, relative time, an optional floor number and an optional featured-tag image. Taps
 * are turned into numbered CardEvents that go to setPresenter. toggleSupport changes the like
 * state locally on the CommentBean and redraws the like text, and dispatchAction lets the host
 * push like results back in. A long press opens a PopupWindow anchored at the last ACTION_DOWN
 * point, with left and right actions chosen by whether the comment or the video belongs to the
 * current user. trackTouch and a local broadcast share the hasMoved flag, so a downward drag or
 * that broadcast stops the popup from opening; the receiver is only registered while the view is
 * attached.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.HtmlUtils;
import com.kg.v1.util.ResourceUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.ReplyUserInfo;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * Acts as its own key, long-click and touch listener. The touch listener is attached to the
 * content text, and the long-click listener to both the card and the content text, so a long press
 * on either opens the same popup.
 */
public class PlayerCommentCardViewImpl extends AbsCardItemView<CardDataItemForPlayer, CardEvent>
        implements View.OnKeyListener, View.OnLongClickListener, View.OnTouchListener {

    public PlayerCommentCardViewImpl(Context context) {
        super(context);
    }

    public PlayerCommentCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCommentCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected TextView userNameTx;
    protected TextView commentTimeTx;
    protected TextView floorTx;
    private TextView replyCommentTx;
    private TextView deleteCommentTx;
    protected TextView upNumTx;
    protected TextView commentContentTx;
    protected ImageView userImageView;
    protected View menu;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. onLongClick uses them to place the popup, so
     * they must be set before a long press fires.
     */
    private TouchPoint downPoint = new TouchPoint();
    private TouchPoint movePoint = new TouchPoint();

    /**
     * Local broadcast action. While the view is attached, receiving it clears the pressed state,
     * cancels any pending long press and sets hasMoved.
     */
    public static final String ACTION_COMMENT_CARD_DISPATCH_TOUCH = "action_comment_card_dispatch_touch";
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    protected static final String ACTION_COMMENT_DELETE = "action_comment_delete";
    protected static final String ACTION_COMMENT_REPORT = "action_comment_report";
    protected static final int MOVE_THRESHOLD = 8;

    /**
     * Resolved once, when the class is loaded, through ResourceUtils rather than this view's
     * context.
     */
    protected static final String COMMENT_LABEL_TEXT = String.valueOf(ResourceUtils.getString(R.string.player_str_0033));
    /**
     * 是否移动过
     */
    private boolean hasMoved = false;
    /**
     * 弹窗View
     */
    private PopupWindow operatePopup;
    /**
     * Popup size in pixels, read from dimension resources in initViews. It is used both to size
     * the popup and to center it over the touch point.
     */
    int popupWidth;
    int popupHeight;
    /**
     * A single listener per card. buildContent retargets it on every bind that takes the reply
     * branch, so an old target stays set when a later bind skips that branch.
     */
    protected UserLinkListener linkListener;
    private ImageView godCommentTagView;
    /**
     * Read once from AppConfig with an empty default, then loaded into the featured tag on each
     * qualifying bind.
     */
    private String godCommentWatermarkUrl;

    /*
        初始化布局
     */
    @Override
    protected void initViews() {
        userImageView = (ImageView) findViewById(R.id.comment_user_img);
        userNameTx = (TextView) findViewById(R.id.comment_user_name_tx);
        commentTimeTx = (TextView) findViewById(R.id.comment_time_tx);
        floorTx = (TextView) findViewById(R.id.comment_floor_tx);
        replyCommentTx = (TextView) findViewById(R.id.comment_reply_tx);
        deleteCommentTx = (TextView)findViewById(R.id.comment_delete_tx);
        upNumTx = (TextView) findViewById(R.id.comment_support_tx);
        commentContentTx = (TextView) findViewById(R.id.comment_content_tx);
        menu = findViewById(R.id.player_module_video_comment_layout);

        userImageView.setOnClickListener(this);
        userNameTx.setOnClickListener(this);
        upNumTx.setOnClickListener(this);
        commentTimeTx.setOnClickListener(this);
        replyCommentTx.setOnClickListener(this);
        deleteCommentTx.setOnClickListener(this);
        commentContentTx.setOnClickListener(this);
        // LinkMovementMethod lets the clickable spans built by highlightTwoPatterns respond to
        // taps. The touch listener set below still sees every event, because onTouch returns
        // false.
        commentContentTx.setMovementMethod(LinkMovementMethod.getInstance());
        commentContentTx.setOnLongClickListener(this);
        commentContentTx.setOnTouchListener(this);

        // Taps on the card background have no matching id, so they fall into the final else of
        // onCardClick and reach onContentClick.
        setOnClickListener(this);
        setOnLongClickListener(this);
        popupWidth = (int) getContext().getResources().getDimension(R.dimen.margin_139);
        popupHeight = (int) getContext().getResources().getDimension(R.dimen.margin_46);
        linkListener = new UserLinkListener();
        // Read at init, so a config change only affects cards created afterwards.
        godCommentWatermarkUrl =AppConfig.getInstance().getString("godcomment.image.watermark.url", "");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_comment;
    }

    /**
     * Wraps a bare event code in a CardEvent and hands it to the presenter. Callers that need
     * arguments build the CardEvent themselves.
     */
    protected void sendAction(int action) {
        super.setPresenter(new CardEvent(action));
    }

    /*
        初始化数据项
     */
    @Override
    protected void bindData(CardDataItemForPlayer data) {
        final CommentBean commentBean = data.getComment();
        // buildContent also sets commentContentTx's text color as a side effect. The text itself
        // is applied further down.
        CharSequence commentContent = buildContent(data, commentBean, getNeedHighLightSelf());
        // The featured tag shows only when godCommentTag is positive and the card position is
        // exactly 2 or 8. A ViewStub can be inflated only once, so the first qualifying bind
        // inflates it and caches the ImageView; later binds reuse it and make it visible again.
        if(commentBean.getGodCommentTag()>0&&(data.getPosition()==2
                ||data.getPosition()==8)){
            if(godCommentTagView==null){
                ViewStub godCommentTagStub = (ViewStub) findViewById(R.id.featured_comment_tag_view);
                godCommentTagView = (ImageView) godCommentTagStub.inflate();
                godCommentTagView.setAdjustViewBounds(true);
                // With adjustViewBounds on, this caps the tag at 50dp high while keeping the
                // image's aspect ratio.
                godCommentTagView.setMaxHeight(DensityUtils.dpToPx(getContext(),50));
            }else {
                godCommentTagView.setVisibility(View.VISIBLE);
            }
            ImageLoader.loadImage(getContext(),godCommentWatermarkUrl,godCommentTagView,0);

        }else {
            // Hidden rather than removed, because a recycled card may be rebound later to a
            // position that shows it.
            if(godCommentTagView!=null)
                godCommentTagView.setVisibility(GONE);
        }
        commentContentTx.setText(commentContent);
        ImageLoader.loadImage(getContext(), commentBean.getUserIcon(), userImageView, ImageOptions.defaultOptions());
        String name=TextUtils.isEmpty(commentBean.getNickName()) ? getContext().getString(R.string.player_str_0034):commentBean.getNickName();
        userNameTx.setText(name);
        // A count of zero shows empty text; any other count is formatted by padTwoDigits.
        if (commentBean.getUpNum() == 0) {
            upNumTx.setText("");
        } else {
            upNumTx.setText(CommonTextUtils.padTwoDigits(commentBean.getUpNum()));
        }
        upNumTx.setSelected(commentBean.getIsUp());

        if (commentBean.getIsUp()) {
            upNumTx.setTextColor(ResourceUtils.getColor(R.color.comment_up_active));
        } else {
            upNumTx.setTextColor(ResourceUtils.getColor(R.color.kk_common_text_poor_color));
        }
        // A positive reply count is formatted into the count string; zero or a negative count
        // falls back to the plain reply label.
        if (commentBean.getReplyNum() > 0) {
            replyCommentTx.setText(getContext().getString(R.string.kg_comment_how_many_reply, String.valueOf(commentBean.getReplyNum())));
        } else {
            replyCommentTx.setText(R.string.player_module_comment_reply_txt);
        }
        // addTime is parsed with the shared CommonTextUtils format and shown as relative time. If
        // parsing throws ParseException, the raw string is shown unchanged.
        try {
            Date date = CommonTextUtils.getDateFormat().parse(commentBean.getAddTime());
            commentTimeTx.setText(CommonTextUtils.formatRelativeTime(getContext(), date.getTime()));
        } catch (ParseException e) {
            commentTimeTx.setText(commentBean.getAddTime());
        }
        // Floors show only when the config int is exactly 1; the default -1 hides them. Floor "0"
        // or an empty floor hides the view.
        if(AppConfig.getInstance().getInt("noona.floor.show",-1)==1){
            //显示楼层
            String floor=commentBean.getFloor();
            if("0".equals(floor) || TextUtils.isEmpty(floor)){
                floorTx.setVisibility(GONE);
            }else if(!TextUtils.isEmpty(commentBean.getFloor())){
                floorTx.setText("#"+commentBean.getFloor());
                floorTx.setVisibility(VISIBLE);
            }

        }else {
                //不显示楼层
                floorTx.setVisibility(GONE);
        }
    }

    private CharSequence buildContent(CardDataItemForPlayer data, CommentBean commentBean, boolean needHighLightSelf) {

        CharSequence commentContent;
        ReplyUserInfo card_replyUserInfo = commentBean.getReplyUserInfo();
        if (card_replyUserInfo != null && card_replyUserInfo.getUserId() != null
                && data.getPosition() == 7
                && (commentBean.getCommentLevel() == 0 || commentBean.getCommentLevel() == 3)) {
            CharSequence replyCommentForDetail;

            // A non-empty summary from the card data replaces the composed reply text entirely.
            if (TextUtils.isEmpty(data.getSummary())) {
                StringBuilder stringBuilder;
                stringBuilder = new StringBuilder();
                stringBuilder.append(commentBean.getComment());
                stringBuilder.append("//");
                stringBuilder.append("@");
                stringBuilder.append(card_replyUserInfo.getUserName());
                stringBuilder.append("\uff1a");
                stringBuilder.append(card_replyUserInfo.getComment());
                replyCommentForDetail = stringBuilder;
            } else {
                replyCommentForDetail = data.getSummary().toString();
            }
            commentContentTx.setTextColor(ContextCompat.getColor(getContext(),R.color.player_first_line_white_color));
            linkListener.setTarget(card_replyUserInfo.getUserId(),commentBean.getVideoId());
            // highlightTwoPatterns colors the comment part and the "@name：" part separately and
            // attaches linkListener. The comment part uses the my-comment color only if this user
            // sent it and self-highlighting is on; the mention uses the highlight color only if
            // self-highlighting is on. Otherwise both use the first-line white color.
            commentContent = CommonTextUtils.highlightTwoPatterns(replyCommentForDetail.toString(),commentBean.getComment(),
                    commentBean.isMySelfSend() && needHighLightSelf  ? ContextCompat.getColor(getContext(),R.color.player_my_comment_color) : ContextCompat.getColor(getContext(),R.color.player_first_line_white_color),
                    "@" + card_replyUserInfo.getUserName() + "\uff1a",
                    needHighLightSelf ? ContextCompat.getColor(getContext(),R.color.player_comment_hightlight_color) :
                            ContextCompat.getColor(getContext(),R.color.player_first_line_white_color), linkListener);
        } else {

            // Outside the reply case, a non-empty summary still takes precedence over the raw
            // comment text.
            commentContent = TextUtils.isEmpty(data.getSummary()) ? commentBean.getComment() : data.getSummary();
            if(commentBean.isMySelfSend() && needHighLightSelf ){
                commentContentTx.setTextColor(ContextCompat.getColor(getContext(),R.color.player_my_comment_color));
            }else {
                commentContentTx.setTextColor(ContextCompat.getColor(getContext(),R.color.player_first_line_white_color));
            }
        }
        return commentContent;
    }

    /**
     * Appends an img tag whose src is the logo's resource id written as a decimal string. The
     * ImageGetter parses that string back to an int to load the drawable, adds 5 px to its height
     * and aligns it to the top. The cast assumes the resource yields a BitmapDrawable.
     */
    private void setHtmlContent(CharSequence htmlText){
        String html = "   <center><img src=\"" +
                R.mipmap.player_module_god_comment_logo + "\" /></center>";

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                int rid = Integer.parseInt(s);
                BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), rid);
                //设置图片大小
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight() + 5);
                //设置图片的对齐方式
                drawable.setGravity(Gravity.TOP);
                return drawable;
            }
        };
        String resultt = htmlText+html;
        CharSequence chartx = HtmlUtils.fromHtml(resultt,imgGetter);
        commentContentTx.setText(chartx);
    }

    /**
     * Returns false in this class, so buildContent never uses the self or highlight colors unless
     * a subclass overrides this.
     */
    public boolean getNeedHighLightSelf() {
        return false;
    }

    /**
     * Reads isMineVideo from the comment of the currently bound card.
     */
    private boolean isOwnVideo(CommentBean card_replyUserInfo) {
        return getCardDataItem().getComment().isMineVideo();
    }

    /**
     * True only when the logged-in id from getUserId equals the comment's user id. A null comment
     * or a null id gives false.
     */
    private boolean isMyComment(CommentBean card_replyUserInfo) {
        if (card_replyUserInfo != null) {
            String myId = UserManager.getInstance().getUserId();
            String commentUserId = card_replyUserInfo.getUserId();
            if (myId != null && myId!=null && myId.equals(commentUserId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes each tap by view id. For the like button, the toggle runs before event 9 is built, so
     * arg1 reflects the new state: 1 for liked, 2 for not liked. The like branch does nothing
     * unless PlaybackHelper.canPlayWithoutNetwork() returns true.
     */
    @Override
    public void onCardClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.comment_user_img || viewId == R.id.comment_user_name_tx) {
            if(viewId == R.id.comment_user_img){
                StatisticsManager.reportPress("comment_avatar");
            }else {
                StatisticsManager.reportPress("comment_name");
            }
            sendAction(6);
        } else if (viewId == R.id.comment_support_tx) {
            if (PlaybackHelper.canPlayWithoutNetwork()) {
                toggleSupport();
                CommentBean commentBean = cardData.getComment();
                CardEvent commentUpEvent = new CardEvent(9);
                commentUpEvent.setArg1(commentBean.getIsUp() ? 1 : 2);
                setPresenter(commentUpEvent);
            }
        } else if (viewId == R.id.action_comment_left) {//代表要进行投诉/删除

            // Left popup action: event 13 when the comment or the video is the user's own,
            // otherwise 14. This matches the labels assigned in onLongClick.
            if (isMyComment(cardData.getComment())) {
                sendAction(13);
            }else if(isOwnVideo(getCardDataItem().getComment())){
                sendAction(13);
            } else {//左边的是投诉
                sendAction(14);
            }
            dismissOperatePopup();
        } else if (viewId == R.id.action_comment_right) {
            // Right popup action: event 14 only when the video is the user's own and the comment
            // is not. In every case it dismisses the popup.
            if (isMyComment(cardData.getComment())) {
                dismissOperatePopup();
            } else if (isOwnVideo(getCardDataItem().getComment())){//右边是投诉
                sendAction(14);
                dismissOperatePopup();
            } else{
                dismissOperatePopup();
            }
        }else  if (viewId==R.id.comment_time_tx){
            // The time label goes through init(), which subclasses can override; here it behaves
            // exactly like a content tap.
            init();
        }else if(viewId == R.id.comment_content_tx){
            StatisticsManager.reportPress("comment_text_click");
            onContentClick();
        }else if(viewId == R.id.comment_reply_tx){
            onContentClick();
        }else if(viewId == R.id.comment_delete_tx){
            sendAction(13);
        }
        else {
            onContentClick();
        }
    }

    protected void init() {
        onContentClick();
    }

    /**
     * Sends event 15 with arg1 0, flagged to ignore the click interval, and then dismisses.
     * dismiss() also fires the OnDismissListener from onLongClick, which sends another 15/0
     * without that flag. Clearing the field lets onKey ignore later back presses and lets the next
     * long press build a fresh popup.
     */
    protected void dismissOperatePopup() {
        if (operatePopup != null && operatePopup.isShowing()) {
            CardEvent setSupportEnableEvent = new CardEvent(15);
            setSupportEnableEvent.setArg1(0);
            setSupportEnableEvent.setIgnoreClickInterval(true);
            setPresenter(setSupportEnableEvent);
            operatePopup.dismiss();
            operatePopup = null;
        }
    }


    /**
     * Opens the detail (20) only when the page def is not 2048 and the comment already has replies;
     * otherwise it calls openReply (10).
     */
    protected void onContentClick() {
        if (cardData.getPageDef() != 2048 && hasReplies()) {
            openDetail();
        } else {
            openReply();
        }
    }

    /**
     * 该评论是否有回复
     */
    private boolean hasReplies() {
        // A null or empty reply list counts as no replies.
        List<ReplyBean> replyBeanList = getCardDataItem().getComment().getReplyBeanList();
        return replyBeanList != null && replyBeanList.size() > 0;
    }

    protected void openReply() {
        sendAction(10);
    }

    protected void openDetail() {
        setPresenter(new CardEvent(20));
    }

    /**
     * Flips the like state on the bound CommentBean and redraws the count and color. It sends no
     * event itself; callers do that. Unliking pulses the text 1→0.8→1 and liking pulses it
     * 1→1.3→0.8→1, both over 500 ms. Example: 3 likes, not liked, becomes 4 and liked; 1 like,
     * liked, becomes 0 and the text goes blank.
     */
    private void toggleSupport() {
        CommentBean commentBean = cardData.getComment();
        int upNum = commentBean.getUpNum();
        if (commentBean.getIsUp()) {
            upNum = upNum - 1;
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(upNumTx, "scaleY", 1f, 0.8f, 1f);
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(upNumTx, "scaleX", 1f, 0.8f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleDownY, scaleDownX);
            animatorSet.setDuration(500);
            animatorSet.start();
        } else {
            upNum = upNum + 1;
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(upNumTx, "scaleY", 1f, 1.3f, 0.8f, 1f);
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(upNumTx, "scaleX", 1f, 1.3f, 0.8f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleDownY, scaleDownX);
            animatorSet.setDuration(500);
            animatorSet.start();
        }
        commentBean.setUpNum(upNum);
        commentBean.setIsUp(!commentBean.getIsUp());

        if (upNum == 0) {
            upNumTx.setText("");
        } else {
            upNumTx.setText(CommonTextUtils.padTwoDigits(upNum));
        }
        upNumTx.setSelected(commentBean.getIsUp());
        if (commentBean.getIsUp()) {
            upNumTx.setTextColor(ResourceUtils.getColor(R.color.comment_up_active));
        } else {
            upNumTx.setTextColor(ResourceUtils.getColor(R.color.kk_common_text_poor_color));
        }
    }

    /**
     * Message 7 toggles back when the result is 1 and the comment is currently liked, or 2 and it
     * is not; any other value or state leaves it alone. Message 14 sets the like state to
     * params[0]==1 only when that differs from the current state, and adjusts the count by one
     * without animation. Example: not liked, 5 likes, params[0]=1 gives 6 and liked. All messages
     * return null.
     */
    @Override
    public Object dispatchAction(int msg, Object... params) {
        switch (msg) {
            case 7:
                if (params != null && params.length > 0 && params[0] instanceof Integer) {
                    int result = (int) params[0];
                    CommentBean commentBean = cardData.getComment();
                    if (result == 1 && commentBean.getIsUp() || (result == 2 && !commentBean.getIsUp())) {
                        toggleSupport();
                    }
                }
                break;
            case 14:
                if (params != null) {
                    CommentBean commentBean = cardData.getComment();
                    if (commentBean.getIsUp() ^ ((int) params[0] == 1)) {
                        commentBean.setUpNum(((int) params[0] == 1) ? commentBean.getUpNum() + 1 : commentBean.getUpNum() - 1);
                        commentBean.setIsUp(((int) params[0] == 1));

                        if (commentBean.getUpNum() == 0) {
                            upNumTx.setText("");
                        } else {
                            upNumTx.setText(CommonTextUtils.padTwoDigits(commentBean.getUpNum()));
                        }
                        upNumTx.setSelected(((int) params[0] == 1));
                        if (commentBean.getIsUp()) {
                            upNumTx.setTextColor(ResourceUtils.getColor(R.color.comment_up_active));
                        } else {
                            upNumTx.setTextColor(ResourceUtils.getColor(R.color.kk_common_text_poor_color));
                        }
                    }
                }

                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracks the card's own touches before default handling, which is what drives its click
        // and long-press detection.
        trackTouch(event);
        return super.onTouchEvent(event);
    }

    /**
     * Only a downward move of more than 8 px from the down point counts as moved. Upward or
     * sideways drags never set the flag. Example: down at y=100 and a move to y=109 gives 9 > 8,
     * so the pending long press is cancelled. An UP or CANCEL after a move reattaches the
     * long-click listener and clears the flag.
     */
    private void trackTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downPoint.rawX = event.getRawX();
            downPoint.rawY = event.getRawY();
            hasMoved = false;
        }
        //检测是否滑动过
        if (action == MotionEvent.ACTION_MOVE && !hasMoved) {
            movePoint.rawX = event.getRawX();
            movePoint.rawY = event.getRawY();
            if (movePoint.rawY - downPoint.rawY > 8) {
                this.cancelLongPress();
                hasMoved = true;
            }
        }

        if ((action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) && hasMoved) {
            setOnLongClickListener(this);
            hasMoved = false;
        }
    }

    private static class TouchPoint {
        public float rawX;
        public float rawY;
    }

    /**
     * Set as the key listener in onLongClick. While the popup is showing, a back-key release
     * dismisses it and consumes the key; every other key passes through.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (operatePopup != null && operatePopup.isShowing()
                && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            dismissOperatePopup();
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the receiver is only active while
        // the view is attached.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mBroadcastReceiver, new IntentFilter(ACTION_COMMENT_CARD_DISPATCH_TOUCH));
    }

    /**
     * Setting hasMoved makes the next onLongClick return early without a popup. The next
     * ACTION_DOWN resets the flag.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_COMMENT_CARD_DISPATCH_TOUCH)) {
                if (PlayerCommentCardViewImpl.this.isPressed()) {
                    PlayerCommentCardViewImpl.this.setPressed(false);
                    PlayerCommentCardViewImpl.this.cancelLongPress();
                    PlayerCommentCardViewImpl.this.setOnLongClickListener(PlayerCommentCardViewImpl.this);
                }
                hasMoved = true;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                mBroadcastReceiver);
    }

    /**
     * After a move it returns true, consuming the long press without a popup. Labels: for the
     * user's own comment, left is delete and right is cancel; for the user's own video, left is
     * delete and right is report; otherwise left is report and right is cancel.
     */
    @Override
    public boolean onLongClick(View v) {
        if(hasMoved){
            return true;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.player_module_comment_extra_operate_window, null);
        TextView leftActionTx = (TextView) contentView.findViewById(R.id.action_comment_left);
        TextView rightActionTx = (TextView) contentView.findViewById(R.id.action_comment_right);

        leftActionTx.setOnClickListener(this);
        rightActionTx.setOnClickListener(this);
        if (isMyComment(cardData.getComment())) {
            leftActionTx.setText(getContext().getString(R.string.kg_share_delete_video));
            rightActionTx.setText(getContext().getString(R.string.kg_down_cancel));
        }else if (isOwnVideo(getCardDataItem().getComment())){
            leftActionTx.setText(getContext().getString(R.string.kg_share_delete_video));
            rightActionTx.setText(getContext().getString(R.string.kg_share_report));
        } else {
            leftActionTx.setText(getContext().getString(R.string.kg_share_report));
            rightActionTx.setText(getContext().getString(R.string.kg_down_cancel));
        }

        operatePopup = new PopupWindow(contentView);
        operatePopup.setWidth(popupWidth);
        operatePopup.setHeight(popupHeight);
        operatePopup.setFocusable(true);
        operatePopup.setTouchable(true);
        operatePopup.setOutsideTouchable(true);
        operatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CardEvent setSupportEnableEvent = new CardEvent(15);
                setSupportEnableEvent.setArg1(0);
                setPresenter(setSupportEnableEvent);
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // The popup gets a transparent ColorDrawable as its background.
        operatePopup.setBackgroundDrawable(dw);

        StatisticsManager.reportPress("plxq_changan");

        setOnKeyListener(this);
        // Centers the popup horizontally on the down point and places its top 1.5 popup heights
        // above it. Example: width 300, height 100 and a touch at (500, 800) place it at (350,
        // 650).
        operatePopup.showAtLocation(this, Gravity.NO_GRAVITY, (int) downPoint.rawX - popupWidth / 2, (int) downPoint.rawY - popupHeight * 3 / 2);
        // Event 15 with arg1 1 is sent after showing; it pairs with the 15/0 events sent on
        // dismissal.
        CardEvent setSupportEnableEvent = new CardEvent(15);
        setSupportEnableEvent.setArg1(1);
        setPresenter(setSupportEnableEvent);

        return true;
    }

    /**
     * Tags the given TextView with the delete or report action string and sets the matching label,
     * based on isMySelfSend. It reports a press statistic on every call.
     */
    protected void setCommentOperateDislikeTag(TextView tv) {
        if (cardData.getComment() != null && cardData.getComment().isMySelfSend()) {//本人评论，显示删除
            tv.setTag(ACTION_COMMENT_DELETE);
            tv.setText(R.string.kg_share_delete_video);
            StatisticsManager.reportPress("plxq_shanchu");
        } else {
            tv.setTag(ACTION_COMMENT_REPORT);
            tv.setText(R.string.kg_share_report);
            StatisticsManager.reportPress("plxq_tousu");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the text view's own link, click and long-click handling still runs
        // after tracking.
        trackTouch(event);
        return false;
    }

    /**
     * Passed to highlightTwoPatterns as the callback for the mention span. It opens the player
     * only when authorId is non-empty and the context is an Activity; otherwise it does nothing.
     */
    public class UserLinkListener implements CommonTextUtils.ActionCallback {
        String authorId;
        String videoId;
        public void setTarget(String authorId,String videoId){
            this.authorId = authorId;
            this.videoId = videoId;
        }
        @Override
        public void onAction() {
            if(!TextUtils.isEmpty(authorId)) {
                if(getContext() instanceof Activity) {
                    ModuleProxy.getInstance().startPlayer((Activity)getContext(), authorId, videoId, null);
                }
            }
        }
    }
}
