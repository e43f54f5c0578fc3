/*
 * Shows one reply in a comment thread and routes taps on it. bindData sets the user name, then
 * builds the content text. If the reply targets another user with a non-empty id, the text is the
 * reply, then "//@name：", then that user's comment. The reply part and the "@name：" part are
 * coloured separately, and linkListener is aimed at that user and the video. Otherwise only the
 * plain comment is shown. onCardClick dispatches by view id. Long presses and the delete/report
 * labelling depend on the page def of the bound cardData. The popup fields, linkListener and
 * cardData are inherited from PlayerCommentCardViewImpl.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.util.CommonTextUtils;

import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.ReplyUserInfo;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class PlayerReplyCommentCardImpl extends PlayerCommentCardViewImpl {
    private TextView userNameView;
    private TextView contentView;

    public PlayerReplyCommentCardImpl(Context context) {
        super(context);
    }

    public PlayerReplyCommentCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerReplyCommentCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The card and the content text both route long presses to onLongClick. The content view
        // also takes this card as its touch listener and gets LinkMovementMethod, so clickable
        // spans in it can receive taps.
        userNameView = (TextView) findViewById(R.id.comment_user_name_tx);
        contentView = (TextView) findViewById(R.id.comment_content_tx);

        userNameView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        contentView.setOnClickListener(this);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setOnLongClickListener(this);
        contentView.setOnTouchListener(this);
        // The operate popup's size comes from dimension resources, truncated to whole pixels.
        popupWidth = (int) getContext().getResources().getDimension(R.dimen.margin_139);
        popupHeight = (int) getContext().getResources().getDimension(R.dimen.margin_46);
        // linkListener must exist before bindData, because bindData calls setTarget on it for
        // every reply that has a target user.
        linkListener = new UserLinkListener();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_reply_comment;
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardData) {
        ReplyBean reply = cardData.getReply();
        if (reply != null) {
            // The last reply in a group gets 10 dp of bottom padding. Every other reply is reset
            // to 0, so a reused view does not keep padding from an earlier bind.
            if (reply.lastPos)
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DensityUtils.dpToPx(getContext(), 10));
            else
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
            userNameView.setText(reply.getUserName());
            // Choosing the quoted form needs both a ReplyUserInfo and a non-empty user id. A
            // ReplyUserInfo with an empty id falls back to the plain text.
            if (reply.getReplyUserInfo() != null && !TextUtils.isEmpty(reply.getReplyUserInfo().getUserId())) {
                ReplyUserInfo replyUserInfo = reply.getReplyUserInfo();
                String replyContent = reply.getComment();
                String toUserName = replyUserInfo.getUserName();
                String toUserContent = replyUserInfo.getComment();
                contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.player_first_line_white_color));
                // The target is reset on every bind, so a link tap points to this reply's target
                // user and video, not to those of an earlier reply.
                linkListener.setTarget(replyUserInfo.getUserId(), reply.getVideoId());
                // Worked example: a reply "yes" to user "U1" whose comment is "no" gives
                // "yes//@U1：no". The patterns to highlight are then "yes" and "@U1：", and both use
                // the same full-width colon.
                String content = replyContent + "//@" + toUserName + "：" + toUserContent;
                String replyPart = reply.getComment();
                int replyPartColor;
                // The reply part takes the own-comment colour only when this user sent it and
                // getNeedHighLightSelf() is true. Otherwise it uses the same colour as the rest of
                // the text.
                if (reply.isMySelfSend() && getNeedHighLightSelf()) {
                    replyPartColor = ContextCompat.getColor(getContext(), R.color.player_my_comment_color);
                } else {
                    replyPartColor = ContextCompat.getColor(getContext(), R.color.player_first_line_white_color);
                }
                SpannableStringBuilder resultStr1 = CommonTextUtils.highlightTwoPatterns(content, replyPart
                        , replyPartColor
                        , "@" + replyUserInfo.getUserName() + "：", ContextCompat.getColor(getContext(), R.color.player_comment_hightlight_color), linkListener);
                contentView.setText(resultStr1);
            } else {
                String replyContent = reply.getComment();
                if (reply.isMySelfSend() && getNeedHighLightSelf())
                    contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.player_my_comment_color));
                else
                    contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.player_first_line_white_color));
                contentView.setText(replyContent);
            }
        }
    }

    @Override
    public void onCardClick(View view) {
        // Tapping the user name sends CODE_6. The left and right popup actions copy, delete or
        // report.
        int id = view.getId();
        if (id == R.id.comment_user_name_tx) {
            sendAction(PlayerCardCodes.CODE_6);
        } else if (id == R.id.action_comment_left) {
            if (cardData != null && cardData.getReply() != null) {
                String source = cardData.getReply().getComment();
                // Copy strips everything up to and including the first ':' when the comment starts
                // with COMMENT_LABEL_TEXT. If that comment has no ':', indexOf returns -1 and
                // substring(0) keeps the whole text.
                if (source.startsWith(COMMENT_LABEL_TEXT)) {
                    source = source.substring(source.indexOf(":") + 1);
                }
                ClipboardUtils.copyToClipboard(getContext(), source);
                sendAction(PlayerCardCodes.CODE_16);
                dismissOperatePopup();
            }
        } else if (id == R.id.action_comment_right) {
            // Delete or report is decided by the tag that setCommentOperateDislikeTag put on this
            // view. A view with any other tag does nothing here and leaves the popup open.
            if ("action_comment_delete".equals(view.getTag())) {
                sendAction(PlayerCardCodes.CODE_13);
                dismissOperatePopup();
            } else if ("action_comment_report".equals(view.getTag())) {
                sendAction(PlayerCardCodes.CODE_14);
                dismissOperatePopup();
            }
        } else {
            // Any other view, such as the card or the content text, opens the detail when
            // the page def is 2048 and opens the reply otherwise.
            if (cardData.getPageDef() == 2048)
                openDetail();
            else {
                openReply();
            }
        }
    }

    @Override
    protected void setCommentOperateDislikeTag(TextView actionTag) {
        // When the page def is 2048, the user's own reply is tagged for delete and any other reply
        // for report. Each call also reports a statistic.
        if (cardData.getPageDef() == 2048) {
            if (cardData.getReply() != null && cardData.getReply().isMySelfSend()) {
                actionTag.setTag("action_comment_delete");
                actionTag.setText(R.string.kg_share_delete_video);
                StatisticsManager.reportEvent("plxq_shanchu");
            } else {
                actionTag.setTag("action_comment_report");
                actionTag.setText(R.string.kg_share_report);
                StatisticsManager.reportEvent("plxq_tousu");
            }
        } else {
            // On any other page def, the parent class sets the tag and text.
            super.setCommentOperateDislikeTag(actionTag);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long-press popup is offered only when the page def is 2048. Otherwise returning false
        // leaves the long press unconsumed.
        if (cardData.getPageDef() == 2048)
            return super.onLongClick(v);
        else
            return false;
    }


}
