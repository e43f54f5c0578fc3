/*
 * Holds the data behind one main-screen card: a video, two users, a label, a message or
 * discovery-page detail, a draft and an identity. The caller sets each of these, and card views
 * and click handlers read them back. getVideo resolves the card's video from whichever of these
 * sources holds one.
 */
package com.smart.video.maincard;

import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.db.DraftModel;
import video.perfection.com.commonbusiness.model.GossipDetailBean;
import video.perfection.com.commonbusiness.model.IVideoContainerBean;
import video.perfection.com.commonbusiness.model.MessageDetailBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserIdentity;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * 卡片数据
 */
public class CardDataItemForMain extends CardDataItem implements IVideoContainerBean {
    /**
     * 卡片类型
     */
    private int cardType;

    /**
     * 视频
     */
    private KdVideoItem videoItem;

    /**
     * 用户信息
     */
    private UserBasic userInfo;

    /**
     * 标签
     */
    private String label;

    /**
     * 消息详情
     */
    private MessageDetailBean msgDetail;

    /**
     * 发现页详情
     */
    private GossipDetailBean gossipDetail;

    /**
     * 草稿
     */
    private DraftModel draft;

    /**
     * 用户身份
     */
    private UserIdentity userIdentity;

    /**
     * 主页所属用户
     */
    private UserBasic ownerUser;


    public CardDataItemForMain(int cardStyle) {
        super(cardStyle);
    }

    /**
     * cardType goes only to the superclass constructor; the cardType field read by getCardType and
     * isHeaderCard stays 0 until setCardType is called.
     */
    public CardDataItemForMain(int cardType, int cardStyle) {
        super(cardType, cardStyle);
    }

    /**
     * Returns only the directly set video; getVideo also looks inside message and discovery
     * details.
     */
    public KdVideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(KdVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public void setUserInfo(UserBasic userInfo) {
        this.userInfo = userInfo;
    }

    public UserBasic getUserInfo() {
        return userInfo;
    }

    /**
     * True only for TYPE_FRIEND_USER_HEADER, judged from the field set by setCardType.
     */
    public boolean isHeaderCard() {
        return cardType == CardTypeFactory.TYPE_FRIEND_USER_HEADER;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public MessageDetailBean getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(MessageDetailBean msgDetail) {
        this.msgDetail = msgDetail;
    }

    public GossipDetailBean getGossipDetail() {
        return gossipDetail;
    }

    public void setGossipDetail(GossipDetailBean requestDetail) {
        this.gossipDetail = requestDetail;
    }

    public void setOwnerUser(UserBasic ownerUser) {
        this.ownerUser = ownerUser;
    }

    public UserBasic getOwnerUser() {
        return this.ownerUser;
    }

    public DraftModel getDraft() {
        return this.draft;
    }

    public void setDraft(DraftModel draft) {
        this.draft = draft;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    /**
     * Looks for a video in order: the card's own videoItem, then the message detail's content,
     * then the discovery detail's content. A detail whose content is null is skipped, and null is
     * returned when no source has one. A message content whose video is null still wins over the
     * discovery detail, so the result is null in that case too.
     */
    @Override
    public KdVideoItem getVideo() {
        if (videoItem != null) {
            return videoItem;
        } else if (msgDetail != null && msgDetail.getMsgContent() != null) {
            return msgDetail.getMsgContent().getVideo();
        } else if (gossipDetail != null && gossipDetail.getMsgContent() != null) {
            return gossipDetail.getMsgContent().getVideo();
        }
        return videoItem;
    }
}
