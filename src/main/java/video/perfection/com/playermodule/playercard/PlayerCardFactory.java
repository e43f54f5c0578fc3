/*
 * Maps each card type number to a card view class in the static CARDS table and builds views by
 * reflection, through the class's constructor that takes only a Context. isValidCardType lets
 * callers check a type before asking for a view, since createView throws for unknown types. The
 * factory has no per-instance state, so one lazily made instance is shared.
 */
package video.perfection.com.playermodule.playercard;

import android.content.Context;
import android.util.SparseArray;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.CardItemViewFactory;
import video.perfection.com.playermodule.playercard.ad.BannerAdMobViewImpl;
import video.perfection.com.playermodule.playercard.ad.NativeFacebookViewImpl;
import video.perfection.com.playermodule.playercard.cardview.DraftCardItemView;
import video.perfection.com.playermodule.playercard.cardview.FriendsPlayCardViewImpl;
import video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardBlockLineItem;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardBlockLineItemNoPadding;
import video.perfection.com.playermodule.playercard.cardview.CommentCardFootItem;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardFootItem;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardFootItemV2;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardHeadItem;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardNavTextView;
import video.perfection.com.playermodule.playercard.cardview.PlayerChildCommentCardImpl;
import video.perfection.com.playermodule.playercard.cardview.PlayerChildCommentHeadItem;
import video.perfection.com.playermodule.playercard.cardview.PlayerCommentCardViewImpl;
import video.perfection.com.playermodule.playercard.cardview.PlayerCommentGodCardViewImpl;
import video.perfection.com.playermodule.playercard.cardview.PlayerRecommendVideoCardImpl;
import video.perfection.com.playermodule.playercard.cardview.PlayerReplyCommentCardImpl;
import video.perfection.com.playermodule.playercard.cardview.ReplyCommentSplitCardViewImpl;
import video.perfection.com.playermodule.playercard.cardview.SurveyItemView;
import video.perfection.com.playermodule.playercard.friends.Friends2ColumnsCoversCardViewImpl;
import video.perfection.com.playermodule.playercard.friends.Friends3ColumnsCoversCardViewImpl;
import video.perfection.com.playermodule.playercard.friends.FriendsLongVideoCardViewImpl;
import video.perfection.com.playermodule.playercard.friends.FriendsSingleCoverCardViewImpl;
import video.perfection.com.playermodule.playercard.friends.FriendsTextCardViewImpl;
import video.perfection.com.playermodule.playercard.news.NewsBigCoverCardViewImpl;
import video.perfection.com.playermodule.playercard.news.NewsRightCoverCardViewImpl;
import video.perfection.com.playermodule.playercard.news.NewsRightCoverThreeLineCardViewImpl;
import video.perfection.com.playermodule.playercard.news.NewsTextCardViewImpl;
import video.perfection.com.playermodule.playercard.news.NewsThreeCoversCardViewImpl;

/**
 * Builds the card view for a player card type (CardDataItemForPlayer.getPosition()). The types
 * come from CardTypeResolver (videos by media and ui type), the comment presenters (comments,
 * replies and their separators), the detail pages (titles, block lines, "more") and CardAdMixer.
 */
public class PlayerCardFactory implements CardItemViewFactory<CardDataItemForPlayer, CardEvent> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PlayerCardFactory instance;

    /**
     * SparseArray keyed by card type. Numbers absent from it (10, 11, 16 to 19, 33 to 50, 54 to
     * 99) are not valid types here.
     */
    private static final SparseArray<Class<? extends AbsCardItemView>> CARDS = new SparseArray<>();

    static {
        // Each class must be an AbsCardItemView with a public constructor taking one Context,
        // because createView finds it by reflection. Adding a type here needs no other change in
        // this class unless the type is 102 or more.
        CARDS.put(1, FullSquarePlayCardViewItemV2.class);
        CARDS.put(2, PlayerCommentCardViewImpl.class);
        CARDS.put(3, PlayerRecommendVideoCardImpl.class);
        CARDS.put(9, PlayerCardFootItem.class);
        CARDS.put(4, PlayerCardHeadItem.class);
        CARDS.put(5, PlayerReplyCommentCardImpl.class);
        CARDS.put(6, CommentCardFootItem.class);
        CARDS.put(7, PlayerChildCommentCardImpl.class);
        CARDS.put(8, PlayerChildCommentHeadItem.class);
        CARDS.put(12, PlayerCardBlockLineItemNoPadding.class);
        CARDS.put(13, FriendsLongVideoCardViewImpl.class);
        CARDS.put(14, PlayerCommentGodCardViewImpl.class);
        CARDS.put(15, ReplyCommentSplitCardViewImpl.class);
        CARDS.put(20, FriendsTextCardViewImpl.class);
        CARDS.put(21, FriendsSingleCoverCardViewImpl.class);
        CARDS.put(22, Friends2ColumnsCoversCardViewImpl.class);
        CARDS.put(23, Friends3ColumnsCoversCardViewImpl.class);
        CARDS.put(24, NewsRightCoverCardViewImpl.class);
        CARDS.put(25, FriendsPlayCardViewImpl.class);
        CARDS.put(26, NewsTextCardViewImpl.class);
        CARDS.put(27, NewsBigCoverCardViewImpl.class);
        CARDS.put(28, NewsThreeCoversCardViewImpl.class);
        CARDS.put(29, PlayerCardFootItemV2.class);
        CARDS.put(30, NewsRightCoverThreeLineCardViewImpl.class);
        CARDS.put(31, CardReginOrShowLimitImpl.class);
        CARDS.put(32, PlayerCardBlockLineItem.class);
        CARDS.put(51, DraftCardItemView.class);
        CARDS.put(52, PlayerCardNavTextView.class);
        CARDS.put(53, SurveyItemView.class);
        // The ad cards use 100 and 101, the highest types, which is why getViewTypeCount returns
        // 102.
        CARDS.put(100, NativeFacebookViewImpl.class);
        CARDS.put(101, BannerAdMobViewImpl.class);
    }

    public static PlayerCardFactory getInstance() {
        if (instance == null) {
            instance = new PlayerCardFactory();
        }
        return instance;
    }

    public static boolean isValidCardType(int type) {
        // SparseArray.get gives null for a missing key, so this is false for exactly the types
        // createView rejects.
        return CARDS.get(type) != null;
    }

    /**
     * The cast to the generic CardItemView is unchecked; each mapped class has to work with
     * CardDataItemForPlayer and CardEvent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public CardItemView<CardDataItemForPlayer, CardEvent> createView(Context context, int type) {
        Class<? extends AbsCardItemView> card = CARDS.get(type);
        // Unknown types fail at once with the type in the message, e.g. 10 gives "CardType <10> is
        // not implement !!!".
        if (card == null) {
            throw new IllegalArgumentException("CardType <" + type + "> is not implement !!!");
        }
        try {
            // getConstructor finds only public constructors. A missing constructor, or one that
            // throws, is wrapped in IllegalStateException with the cause kept.
            return card.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("CardType <" + type + "> can't be created", e);
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView adapters use the type as the view type, so this must exceed the largest one.
        return 102;
    }
}
