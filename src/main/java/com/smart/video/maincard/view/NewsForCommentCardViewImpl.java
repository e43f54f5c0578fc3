/*
 * Renders a message card about a comment on a video: avatar, user name or a user count, action
 * subtitle, comment text, time and an optional reply line. Taps become CardAction codes through
 * postAction and setPresenter. A long press on a text view, for message types 3010 and 3011 with a
 * live comment, opens a two-button popup. The popup is placed above the down point recorded in
 * onInterceptTouchEvent, and its buttons come back through onCardClick. Showing and dismissing the
 * popup post CardAction(10) with state 1 and 0. resolveUser picks the displayed user and stores it
 * on the card.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kg.v1.util.AppContext;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.ui.MessageMediaImageView;

import java.util.HashMap;
import java.util.List;

import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.MessageContent;
import video.perfection.com.commonbusiness.model.MessageDetailBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util.SystemBarUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class NewsForCommentCardViewImpl extends ICardItemViewForMain implements
        View.OnKeyListener, View.OnLongClickListener {

    public static final int ACTION_NONE = 0;

    /**
     * Has the same value that postAction receives for a tap on the video cover.
     */
    public static final int ACTION_PLAY = 1;

    protected MessageMediaImageView videoCover;

    protected TextView userNameText;

    protected ImageView userAvatar;

    protected TextView actionText;

    protected TextView contentText;

    protected TextView timeText;

    protected TextView replyText;

    /**
     * Reused on every bind to measure the subtitle in the name view's text size and color.
     */
    private TextPaint textPaint = new TextPaint();


    /**
     * Created by init on each long press and set back to null by dismissPopup.
     */
    private PopupWindow popupWindow;

    /**
     * Read once in initViews. It is used both to size the popup and to centre it over the touch
     * point in init.
     */
    int popupWidth;

    int popupHeight;


    public NewsForCommentCardViewImpl(Context context) {
        this(context, null);

    }

    public NewsForCommentCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsForCommentCardViewImpl(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps a bare action code in a CardAction and hands it to setPresenter, the same path the
     * direct setPresenter calls use.
     */
    protected void postAction(int action) {
        super.setPresenter(new CardAction(action));
    }

    /**
     * Measured in raw pixels. Only a downward drag larger than this counts as a move.
     */
    protected static final int TOUCH_SLOP = 8;
    /**
     * Set once a vertical drag passes TOUCH_SLOP, and reset on up or cancel.
     */
    private boolean moved = false;
    private TouchPoint downPoint = new TouchPoint();
    private TouchPoint movePoint = new TouchPoint();

    @Override
    protected void initViews() {
        userAvatar = (ImageView) findViewById(R.id.news_comment_card_user_img);
        videoCover = (MessageMediaImageView) findViewById(R.id.news_comment_card_video_img);
        userNameText = (TextView) findViewById(R.id.news_comment_card_user_name_tx);
        actionText = (TextView) findViewById(R.id.news_comment_card_user_action_tx);
        contentText = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);
        replyText = (TextView) findViewById(R.id.news_comment_card_reply_tx);
        timeText = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);

        // Every tap is told apart by view id in onCardClick.
        setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        videoCover.setOnClickListener(this);
        timeText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        contentText.setOnClickListener(this);

        // Only the text views get long presses. The card itself becomes long-clickable only after
        // a drag (see onInterceptTouchEvent).
        userNameText.setOnLongClickListener(this);
        actionText.setOnLongClickListener(this);
        timeText.setOnLongClickListener(this);
        contentText.setOnLongClickListener(this);
        replyText.setOnLongClickListener(this);

        // These dimensions come from the player module's resources, the same module that supplies
        // the popup layout.
        popupWidth = (int) getContext().getResources().getDimension(
                video.perfection.com.playermodule.R.dimen.margin_139);
        popupHeight = (int) getContext().getResources().getDimension(
                video.perfection.com.playermodule.R.dimen.margin_46);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.card_view_module_new_for_comment_item;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItem) {
        // A card without message detail leaves all views as they were bound before.
        if(cardDataItem.getMsgDetail()==null) {
            return;
        }
        MessageDetailBean messageDetailBean = cardDataItem.getMsgDetail();

        MessageContent msgContent = messageDetailBean.getMsgContent();
        KdVideoItem videoItem = msgContent.getVideo();
        CommentBean commentBean = msgContent.getComment();
        CommentBean parentComment = msgContent.getParentComment();
        actionText.setText(messageDetailBean.getSubTitle());
        videoCover.setUpWithbean(videoItem);
        String userName = null;
        UserBasic userBasic = resolveUser();
        if (userBasic != null) {
            ImageLoader.loadImage(getContext(), userBasic.getUserIcon(), userAvatar,
                    commentBean != null && commentBean.getGodCommentTag() > 0 ?
                    ImageOptions.avatarOptions() : ImageOptions.avatarOptions());
            userName = userBasic.getUserName();
        } else {
            userAvatar.setImageResource(ImageOptions.avatarPlaceholder());
        }
        textPaint.setTextSize(userNameText.getTextSize());
        textPaint.setColor(userNameText.getTextColors().getDefaultColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        String actionDesc = messageDetailBean.getSubTitle();
        float actionDescWidth = textPaint.measureText(actionDesc);
        // The name may take the screen width minus the subtitle width minus 145 dp. For example,
        // 1080 - 200 - 435 (145 dp at density 3) = 445 px.
        int maxWidth = (int) (DensityUtils.getScreenWidth(AppContext.getContext())
                - actionDescWidth - DensityUtils.dip2px(AppContext.getContext(), 145));
        userNameText.setMaxWidth(maxWidth);

        // With several users, the name ellipsizes in the middle so the count at the end of
        // msg_fav_tip stays visible. The total user count is passed, not the count minus one.
        if (msgContent.getUserCount() > 1) {
            String restUserCount = String.valueOf(msgContent.getUserCount());
            userNameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            userNameText.setText(getResources().getString(R.string.msg_fav_tip,
                    userName == null ? "" : userName, restUserCount));
        } else {
            userNameText.setEllipsize(TextUtils.TruncateAt.END);
            userNameText.setText(userName == null ? "" : userName);
        }

        if (commentBean != null) {
            contentText.setText(commentBean.getComment());
        }else{
            contentText.setText("");
        }

        // Type 3010 always gets the str_0029 suffix. Type 3011 gets it below only when the video
        // belongs to the logged-in user, which is the same test that lets a tap on the time post
        // action 5.
        timeText.setText(messageDetailBean.getMsgTime() + (messageDetailBean.getMsgType() == 3010 ? getContext().getString(R.string.str_0029) : ""));
        if(videoItem != null && TextUtils.equals(videoItem.getUserId(), UserManager.getInstance().getUserId())
                && messageDetailBean.getMsgType() == 3011){
            timeText.setText(messageDetailBean.getMsgTime() + getContext().getString(R.string.str_0029));
        }
        // Without a logged-in user with user info, the reply line is made visible but its text is
        // cleared.
        if (parentComment != null) {
            replyText.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUserInfo() != null)
                replyText.setText(UserManager.getInstance().getUserInfo().getUserBasic().getUserName() + ": " + parentComment.getComment());
            else
                replyText.setText("");
        } else {
            replyText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCardClick(View v) {
        // A tap on the name with more than one user posts 7. Otherwise a tap on the avatar or name
        // posts 2. Each reports an event with the viewer as userb_id and, when resolved, the shown
        // user as usera_id.
        if (v.getId() == R.id.news_comment_card_user_img
                || v.getId() == R.id.news_comment_card_user_name_tx) {
            MessageDetailBean messageDetailBean = cardData.getMsgDetail();
            MessageContent msgContent = messageDetailBean.getMsgContent();
            if (v.getId() == R.id.news_comment_card_user_name_tx && msgContent.getUserCount() > 1) {
                setPresenter(new CardAction(7));
            } else {
                postAction(2);
            }
            if (v.getId() == R.id.news_comment_card_user_img) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userb_id", UserManager.getInstance().getUserId());
                UserBasic userBasic = resolveUser();
                if (userBasic != null)
                    map.put("usera_id", userBasic.getUserId());
                map.put("msgType", String.valueOf(messageDetailBean.getMsgType()));
                StatisticsManager.reportEventMap("message_comment_avatar", map);
            }else if (v.getId() == R.id.news_comment_card_user_name_tx) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userb_id", UserManager.getInstance().getUserId());
                UserBasic userBasic = resolveUser();
                if (userBasic != null)
                    map.put("usera_id", userBasic.getUserId());
                map.put("msgType", String.valueOf(messageDetailBean.getMsgType()));
                StatisticsManager.reportEventMap("message_comment_name", map);
            }
            return;
        }
        if (v.getId() == R.id.news_comment_card_video_img) {
            postAction(1);
            return;
        }
        // Posts 5 only under the same condition that added the str_0029 suffix to the time in
        // bindData. Other types do nothing.
        if (v.getId() == R.id.news_comment_card_comment_time_tx) {
            MessageDetailBean messageDetailBean = cardData.getMsgDetail();
            KdVideoItem videoItem = messageDetailBean.getMsgContent().getVideo();
            if ((videoItem != null && TextUtils.equals(videoItem.getUserId(), UserManager.getInstance().getUserId())
                    && messageDetailBean.getMsgType() == 3011) || messageDetailBean.getMsgType() == 3010) {
                postAction(5);
                StatisticsManager.reportEvent("message_comment_delete");
            }
            return;
        }
        // Taps on the comment or reply text post 6 only for types 3010 and 3011.
        if (v.getId() == R.id.news_comment_card_comment_content_tx || v.getId() == R.id.news_comment_card_reply_tx) {
            MessageDetailBean messageDetailBean = cardData.getMsgDetail();
            if (messageDetailBean.getMsgType() == 3010 || messageDetailBean.getMsgType() == 3011) {
                postAction(6);
                StatisticsManager.reportEvent("message_comment_text_click");
            }
            return;
        }
        // These ids belong to the popup's buttons, which init wires to this view. The left button
        // copies the comment and posts 8, the right one posts 9, and both close the popup.
        if (v.getId() == video.perfection.com.playermodule.R.id.action_comment_left) {
            // Also guards against a comment removed after the popup opened.
            if (cardData == null || cardData.getMsgDetail().getMsgContent().getComment() == null) {
                return;
            }
            String commentText = cardData.getMsgDetail().getMsgContent().getComment().getComment();
            ClipboardUtils.copyText(getContext(), commentText);
            postAction(8);
            dismissPopup();
            return;
        }
        if (v.getId() == video.perfection.com.playermodule.R.id.action_comment_right) {
            postAction(9);
            dismissPopup();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only observes events and always returns the superclass result, so it never steals
        // touches by itself. The down point it stores is where init anchors the popup.
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downPoint.rawX = ev.getRawX();
            downPoint.rawY = ev.getRawY();
        }

        if (action == MotionEvent.ACTION_MOVE) {
            if (!moved) {
                movePoint.rawX = ev.getRawX();
                movePoint.rawY = ev.getRawY();
                // Only a downward drag counts. For example, a down at y=500 and a move to y=509
                // give 9 > 8, which cancels the pending long press. Later moves are not sampled
                // until the gesture ends.
                if (movePoint.rawY - downPoint.rawY > TOUCH_SLOP) {
                    cancelLongPress();
                    moved = true;
                }
            }
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (moved) {
                // Re-registering this listener makes the card itself long-clickable from then on.
                setOnLongClickListener(this);
                moved = false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static class TouchPoint {
        public float rawX;
        public float rawY;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is handled only while the popup is open, and only on key up. init registers
        // this listener.
        if (popupWindow != null && popupWindow.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                dismissPopup();
                return true;
            }
            return false;
        }
        return false;
    }

    protected void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Set to null so the next long press builds a new popup through init.
            popupWindow = null;
        }
    }

    /**
     * Applies only to types 3010 and 3011 whose comment is not deleted. Returning true consumes
     * the press, so no click follows. A missing comment leaves the press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        MessageDetailBean messageDetailBean = cardData.getMsgDetail();
        // A comment marked deleted, or other message types, get no popup.
        if((messageDetailBean.getMsgType() == 3011 ||messageDetailBean.getMsgType() == 3010) && messageDetailBean.getMsgContent().getComment() != null && !messageDetailBean.getMsgContent().getComment().getIsDel()) {
            init();
            return true;
        }
        return false;
    }

    private void init() {
        // The popup view is inflated anew on each long press. Its buttons use this view as
        // listener, so their taps reach onCardClick.
        View view = LayoutInflater.from(getContext()).inflate(video.perfection.com.playermodule.R.layout.player_module_comment_extra_operate_window, null);
        view.findViewById(video.perfection.com.playermodule.R.id.action_comment_left).setOnClickListener(this);
        ((TextView)view.findViewById(video.perfection.com.playermodule.R.id.action_comment_right)).setOnClickListener(this);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Together with the background drawable set below, this lets a touch outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        // Runs on every dismissal, including touches outside the popup, and posts state 0 to pair
        // with the state 1 posted after show.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CardAction action = new CardAction(10);
                action.setState(0);
                setPresenter(action);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setOnKeyListener(this);
        // The popup is centred on x and sits one and a half heights above the press. For example,
        // with a down at (540, 300), width 417 and height 138, x = 540-208 = 332 and y = 300-207 =
        // 93. With a down at y=250, y would be 43; if that is below a 72 px status bar, it becomes
        // 72 + 1 dp.
        int x = (int) downPoint.rawX - popupWidth / 2;
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(AppContext.getContext());
        int y = (int) downPoint.rawY - popupHeight * 3 / 2;
        if (y < statusBarHeight) {
            //防止popupWindow被遮挡
            y = DensityUtils.dip2px(AppContext.getContext(), 1) + statusBarHeight;
        }
        // Gravity 0 makes x and y offsets from the top-left of the window.
        popupWindow.showAtLocation(this, 0, x, y);
        CardAction action = new CardAction(10);
        action.setState(1);
        setPresenter(action);
    }

    /**
     * Order: the card's user info, then the message user, then the first of the from-user list. A
     * user found in the message is stored on the card with setOwnerUser. The method returns null
     * when the card is unbound or no user is found.
     */
    private UserBasic resolveUser() {
        if (cardData == null) {
            return null;
        }
        UserBasic user = cardData.getUserInfo();
        if (user == null) {
            MessageContent msgContent = cardData.getMsgDetail().getMsgContent();
            user = msgContent.getUser();
            if (user == null) {
                List<UserBasic> userList = msgContent.getFromUserList();
                if (userList != null && !userList.isEmpty()) {
                    user = userList.get(0);
                }
                if (user != null) {
                    cardData.setOwnerUser(user);
                }
            }else {
                cardData.setOwnerUser(user);
            }
        }
        return user;
    }
}
