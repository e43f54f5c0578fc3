/*
 * Converts main-feed cards into player cards for playback. Every public entry point funnels into
 * toPlayerCardsAt. That method picks the video to play from each card's position code, rewrites
 * the video's add time in place as relative-time text, and drops cards that yield no video.
 * formatAddTime changes the shared KdVideoItem objects, so converting the same cards twice meets
 * text that is already formatted; the parse then fails and the text is kept.
 */
package com.smart.video.bridge;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;
import com.smart.video.maincard.CardDataItemForMain;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.model.PerfectVideoBigger;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;

public class PlayerCardConverter {


    /**
     * Same as toPlayerCardsAt with gossipVideoIndex 0, so the first video of a multi-video card is
     * chosen.
     */
    public static List<CardDataItemForPlayer> toPlayerCardsWithStats(List<CardDataItemForMain> maincards, int hostFromSource, boolean needStats) {
        return toPlayerCardsAt(maincards, hostFromSource, needStats, 0);
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise the list may still be
     * empty if every card is skipped. gossipVideoIndex must be below the size of each non-empty
     * gossip video list it meets.
     */
    public static List<CardDataItemForPlayer> toPlayerCardsAt(List<CardDataItemForMain> mainCards, int hostFromSource, boolean needStats, int gossipVideoIndex) {
        if (mainCards == null || mainCards.isEmpty()) {
            return null;
        }
        List<CardDataItemForPlayer> cards = new ArrayList<>(mainCards.size());
        CardDataItemForPlayer target;
        for (CardDataItemForMain src : mainCards) {
            // A fresh target is made per source card and is kept only if a video ends up set on
            // it.
            target = new CardDataItemForPlayer(1);
            target.setFromSource(hostFromSource);
            switch (src.getPosition()) {
                // Position 4 formats the add time, then falls through into case 1, which sets the
                // video; position 1 alone sets the video with its add time left as it is.
                case 4:
                    KdVideoItem followVideo = src.getVideoItem();
                    formatAddTime(followVideo);
                case 1:
                    target.setVideo(src.getVideoItem());
                    break;
                case 2:
                    KdVideoItem videoItem = src.getVideoItem();
                    formatAddTime(videoItem);
                    target.setVideo(src.getVideoItem());
                    break;
                // Positions 5–7 need a non-null top-level video item as a guard, yet play the
                // video from the message detail content instead. If that content has no video, the
                // target stays empty and is dropped below.
                case 5:
                case 6:
                case 7:
                    if (src.getVideoItem() == null) {
                        if (Logger.isEnabled()) {
                            Logger.debug("play", "invalid data to play");
                        }
                        continue;
                    }
                    if (src.getMsgDetail() == null || src.getMsgDetail().getMsgContent() == null) {
                        continue;
                    }
                    if (src.getMsgDetail().getMsgContent().getVideo() != null) {
                        KdVideoItem video = src.getMsgDetail().getMsgContent().getVideo();
                        formatAddTime(video);
                        target.setVideo(video);
                    }
                    break;
                // Positions 12–15 play the entry at gossipVideoIndex from the gossip video list
                // and set the target's position from CardTypeResolver, falling back to 1 when
                // PlayerCardFactory rejects the resolved type. With an empty list, the content's
                // single video is used and no position is set here.
                case 12:
                case 13:
                case 14:
                case 15:
                    if (src.getGossipDetail() == null || src.getGossipDetail().getMsgContent() == null) {
                        continue;
                    }
                    List<PerfectVideoBigger> videoList = src.getGossipDetail().getMsgContent().getVideoList();
                    if (!CollectionUtils.isEmpty(videoList)) {
                        PerfectVideoBigger videoBigger = videoList.get(gossipVideoIndex);
                        int cardType = CardTypeResolver.resolveCardType(hostFromSource, videoBigger.getVideo());
                        if (!PlayerCardFactory.isValidCardType(cardType)) {
                            cardType = 1;
                        }
                        target.setPosition(cardType);
                        formatAddTime(videoBigger.getVideo());
                        target.setVideo(videoBigger.getVideo());
                    } else {
                        formatAddTime(src.getGossipDetail().getMsgContent().getVideo());
                        target.setVideo(src.getGossipDetail().getMsgContent().getVideo());
                    }
                    break;
                // Any other position code skips the card; continue here moves on to the next loop
                // pass, not merely out of the switch.
                default:
                    continue;
            }
            // Stats are stamped only when needStats is true: toPlayerCard turns it on,
            // toPlayerCards leaves it off.
            if (needStats && target.getVideo() != null) {
                target.getVideo().setStatisticFromSource(hostFromSource);
                target.setVideoId(target.getVideo().getVideoId());
            }
            if (target.getVideo() != null) {
                // A valid display type from the source card overrides any position set above. For
                // example, a gossip card resolved to type 1 keeps the source card type whenever
                // that type is valid.
                int displayType = src.getCardType();
                if (PlayerCardFactory.isValidCardType(displayType)) {
                    target.setPosition(displayType);
                }
                cards.add(target);
            }
        }
        return cards;
    }

    public static List<CardDataItemForPlayer> toPlayerCards(List<CardDataItemForMain> maincards, int hostFromSource) {
        return toPlayerCardsWithStats(maincards, hostFromSource, false);
    }

    /**
     * Single-card wrapper with stats on. The list always holds one element, so the result is never
     * null, but it is empty when that card is skipped.
     */
    public static List<CardDataItemForPlayer> toPlayerCard(CardDataItemForMain maincard, int fromSource) {
        List<CardDataItemForMain> data = new ArrayList<>();
        data.add(maincard);
        return toPlayerCardsWithStats(data, fromSource, true);
    }

    private static void formatAddTime(KdVideoItem item) {
        try {
            // The add time is expected as decimal seconds and is scaled to milliseconds, e.g.
            // "1500000000" becomes 1500000000000. Any failure, such as a null item, basic or time,
            // or non-numeric text, leaves the stored value unchanged.
            long videoAddTime = Long.parseLong(item.getBasic().getAddTime()) * 1000;
            item.getBasic().setAddTime(CommonTextUtils.formatRelativeTime(AppContext.getContext(), videoAddTime));
        } catch (Exception e) {
            // 无法解析时保留原值
        }
    }
}
