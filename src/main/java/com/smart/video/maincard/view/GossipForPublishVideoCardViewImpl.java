/*
 * Renders a gossip card about a single video. The card holds an avatar, the message time, the
 * video thumbnail, and one line made of the user's name, a text resource and the video title in 《》
 * brackets. initViews wires the views. bindData builds the line in one SpannableStringBuilder and
 * puts the name and the title under separate spans. onCardClick turns taps on the avatar and the
 * thumbnail into CardActions for setPresenter.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.video.R;
import com.smart.video.config.ExpandedCardItem;
import com.smart.video.config.PlainCardItem;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.ui.MessageMediaImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.GossipContent;
import video.perfection.com.commonbusiness.model.GossipDetailBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class GossipForPublishVideoCardViewImpl extends ICardItemViewForMain {

    /**
     * Names longer than this are cut to 17 characters plus "...", so a cut name is 20 characters
     * long.
     */
    private static final int MAX_NAME_LENGTH = 20;
    private ImageView userAvatar;
    private MessageMediaImageView videoImage;
    private TextView userActionArea;
    private TextView commentTime;

    public GossipForPublishVideoCardViewImpl(Context context) {
        this(context, null);
    }

    public GossipForPublishVideoCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GossipForPublishVideoCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a CardAction for the code without setting a position and passes it to setPresenter.
     */
    protected void dispatchAction(int action) {
        super.setPresenter(new CardAction(action));
    }

    @Override
    protected void initViews() {
        userAvatar = (ImageView) findViewById(R.id.news_comment_card_user_img);
        videoImage = (MessageMediaImageView) findViewById(R.id.news_comment_card_video_img);
        userActionArea = (TextView) findViewById(R.id.news_comment_card_user_action_area);
        commentTime = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);
        // Lets clickable spans in the action line, which bindData sets, receive taps.
        userActionArea.setMovementMethod(new LinkMovementMethod());
        userAvatar.setOnClickListener(this);
        videoImage.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_video_publish_view;
    }

    @Override
    protected void bindData(CardDataItemForMain content) {
        if (content.getGossipDetail() == null) {
            return;
        }
        GossipDetailBean gossip = content.getGossipDetail();
        UserBasic userInfo = gossip.getUserInfo();
        GossipContent gossipContent = gossip.getMsgContent();
        // If the user, the content or the video is missing, the method returns without touching
        // the views, so they keep what the previous bind showed.
        if (userInfo == null || gossipContent == null || gossipContent.getVideo() == null) {
            return;
        }
        String url = userInfo.getUserIcon();
        ImageLoader.loadImage(getContext(), url, userAvatar, ImageOptions.defaultOptions());
        String name = userInfo.getUserName();
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        SpannableStringBuilder sps = new SpannableStringBuilder(name);
        // endIndex marks the end of the name, before the resource text and the title are appended.
        int endIndex = sps.length();

        sps.append(getContext().getString(R.string.publish_new_video));

        KdVideoItem video = gossipContent.getVideo();
        // Worked offsets: a 3-character name gives endIndex 3, and startIndex is 3 plus the length
        // of the resource text. A title "Cat" appends 5 characters, "《Cat》", so endIndex2 is
        // startIndex + 5. An empty title appends nothing, leaving startIndex equal to endIndex2.
        int startIndex = sps.length();
        if (!TextUtils.isEmpty(video.getBasic().getTitle())) {
            sps.append("《" + video.getBasic().getTitle() + "》");
        }
        int endIndex2 = sps.length();
        // Spans are set only over non-empty ranges. The name carries -1 and the title carries 0.
        if (endIndex > 0) {
            sps.setSpan(new PlainCardItem(-1, this).setSelected(true), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (startIndex < endIndex2) {
            sps.setSpan(new ExpandedCardItem(0, this).setSelected(true), startIndex, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        userActionArea.setText(sps);

        videoImage.setUpWithbean(video);

        commentTime.setText(gossip.getBaguaTime());
    }

    @Override
    public void onCardClick(View v) {
        // Avatar taps send action 2 with position -1, matching the name span, and report
        // message_gossip_avatar.
        if (v.getId() == R.id.news_comment_card_user_img) {
            CardAction card = new CardAction(2);
            card.setPosition(-1);
            setPresenter(card);
            StatisticsManager.reportEvent("message_gossip_avatar");
        } else if (v.getId() == R.id.news_comment_card_video_img) {
            CardAction card = new CardAction(4);
            // Position 0 is the same value that the title span carries.
            card.setPosition(0);
            setPresenter(card);
            if (v.getId() == R.id.news_comment_card_video_img) {
                StatisticsManager.reportEvent("message_gossip_video");
            }
        }
    }

}
