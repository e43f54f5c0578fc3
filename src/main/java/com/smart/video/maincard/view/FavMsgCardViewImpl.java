/*
 * Renders a favorite-style message card: the first sender's avatar and name, a count line when
 * several users acted, the message subtitle and time, and the cover of the related video. bindData
 * reads the message detail, its content and first sender. It also copies the video item, and a
 * fallback owner when there is no user info, into the card data. onCardClick later reads that same
 * card data to report click statistics and to choose the CardAction code handed to setPresenter.
 * initViews must run before either method, since both use the view references it looks up.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.ResourceUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.ui.MessageMediaImageView;

import java.util.HashMap;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.MessageContent;
import video.perfection.com.commonbusiness.model.MessageDetailBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util2.CollectionUtils;

public class FavMsgCardViewImpl extends ICardItemViewForMain {

    private CircleImageView userIconView;
    private MessageMediaImageView coverView;
    private TextView nameView;
    private TextView name2View;

    private TextView tipView;

    private TextView line2View;

    private LinearLayout centerLayout;

    public FavMsgCardViewImpl(Context context) {
        super(context);
    }

    public FavMsgCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavMsgCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    @Override
    protected void initViews() {
        userIconView = (CircleImageView) findViewById(R.id.user_icon_img);
        coverView = (MessageMediaImageView) findViewById(R.id.video_caver_img);
        nameView = (TextView) findViewById(R.id.fav_msg_name_txt);
        name2View = (TextView) findViewById(R.id.fav_msg_name2_txt);
        tipView = (TextView) findViewById(R.id.fav_msg_tip_txt);
        line2View = (TextView) findViewById(R.id.fav_msg_line2_txt);
        centerLayout = (LinearLayout) findViewById(R.id.msg_center_ly);
        userIconView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        name2View.setOnClickListener(this);
        line2View.setOnClickListener(this);
        // The card root also gets this listener, but onCardClick acts only on the avatar, name and
        // cover ids, so taps on line2View or on empty card space match no branch there.
        setOnClickListener(this);
    }

    /**
     * 返回解析xml的id
     *
     * @return 返回layout id
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_fav_card_item_view;
    }

    /**
     * Shared paint reused by every bind. Each property it uses is set again in bindData, so values
     * from an earlier bind do not carry into the width measurement.
     */
    TextPaint textPaint = new TextPaint();

    /**
     * 绑定数据
     *
     * @param data 对应的数据
     */
    @Override
    protected void bindData(CardDataItemForMain data) {
        // Assumes the detail, its content and, further down, its video are present; unlike
        // onCardClick, nothing here checks them for null.
        MessageDetailBean detailBean = data.getMsgDetail();
        MessageContent messageContent = detailBean.getMsgContent();
        List<UserBasic> userlist = messageContent.getFromUserList();
        bindUser:
        if (!CollectionUtils.isEmpty(userlist)) {
            UserBasic user = userlist.get(0);
            // Leaving the block here still binds the video item and cover further down.
            if (null == user || null == user.getUserIcon() || null == user.getUserName()) {
                break bindUser;
            }
            String userIcon = user.getUserIcon();
            ImageLoader.loadImage(getContext(), userIcon, userIconView,
                    ImageOptions.avatarOptions());
            // This paint is used only to measure the width of rest below.
            textPaint.setUnderlineText(false);
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.pv_text_size_14));
            textPaint.setColor(ResourceUtils.getColor(R.color.pv_main_tab_text_selector));
            textPaint.setTextAlign(Paint.Align.LEFT);
            String name = user.getUserName();

            String rest;
            // With one sender or fewer, the second name slot is cleared and the measured text is
            // just the subtitle. With more, name2View gets msg_fav_tip formatted with an empty
            // subtitle and the count, and the measured text is the same string formatted with the
            // real subtitle.
            if (messageContent.getUserCount() <= 1) {
                name2View.setText("");
                if (TextUtils.isEmpty(detailBean.getSubTitle())) {
                    rest = "";
                } else {
                    rest = detailBean.getSubTitle();
                }
            } else {
                String restP = getContext().getResources().getString(R.string.msg_fav_tip, "", String.valueOf(messageContent.getUserCount()));
                name2View.setText(restP);
                rest = getContext().getResources().getString(R.string.msg_fav_tip, detailBean.getSubTitle(), String.valueOf(messageContent.getUserCount()));
            }
            // Lays rest out in a 1280dp-wide box so a normal-length string stays on one line,
            // letting getLineWidth(0) return its full pixel width.
            StaticLayout layout = new StaticLayout(
                    rest, 0, rest.length(),
                    textPaint,
                    DensityUtils.dp2px(AppContext.getContext(), 1280), Layout.Alignment.ALIGN_CENTER, 1,
                    0, false);
            // The name gets the width left after the measured text and 145dp of fixed space. On a
            // 1080px screen at density 3, with rest measuring 300px, that is 1080 - 300 - 435 =
            // 345px.
            int width = (int) (DensityUtils.getScreenWidth(AppContext.getContext()) - layout.getLineWidth(0) - DensityUtils.dp2px(AppContext.getContext(), 145));
            nameView.setMaxWidth(width);
            nameView.setText(name);

            tipView.setText(TextUtils.isEmpty(detailBean.getSubTitle()) ? "" : detailBean.getSubTitle());
            line2View.setText(detailBean.getMsgTime());

        }

        // This runs even when the user block was skipped, so the video item and cover are bound
        // for every message.
        KdVideoItem videoItem = messageContent.getVideo();
        data.setVideoItem(videoItem);
        if (data.getUserInfo() == null) {
            // 没有用户信息时，用视频作者的 id 构造一个用户
            UserBasic userBasic = new UserBasic();
            userBasic.setUserId(videoItem.getUserId());
            data.setOwnerUser(userBasic);
        }
        coverView.setImageUrl(videoItem.getLogo() != null ? videoItem.getLogo() : null);
    }

    @Override
    public void onCardClick(View v) {
        // Avatar and name taps need the full chain of detail, content, a non-empty sender list and
        // a first sender; any missing link ends the click with no report and no action.
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.fav_msg_name_txt
                || v.getId() == R.id.fav_msg_name2_txt) {
            MessageDetailBean detailBean = cardData.getMsgDetail();
            if (detailBean == null) {
                return;
            }
            MessageContent messageContent = detailBean.getMsgContent();
            if (messageContent == null) {
                return;
            }
            List<UserBasic> userlist = messageContent.getFromUserList();
            if (userlist == null || userlist.isEmpty()) {
                return;
            }
            UserBasic user = userlist.get(0);
            if (user == null) {
                return;
            }

            // Stats payload: userb_id is the signed-in user, usera_id is the first sender, and
            // msgType is the message type as a string.
            HashMap<String, String> map = new HashMap<String, String>(3);
            map.put("userb_id", UserManager.getInstance().getUserId());
            map.put("usera_id", user.getUserId());
            map.put("msgType", String.valueOf(detailBean.getMsgType()));
            if (v.getId() == R.id.user_icon_img) {
                StatisticsManager.reportEventMap("message_comment_avatar", map);
            } else if (v.getId() == R.id.fav_msg_name_txt || v.getId() == R.id.fav_msg_name2_txt) {
                StatisticsManager.reportEventMap("message_comment_name", map);
            }

            if (v.getId() == R.id.user_icon_img) {
                cardData.setOwnerUser(user);
                setPresenter(new CardAction(2));
            } else {
                // A name tap with one sender acts like an avatar tap, setting the owner and
                // sending code 2. With several senders it sends code 7 and leaves the owner
                // unchanged.
                if (detailBean.getMsgContent().getUserCount() <= 1) {
                    if (CollectionUtils.isEmpty(userlist) || user == null) {
                        return;
                    }
                    cardData.setOwnerUser(user);
                    setPresenter(new CardAction(2));
                } else {
                    if (CollectionUtils.isEmpty(userlist) || user == null) {
                        return;
                    }
                    setPresenter(new CardAction(7));
                }
            }
        } else if (v.getId() == R.id.video_caver_img) {
            // A cover tap clears the owner user before sending code 1.
            cardData.setOwnerUser((UserBasic) null);
            setPresenter(new CardAction(1));
        }
    }
}
