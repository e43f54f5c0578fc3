/*
 * Renders a follow message: the avatar and name of the single user in the message content, the
 * subtitle and the message time. bindData fills the views from the message detail. onCardClick
 * re-reads the same detail from cardData, reports an avatar or name statistic, and sends
 * CardAction code 2 with that user set as owner. Unlike the favorite card, the user comes from
 * MessageContent.getUser() rather than from a sender list.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import java.util.HashMap;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.MessageContent;
import video.perfection.com.commonbusiness.model.MessageDetailBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;

public class FollowMsgCardViewImpl extends ICardItemViewForMain {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView tipView;

    private TextView timeView;

    public FollowMsgCardViewImpl(Context context) {
        super(context);
    }

    public FollowMsgCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowMsgCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.user_icon_img);
        nameView = (TextView) findViewById(R.id.fav_msg_line1_txt);
        timeView = (TextView) findViewById(R.id.fav_msg_line2_txt);
        tipView = (TextView) findViewById(R.id.fav_msg_tip_txt);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        // The root and timeView also get the listener, but onCardClick handles only the avatar and
        // line1 ids, so taps on them do nothing there.
        setOnClickListener(this);
    }

    /**
     * 返回解析xml的id
     *
     * @return 返回layout id
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_follow_card_item_view;
    }

    /**
     * 绑定数据
     *
     * @param data 对应的数据
     */
    @Override
    protected void bindData(CardDataItemForMain data) {
        // Only the content and its user are checked; the detail itself is assumed non-null. If
        // either check fails, the views keep an earlier bind's content.
        MessageDetailBean detailBean = data.getMsgDetail();

        MessageContent messageContent = detailBean.getMsgContent();
        if (messageContent == null || messageContent.getUser() == null) {
            return;
        }
        UserBasic user = messageContent.getUser();
        String userIcon = user.getUserIcon();
        // A null or empty icon shows the shared avatar placeholder instead of loading, so an
        // earlier avatar is not left in place.
        if (!TextUtils.isEmpty(userIcon)) {
            ImageLoader.loadImage(getContext(), userIcon, avatarView,
                    ImageOptions.avatarOptions());
        } else {
            avatarView.setImageResource(
                    ImageOptions.avatarPlaceholder());
        }
        String name = user.getUserName();
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        // A null or empty subtitle or time becomes empty text, so these fields are cleared rather
        // than left with stale values.
        tipView.setText(TextUtils.isEmpty(detailBean.getSubTitle()) ? "" : detailBean.getSubTitle());

        timeView.setText(TextUtils.isEmpty(detailBean.getMsgTime()) ? "" : detailBean.getMsgTime());
    }

    @Override
    public void onCardClick(View v) {
        if (v.getId() == R.id.user_icon_img
                || v.getId() == R.id.fav_msg_line1_txt) {
            // Each link from detail to content to user is null-checked; a missing one ends the
            // click silently.
            MessageDetailBean detailBean = cardData.getMsgDetail();
            if (detailBean == null) {
                return;
            }
            MessageContent messageContent = detailBean.getMsgContent();
            if (messageContent == null) {
                return;
            }
            UserBasic user = messageContent.getUser();
            if(user == null){
                return;
            }

            HashMap<String, String> map = new HashMap<String, String>(3);
            map.put("userb_id", UserManager.getInstance().getUserId());
            map.put("usera_id", user.getUserId());
            map.put("msgType", String.valueOf(detailBean.getMsgType()));
            if (v.getId() == R.id.user_icon_img) {
                StatisticsManager.reportEventMap("message_comment_avatar", map);
            } else if (v.getId() == R.id.fav_msg_line1_txt) {
                StatisticsManager.reportEventMap("message_comment_name", map);
            }


            // Any exception from setting the owner or sending code 2 is caught and dropped, after
            // the statistic above has already been reported.
            try {
                cardData.setOwnerUser(user);
                setPresenter(new CardAction(2));
            } catch (Exception e) {
            }
        }
    }
}
