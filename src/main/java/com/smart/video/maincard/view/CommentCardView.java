/*
 * Binds one message record into a comment-style card and turns taps on its parts into numbered
 * card actions. bindData reads the message detail, its content, admin and comment, then fills the
 * time, avatar, content text, video cover and name line. The content text is set in steps: the
 * admin branch sets it first, certain message types replace it with a shortened comment, and only
 * then is its visibility decided. onCardClick picks an action from the tapped view's id and the
 * message type. JumpDescSpan reads the card's data again at tap time rather than keeping a copy.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.smart.video.R;
import com.smart.video.config.DisabledClickSpan;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.MessageAdminBean;
import video.perfection.com.commonbusiness.model.MessageContent;
import video.perfection.com.commonbusiness.model.MessageDetailBean;
import video.perfection.com.commonbusiness.model.VerifyVideoAction;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import com.kg.v1.util.CommonTextUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 *评论Item
 */
public class CommentCardView extends NewsForCommentCardViewImpl {

    public CommentCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Clickable spans in the content text, such as the share tip and JumpDescSpan, only
        // receive taps when a link movement method is installed.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        userNameText.setMaxLines(2);
        userNameText.setSingleLine(false);
        actionText.setVisibility(GONE);
        // The cast requires the name view's parent to be a RelativeLayout; LEFT_OF keeps its two
        // lines from running under the video image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userNameText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.news_comment_card_video_img);
        userNameText.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindData(CardDataItemForMain cardData) {
        MessageDetailBean bean = cardData.getMsgDetail();
        // With no message or no content, the method returns without touching any view, so the
        // views keep whatever an earlier bind left in them.
        if (bean == null) return;
        MessageContent msgContent = bean.getMsgContent();
        if (msgContent == null) {
            return;
        }
        KdVideoItem video = msgContent.getVideo();
        MessageAdminBean admin = msgContent.getAdmin();
        CommentBean comment = msgContent.getComment();
        // Shown text is the message time with a string resource appended after it.
        timeText.setText(bean.getMsgTime() +
                getContext().getString(R.string.str_0029));
        // Content text is chosen in priority order: recommended messages get the share tip, then a
        // valid verify action gets a jump link, otherwise the plain description.
        if (admin != null) {
            ImageLoader.loadImage(getContext(), admin.getLogo(), userAvatar, ImageOptions.avatarOptions());
            VerifyVideoAction verifyVideoAction = msgContent.getVerifyVideoAction();

            if (bean.isRecommend()) {
                String content = admin.getDescription() + getContext().getString(R.string.msg_share_tip);
                // Passes the full text, the tip string to highlight, a colour resource and a
                // listener; a tap on the highlighted part posts action 16.
                CharSequence shareText = CommonTextUtils.highlightClickable(getContext(), content,
                        getContext().getString(R.string.msg_share_tip), R.color.color_4A90E2, new ClipboardUtils.OnSpanClickListener() {
                            @Override
                            public void onSpanClick() {
                                postAction(16);
                            }
                        });
                contentText.setText(shareText);
            } else if (verifyVideoAction != null && verifyVideoAction.isValid()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(admin.getDescription());
                // start is taken after the description, so the span covers only the appended jump
                // text; a 10-char description plus a 4-char jump text gives the span 10 to 14.
                int start = builder.length();
                builder.append(verifyVideoAction.getJumpDesc());
                int end = builder.length();
                builder.setSpan(new JumpDescSpan(verifyVideoAction.getJumpDescColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setText(builder);
            } else {
                contentText.setText(admin.getDescription());
            }
        } else {
            userAvatar.setImageResource(ImageOptions.avatarPlaceholder());
            contentText.setText("");
        }
        if (comment != null) {
            // For message types 3030 and 3031 the comment replaces whatever the admin branch put
            // into the content text. Because the test is >= 40, a comment of exactly 40 chars also
            // gets "..."; a 45-char one becomes its first 40 chars plus "...".
            if (bean.getMsgType() == 3030
                    || bean.getMsgType() == 3031) {
                // 评论内容最多显示40个字
                String shortComment = comment.getComment().length() >= 40 ?
                        comment.getComment().substring(0, 40).concat("...") : comment.getComment();
                contentText.setText(shortComment);
            }
        }
        // Runs after every branch has had its turn, so visibility follows the final text.
        contentText.setVisibility(TextUtils.isEmpty(contentText.getText()) ? GONE : VISIBLE);
        // An empty URL is passed when there is no video or logo, so the cover always gets a value
        // on each bind.
        videoCover.setImageUrl(video == null || video.getLogo() == null ? "" : video.getLogo());
        // Types 4000 and 4010 hide the cover and pad the content on the right; every other type
        // resets the padding to zero so padding from an earlier bind doesn't carry over.
        if (bean.getMsgType() == 4000 ||
                bean.getMsgType() == 4010) {
            // 不显示视频封面时，内容右侧留出边距
            videoCover.setVisibility(GONE);
            contentText.setPadding(0, 0, (int)getResources().getDimension(R.dimen.margin_15), 0);
        } else {
            videoCover.setVisibility(VISIBLE);
            contentText.setPadding(0, 0, 0, 0);
        }

        String titleText = "";
        if (admin != null) {
            titleText = admin.getNick();
        }
        String infoText = bean.getSubTitle();
        // The name line is the admin nick with a DisabledClickSpan over it, followed by the
        // subtitle; with an empty nick no span is set and only the subtitle shows.
        SpannableStringBuilder builder = new SpannableStringBuilder(titleText);
        if (!TextUtils.isEmpty(titleText)) {
            builder.setSpan(new DisabledClickSpan(), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(infoText);
        userNameText.setText(builder);
    }

    @Override
    public void onCardClick(View v) {
        // A cover tap posts action 1 for every type except 1020; type 3030 also reports a click
        // event.
        if (v.getId() ==  R.id.news_comment_card_video_img) {
            MessageDetailBean bean = cardData.getMsgDetail();
            if (bean.getMsgType() != 1020) {
                postAction(1);
            }
            if (bean.getMsgType() == 3030) {
                StatisticsManager.reportEvent("message_hot_comment_info_click");
            }
        } else if (v.getId() ==  R.id.news_comment_card_comment_time_tx) {
            MessageDetailBean bean = cardData.getMsgDetail();
            boolean shouldDelete = false;
            // Only the listed message types make a tap on the time view post action 11 and report
            // a delete event; other types do nothing.
            switch (bean.getMsgType()) {
                case 4000:
                    shouldDelete = true;
                    break;
                case 1020:
                    shouldDelete = true;
                    break;
                case 1021:
                    shouldDelete = true;
                    break;
                case 3030:
                    shouldDelete = true;
                    break;
                case 3031:
                    shouldDelete = true;
                    break;
                case 4010:
                    shouldDelete = true;
                    break;
                case 1060:
                    shouldDelete = true;
                    break;
                default:
                    break;
            }

            if (shouldDelete) {
                postAction(11);
                StatisticsManager.reportEvent("message_system_delete");
            }
        } else {
            MessageDetailBean bean = cardData.getMsgDetail();
            int type = bean.getMsgType();
            // Type 4010 posts action 12 only when the admin has a non-empty jump URL.
            if (type == 4010) {
                MessageContent msgContent = bean.getMsgContent();
                if (msgContent != null && msgContent.getAdmin() != null
                        && !TextUtils.isEmpty(msgContent.getAdmin().getJumpUrl())) {
                    postAction(12);
                }
            }
            if (bean.getMsgType() == 3030) {
                postAction(1);
                StatisticsManager.reportEvent("message_hot_comment_info_click");
            }
        }
    }

    /**
     * Link span for the verify action's jump text. It is coloured from a colour string and, on
     * tap, acts on whatever cardData holds at that moment.
     */
    private class JumpDescSpan extends ClickableSpan {
        private String jumpColor;
        JumpDescSpan(String jumpDescColor) {
            this.jumpColor = jumpDescColor;
        }

        @Override
        public void onClick(View widget) {
            if (cardData == null) {
                return;
            }
            MessageDetailBean bean = cardData.getMsgDetail();
            if (bean != null && bean.getMsgContent() != null) {
                VerifyVideoAction verifyVideoAction = bean.getMsgContent().getVerifyVideoAction();
                if (verifyVideoAction != null && verifyVideoAction.isValid()) {
                    // Only the "web" jump type does anything; it passes a new action 13 to
                    // setPresenter.
                    if (TextUtils.equals(verifyVideoAction.getJumpType(), "web")) {
                        CardAction cardAction = new CardAction(13);
                        setPresenter(cardAction);
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Blue is the fallback when the colour string can't be parsed, for example null or
            // malformed; the underline is turned off either way.
            int color = Color.BLUE;
            try {
                color = Color.parseColor(this.jumpColor);
            } catch (Exception e) {
            }
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
