/*
 * Maps the integer card types 1 to 19 to the card view classes that render them, as a shared
 * CardItemViewFactory for CardDataItemForMain cards. Other code compares card data against the
 * same constants, for example CardDataItemForMain.isHeaderCard and MainCardClickHandler.
 * createView builds a new view on each call and throws for any type it has no case for.
 */
package com.smart.video.maincard;

import android.content.Context;

import com.smart.video.maincard.view.CommentCardView;
import com.smart.video.maincard.view.FavMsgCardViewImpl;
import com.smart.video.maincard.view.FavMsgMoreUserCardViewImpl;
import com.smart.video.maincard.view.FavNullCardViewImpl;
import com.smart.video.maincard.view.FollowMsgCardViewImpl;
import com.smart.video.maincard.view.FollowUserCardViewImpl;
import com.smart.video.maincard.view.FriendUserCardViewImpl;
import com.smart.video.maincard.view.FriendUserHeaderCardViewImpl;
import com.smart.video.maincard.view.GossipForCommentCardViewImpl;
import com.smart.video.maincard.view.GossipForOneVideoCardViewImpl;
import com.smart.video.maincard.view.GossipForPublishVideoCardViewImpl;
import com.smart.video.maincard.view.GossipForUserCardViewImpl;
import com.smart.video.maincard.view.GossipForVideoCardViewImpl;
import com.smart.video.maincard.view.ICardItemViewForMain;
import com.smart.video.maincard.view.IndexVideoDefaultCardViewImpl;
import com.smart.video.maincard.view.NewsForCommentCardViewImpl;
import com.smart.video.maincard.view.SearchUserCardViewImpl;
import com.smart.video.maincard.view.VideoCardView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.CardItemViewFactory;

public class CardTypeFactory implements CardItemViewFactory<CardDataItemForMain, CardAction> {

    /**
     * 首页视频默认卡片
     */
    public static final int TYPE_INDEX_VIDEO = 1;

    /**
     * 视频卡片
     */
    public static final int TYPE_VIDEO_CARD = 2;

    /**
     * 关注
     */
    public static final int TYPE_FOLLOW_USER = 3;

    /**
     * 视频卡片,视图同 TYPE_VIDEO_CARD
     */
    public static final int TYPE_VIDEO_CARD_SECONDARY = 4;

    /**
     * 用于展示评论
     */
    public static final int TYPE_NEWS_COMMENT = 5;

    /**
     * 获赞消息
     */
    public static final int TYPE_FAV_MSG = 6;

    /**
     * 消息摘要
     */
    public static final int TYPE_MSG_SUMMARY = 7;

    /**
     * 关注消息
     */
    public static final int TYPE_FOLLOW_MSG = 8;

    /**
     * 获赞消息,更多用户
     */
    public static final int TYPE_FAV_MSG_MORE_USER = 9;

    /**
     * 空页面
     */
    public static final int TYPE_FAV_NULL = 10;

    /**
     * 搜索用户
     */
    public static final int TYPE_SEARCH_USER = 11;


    /**
     * 发现页面视频流
     */
    public static final int TYPE_GOSSIP_VIDEO = 12;

    /**
     * 发现页面单一视频流
     */
    public static final int TYPE_GOSSIP_ONE_VIDEO = 13;

    /**
     * 发现页面发布视频
     */
    public static final int TYPE_GOSSIP_PUBLISH_VIDEO = 14;

    /**
     * GOSSIP 评论实体
     */
    public static final int TYPE_GOSSIP_COMMENT = 15;

    /**
     * 发现页面用户
     */
    public static final int TYPE_GOSSIP_USER = 16;

    /**
     * 好友用户
     */
    public static final int TYPE_FRIEND_USER = 17;

    /**
     * 好友用户列表头部
     */
    public static final int TYPE_FRIEND_USER_HEADER = 18;

    /**
     * 工厂中没有对应视图
     */
    public static final int TYPE_EXTRA = 19;

    /**
     * Created on the first getInstance call and reused by every later call; nothing resets it.
     */
    private static CardTypeFactory instance;

    public static CardTypeFactory getInstance() {
        if (instance == null) {
            instance = new CardTypeFactory();
        }
        return instance;
    }

    @Override
    public CardItemView<CardDataItemForMain, CardAction> createView(Context context, int type) {
        // Stays null for a type without a case, such as TYPE_EXTRA or 0, which makes the check
        // below throw.
        ICardItemViewForMain view = null;
        switch (type) {
            case TYPE_INDEX_VIDEO:
                view = new IndexVideoDefaultCardViewImpl(context);
                break;

            // Both video card types share one view class, so they render the same way.
            case TYPE_VIDEO_CARD:
            case TYPE_VIDEO_CARD_SECONDARY:
                view = new VideoCardView(context);
                break;

            case TYPE_FOLLOW_USER:
                view = new FollowUserCardViewImpl(context);
                break;

            case TYPE_NEWS_COMMENT:
                view = new NewsForCommentCardViewImpl(context);
                break;

            case TYPE_FAV_MSG:
                view = new FavMsgCardViewImpl(context);
                break;

            // TYPE_MSG_SUMMARY is rendered by CommentCardView; MainCardClickHandler.openVerifyPage
            // only acts on cards carrying this type value.
            case TYPE_MSG_SUMMARY:
                view = new CommentCardView(context);
                break;

            case TYPE_FOLLOW_MSG:
                view = new FollowMsgCardViewImpl(context);
                break;

            case TYPE_FAV_MSG_MORE_USER:
                view = new FavMsgMoreUserCardViewImpl(context);
                break;
            case TYPE_FAV_NULL:
                view = new FavNullCardViewImpl(context);
                break;
            case TYPE_SEARCH_USER:
                view = new SearchUserCardViewImpl(context);
                break;
            case TYPE_GOSSIP_VIDEO:
                view = new GossipForVideoCardViewImpl(context);
                break;
            case TYPE_GOSSIP_ONE_VIDEO:
                view = new GossipForOneVideoCardViewImpl(context);
                break;
            case TYPE_GOSSIP_PUBLISH_VIDEO:
                view = new GossipForPublishVideoCardViewImpl(context);
                break;
            case TYPE_GOSSIP_COMMENT:
                view = new GossipForCommentCardViewImpl(context);
                break;
            case TYPE_GOSSIP_USER:
                view = new GossipForUserCardViewImpl(context);
                break;
            case TYPE_FRIEND_USER:
                view = new FriendUserCardViewImpl(context);
                break;
            case TYPE_FRIEND_USER_HEADER:
                view = new FriendUserHeaderCardViewImpl(context);
                break;

        }

        // An unknown type throws IllegalArgumentException instead of returning null; for example,
        // createView(ctx, 19) fails with "CardType <19> is not implement !!!".
        if (view == null) {
            throw new IllegalArgumentException("CardType <" + type + "> is not implement !!!");
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // 20 is one more than the largest constant, TYPE_EXTRA = 19, so the values 0 to 19 give 20
        // slots; raise it when adding a type above 19.
        return 20;
    }

    /**
     * Kept only in source by RetentionPolicy.SOURCE, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CardTypeDef {
    }
}
