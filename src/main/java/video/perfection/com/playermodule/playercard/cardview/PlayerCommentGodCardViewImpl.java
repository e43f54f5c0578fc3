/*
 * Shows a compact comment card with avatar, name, text and like count. Taps become CardEvents
 * passed to setPresenter, and every tap also logs a hot_comment_click statistic when both the
 * comment and the effective video are present. Likes toggle locally in toggleSupport with no
 * animation or color change, and dispatchAction applies like results sent back by the host for
 * message codes 7 and 14.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.util.CommonTextUtils;

import java.util.HashMap;
import java.util.Map;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

public class PlayerCommentGodCardViewImpl extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {

    public PlayerCommentGodCardViewImpl(Context context) {
        super(context);
    }

    public PlayerCommentGodCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCommentGodCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected TextView contentView;
    protected TextView userNameView;
    protected TextView supportView;
    protected ImageView avatarView;

    @Override
    protected void initViews() {
        avatarView = (ImageView) findViewById(R.id.comment_user_img);
        userNameView = (TextView) findViewById(R.id.comment_user_name_tx);
        supportView = (TextView) findViewById(R.id.comment_support_tx);
        contentView = (TextView) findViewById(R.id.comment_content_tx);
        userNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        supportView.setOnClickListener(this);
        setOnClickListener(this);
        // The background is set to the transparent color resource, so the card draws no background
        // of its own.
        setBackgroundResource(R.color.transparent);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_god_comment_card_item;
    }

    /*
        初始化数据项
    */
    @Override
    protected void bindData(CardDataItemForPlayer data) {
        final CommentBean commentBean = data.getComment();
        // A null comment logs an error and returns early, so a recycled view keeps showing
        // whatever it was last bound to.
        if (commentBean == null) {
            Log.e("CommentCardViewImpl", "impossible !!!");
            return;
        }

        contentView.setText(commentBean.getComment());
        ImageLoader.loadImage(getContext(), commentBean.getUserIcon(), avatarView, ImageOptions.defaultOptions());
        userNameView.setText(commentBean.getNickName());
        // Zero likes shows empty text; any other count goes through padTwoDigits. The selected
        // state mirrors the liked flag.
        if (commentBean.getUpNum() == 0) {
            supportView.setText("");
        } else {
            supportView.setText(CommonTextUtils.padTwoDigits(commentBean.getUpNum()));
        }
        supportView.setSelected(commentBean.getIsUp());
    }




    @Override
    public void onCardClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.comment_user_img || viewId == R.id.comment_user_name_tx) {
            if (viewId == R.id.comment_user_img) {
                StatisticsManager.reportPress("comment_avatar");
            } else {
                StatisticsManager.reportPress("comment_name");
            }
            CardEvent playerEvent = new CardEvent(6);
            setPresenter(playerEvent);
        } else if (viewId == R.id.comment_support_tx) {
            toggleSupport();
            CommentBean commentBean = cardData.getComment();
            CardEvent commentUpEvent = new CardEvent(9);
            commentUpEvent.setArg1(commentBean.getIsUp() ? 1 : 2);
            setPresenter(commentUpEvent);
        } else if(viewId == R.id.comment_content_tx){
            StatisticsManager.reportPress("comment_text_click");
            CardEvent playerEvent = new CardEvent(10);
            setPresenter(playerEvent);
        } else {
            CardEvent playerEvent = new CardEvent(10);
            setPresenter(playerEvent);
        }
        //点击埋点
        CommentBean commentBean = cardData.getComment();
        KdVideoItem kdVideoItem = cardData.getEffectiveVideo();
        if (commentBean != null && kdVideoItem != null) {
            Map<String, String> params = new HashMap<String, String>() ;
            params.put("source", String.valueOf(kdVideoItem.getStatisticFromSource()));
            params.put("media_id", kdVideoItem.getMediaId());
            params.put("type", String.valueOf(kdVideoItem.getMediaType()));
            StatisticsManager.reportEventMap("hot_comment_click", params);
        }
    }

    /**
     * Adjusts the count by one against the current state before flipping it. Example: 0 likes, not
     * liked, gives 1 and liked; toggling again gives 0 and blank text.
     */
    private void toggleSupport() {
        CommentBean commentBean = cardData.getComment();
        int upNum = commentBean.getUpNum();
        if (commentBean.getIsUp()) {
            upNum = upNum - 1;
        } else {
            upNum = upNum + 1;
        }
        commentBean.setUpNum(upNum);
        commentBean.setIsUp(!commentBean.getIsUp());
        if (upNum == 0) {
            supportView.setText("");
        } else {
            supportView.setText(CommonTextUtils.padTwoDigits(upNum));
        }
        supportView.setSelected(commentBean.getIsUp());
    }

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
                            supportView.setText("");
                        } else {
                            supportView.setText(CommonTextUtils.padTwoDigits(commentBean.getUpNum()));
                        }
                        supportView.setSelected(((int) params[0] == 1));
                    }
                }

                break;
            default:
                break;
        }
        return null;
    }
}
