/*
 * Renders a gossip card with one user's avatar, that user's name followed by a text resource, a
 * thumbnail of the first entry in the message's video list, and the message time. initViews looks
 * up the views and makes this card the click listener. bindData either fills the views or, when
 * data is missing, clears them. onCardClick turns taps on the avatar and the thumbnail into
 * CardActions for setPresenter and reports a statistics event.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.video.R;
import com.smart.video.config.ExpandedCardItem;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.ui.MessageMediaImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.GossipContent;
import video.perfection.com.commonbusiness.model.GossipDetailBean;
import video.perfection.com.commonbusiness.model.PerfectVideoBigger;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class GossipForOneVideoCardViewImpl extends ICardItemViewForMain {

    /**
     * Names longer than this are cut to 17 characters plus "...". Example: a 23-character name
     * becomes 20 characters.
     */
    private static final int MAX_NAME_LENGTH = 20;
    private ImageView userAvatar;
    private MessageMediaImageView videoImage;
    private TextView userActionArea;
    private TextView commentTime;

    public GossipForOneVideoCardViewImpl(Context context) {
        this(context, null);
    }

    public GossipForOneVideoCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GossipForOneVideoCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a CardAction for the given code without setting a position and passes it to
     * setPresenter.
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
        return R.layout.gossip_card_item_video_one_view;
    }

    @Override
    protected void bindData(CardDataItemForMain content) {
        // With no gossip detail the method returns early and leaves the views unchanged.
        if (content.getGossipDetail() == null) {
            return;
        }
        GossipDetailBean gossip = content.getGossipDetail();
        UserBasic userInfo = gossip.getUserInfo();
        GossipContent gossipContent = gossip.getMsgContent();
        // If the user, the content or the video list is missing, or the list is empty, every view
        // is cleared and the thumbnail is hidden. INVISIBLE keeps the thumbnail's space in the
        // layout.
        if (userInfo == null || gossipContent == null || gossipContent.getVideoList() == null || gossipContent.getVideoList().isEmpty()) {
            userAvatar.setImageDrawable(null);
            userActionArea.setText(null);
            videoImage.setVisibility(View.INVISIBLE);
            commentTime.setText(null);
            return;
        }
        String url = userInfo.getUserIcon();
        ImageLoader.loadImage(getContext(), url, userAvatar, ImageOptions.defaultOptions());
        String name = userInfo.getUserName();
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        SpannableStringBuilder sps = new SpannableStringBuilder(name);
        // endIndex is the length of the name after any cut. The -1 span covers only that name, not
        // the appended resource text.
        int endIndex = sps.length();

        sps.append(getContext().getString(R.string.like_has));

        // Only the first list entry is shown. That entry must be a
        // PerfectVideoBigger.
        PerfectVideoBigger videoBigger = gossipContent.getVideoList().get(0);
        // An empty name would give an empty range, so no span is set in that case.
        if (endIndex > 0) {
            sps.setSpan(new ExpandedCardItem(-1, this), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        userActionArea.setText(sps);

        KdVideoItem video = videoBigger.getVideo();

        // Needed because the early-return path above may have hidden the thumbnail on an earlier
        // bind of this view.
        videoImage.setVisibility(View.VISIBLE);
        videoImage.setUpWithbean(video);

        commentTime.setText(gossip.getBaguaTime());
    }

    @Override
    public void onCardClick(View v) {
        // Avatar taps send action 2 with position -1, the same value the name span carries, and
        // report message_gossip_avatar.
        if (v.getId() == R.id.news_comment_card_user_img) {
            CardAction card = new CardAction(2);
            card.setPosition(-1);
            setPresenter(card);
            StatisticsManager.reportEvent("message_gossip_avatar");
        } else if (v.getId() == R.id.news_comment_card_video_img) {
            CardAction card = new CardAction(4);
            // Position 0 matches the list index of the only video shown, entry 0 of the video
            // list.
            card.setPosition(0);
            setPresenter(card);
            if (v.getId() == R.id.news_comment_card_video_img) {
                StatisticsManager.reportEvent("message_gossip_video");
            }
        }
    }

}
