/*
 * Renders one gossip card with an avatar, a line of text holding linked names, a video thumbnail,
 * the comment text and the message time. initViews looks up the child views and makes this card
 * their click listener. bindData fills them from the gossip detail of a CardDataItemForMain each
 * time the card is bound, and it writes to fields that only initViews sets, so initViews must run
 * first. onCardClick turns each tap into a CardAction, passes it to setPresenter and reports a
 * statistics event.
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
import com.smart.video.config.PlainCardItem;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.ui.MessageMediaImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.GossipContent;
import video.perfection.com.commonbusiness.model.GossipDetailBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class GossipForCommentCardViewImpl extends ICardItemViewForMain {

    /**
     * Longer names are cut to MAX_NAME_LENGTH - 3 characters plus "...", so a cut name is exactly
     * 20 characters.
     */
    private static final int MAX_NAME_LENGTH = 20;
    private ImageView userAvatar;
    private MessageMediaImageView videoImage;
    private TextView userActionArea;
    private TextView commentContent;
    private TextView commentTime;

    public GossipForCommentCardViewImpl(Context context) {
        this(context, null);
    }

    public GossipForCommentCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GossipForCommentCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the action code in a new CardAction without setting a position and passes it to
     * setPresenter. onCardClick uses it for taps on the thumbnail and the comment text.
     */
    protected void dispatchAction(int action) {
        super.setPresenter(new CardAction(action));
    }

    @Override
    protected void initViews() {
        userAvatar = (ImageView) findViewById(R.id.news_comment_card_user_img);
        videoImage = (MessageMediaImageView) findViewById(R.id.news_comment_card_video_img);
        userActionArea = (TextView) findViewById(R.id.news_comment_card_user_action_area);
        commentContent = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);
        commentTime = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);
        // Lets clickable spans in the action line, which bindData sets, receive taps.
        userActionArea.setMovementMethod(new LinkMovementMethod());
        // This card listens to all three views, and onCardClick tells them apart by id.
        userAvatar.setOnClickListener(this);
        videoImage.setOnClickListener(this);
        commentContent.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_comment_view;
    }

    @Override
    protected void bindData(CardDataItemForMain content) {
        // With no gossip detail the method returns at once, so the views keep whatever the
        // previous bind showed.
        if (content.getGossipDetail() == null) {
            return;
        }
        GossipDetailBean gossip = content.getGossipDetail();
        UserBasic user = gossip.getUserInfo();
        // A missing user gives an empty icon URL and an empty name instead of failing.
        ImageLoader.loadImage(getContext(), user == null ? "" : user.getUserIcon(), userAvatar, ImageOptions.defaultOptions());
        String name = user != null ? user.getUserName() : "";
        // Example: a 25-character name becomes its first 17 characters plus "...", 20 characters
        // in all. A 20-character name is kept whole.
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        SpannableStringBuilder sps = new SpannableStringBuilder(name);
        // endIndex marks where the actor's name ends, before the text resource is appended, and is
        // the end of the -1 span set below.
        int endIndex = sps.length();

        if (gossip.getBaguaType() == 3010) {
            sps.append(getContext().getString(R.string.coment_has));
        } else {
            sps.append(getContext().getString(R.string.up_has));
        }
        GossipContent gossipContent = gossip.getMsgContent();

        KdVideoItem video = gossipContent.getVideo();

        CommentBean comment = gossipContent.getComment();

        UserBasic cmtUser = gossipContent.getCmtUserInfo();
        // type 3010 also links the commenter's name
        if (gossip.getBaguaType() == 3010) {
            name = cmtUser != null ? cmtUser.getUserName() : "";
            if (name.length() > MAX_NAME_LENGTH) {
                name = name.substring(0, MAX_NAME_LENGTH - 3) + "...";
            }
            // The commenter's span covers only the appended name, from start to end, and carries
            // 0.
            int start = sps.length();
            sps.append(name);
            int end = sps.length();
            sps.setSpan(new PlainCardItem(0, this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The actor's span covers offsets 0 to endIndex, so it spans only the name and not the
        // appended resource text. Its -1 matches the position that the avatar tap uses.
        sps.setSpan(new PlainCardItem(-1, this), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        userActionArea.setText(sps);

        videoImage.setUpWithbean(video);
        // A missing comment clears the text, so a rebound card does not keep the previous comment.
        if (comment != null) {
            commentContent.setText(comment.getComment());
        } else {
            commentContent.setText("");
        }

        commentTime.setText(gossip.getBaguaTime());
    }

    @Override
    public void onCardClick(View v) {
        // Avatar taps send action 2 with position -1. Taps on the thumbnail and on the comment
        // text both send action 4 through dispatchAction, but only the thumbnail reports
        // message_gossip_video.
        if (v.getId() == R.id.news_comment_card_user_img) {
            CardAction card = new CardAction(2);
            card.setPosition(-1);
            setPresenter(card);
            StatisticsManager.reportEvent("message_gossip_avatar");
        } else if (v.getId() == R.id.news_comment_card_video_img || v.getId() == R.id.news_comment_card_comment_content_tx) {
            dispatchAction(4);
            if (v.getId() == R.id.news_comment_card_video_img) {
                StatisticsManager.reportEvent("message_gossip_video");
            }
        }
    }

}
