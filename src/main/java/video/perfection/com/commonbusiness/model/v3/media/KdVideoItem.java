/*
 * Models one feed item (video, news, image-text or text) as Gson maps it from JSON, and derives
 * answers from the raw fields. The string type field drives getMediaType. The basic block's uiType
 * drives getCardUiType. Together these two codes decide validity in checkAvailable and which cover
 * getShouldPreCacheCover returns. Cover getters read the RegionConfig news flag on every call:
 * outside news mode they use the deprecated covers list, in news mode the cover wrapper list, so
 * the flag and the matching list must agree. The statistics fields and the start of the copy chain
 * come from the parent class.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lanveto.push.IMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.MediaHeel;
import video.perfection.com.commonbusiness.model.RecommendVideoReasonBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.BbAudioPlayUrl;
import video.perfection.com.commonbusiness.model.v3.BbAudioPlayWrapper;
import video.perfection.com.commonbusiness.model.v3.BbFriendsVideoPlayWrapper;
import video.perfection.com.commonbusiness.model.v3.BbPhotoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.BbPhotoWrapper;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayWrapper;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.CollectionUtils;

/**
 * 短视频数据模型
 */
public class KdVideoItem extends MeidItemForStatistics {

    /**
     * Fixed serial version, so Java serialization keeps accepting stored instances as long as the
     * field layout stays compatible; changing it breaks reading of earlier serialized items.
     */
    private static final long serialVersionUID = 2528613428721551436L;
    public boolean handled = false;
    public int belongNavId;
    public String _trackId;
    public boolean isStickTop = false;
    /**
     * 是否已经展示过用户信息栏
     */
    private boolean hasShowHeadUserInfo = false;
    /**
     * Gson maps this to the JSON key "type". getMediaType(String) turns it into a MEDIA_ITEM code,
     * so a missing or unrecognised value makes the item MEDIA_ITEM_UNKNOW, and checkAvailable then
     * rejects it.
     */
    @Expose
    @SerializedName(value = "type")
    private String type;
    /**
     * Held under the JSON key "mediaId". getMediaId and getVideoId both return it, and
     * checkAvailable and getPageKey treat an empty value as missing.
     */
    @Expose
    @SerializedName(value = "mediaId")
    private String videoId;
    @Expose
    @SerializedName(value = "userId")
    private String userId;
    /**
     * Starts as an empty BbMediaBasic, so a default-constructed item has a non-null basic.
     * getContentId, getCardUiType and checkAvailable each still handle null, which occurs after
     * setBasic(null) or when copying an item whose basic is null.
     */
    @Expose
    @SerializedName(value = "basic")
    private BbMediaBasic basic = new BbMediaBasic();
    private String channelId;
    /**
     * Read by the cover getters only when RegionConfig is not in news mode. setCover(List),
     * setCovers and setCover(BbMediaCover) all write this list.
     */
    @Expose
    @SerializedName(value = "covers")
    @Deprecated
    private List<BbMediaCover> bbMediaCovers;
    @Expose
    @SerializedName(value = "godComment")
    private List<CommentBean> featuredComments;
    /**
     * Read by the cover getters in news mode: getCover and getListLogoBig take getBbMediaCover2 of
     * the first wrapper, while getLogo takes getBbMediaCover3.
     */
    @Expose
    @SerializedName(value = "cover")
    private List<BbMediaCoverWraper> bbMediaCover;
    @Expose
    @SerializedName(value = "photo")
    private BbPhotoWrapper bbPhotoWrapper;
    /**
     * Photo wrapper under "boArticle". When its first entry has an origin picture, getLogo and
     * getListLogoBig return that URL before they look at any cover list.
     */
    @Expose
    @SerializedName(value = "boArticle")
    private BbPhotoWrapper bbFriendArticleWrapper;
    @Expose
    @SerializedName(value = "stat")
    private BbMediaStat stat;
    @Expose
    @SerializedName(value = "user")
    private UserBasic userBasic;
    /**
     * Unlike the public fields above, the copy constructor carries this flag over.
     */
    public boolean isWallet = false;
    private RecommendVideoReasonBean reason;
    @Expose
    @SerializedName(value = "relation")
    private BbMediaRelation relation;
    /**
     * getBbVideoPlayUrl falls back to this when the main video wrapper has no play URLs.
     */
    @Expose
    @SerializedName(value = "boVideo")
    private BbFriendsVideoPlayWrapper bbFriendVideoWrapper;
    @Expose
    @SerializedName(value = "audio")
    private BbAudioPlayWrapper bbAudioPlayWrapper;
    @Expose
    @SerializedName(value = "video")
    private BbVideoPlayWrapper bbVideoPlayWrapper;

    @Expose
    @SerializedName(value = "heel")
    @Deprecated
    private MediaHeel mediaHeel;
    private boolean reloadData;
    /**
     * Integer from the "incomes" key; it stays 0 when the key is absent.
     */
    @Expose
    @SerializedName(value = "incomes")
    private int incomes;
    /**
     * Transient, so Java serialization skips it and a deserialized item comes back with null. The
     * copy constructor also leaves it out, so a copy needs its styled text rebuilt.
     */
    private transient SpannableStringBuilder spannableStringBuilder;
    /**
     * Neither this flag nor hasShowHeadUserInfo is carried over by the copy constructor.
     */
    private boolean isClientShowDeliver;
    private boolean isTitleExpandAll;

    /**
     * Nested models go through their own copy constructors, and each list becomes a new ArrayList
     * of the same element references. A list that is null or empty in the source stays null here,
     * so the copy can return null where the source returned an empty list. A null argument leaves
     * every field at its default, including the fresh BbMediaBasic. A non-null source with a null
     * basic sets basic to null.
     */
    public KdVideoItem(KdVideoItem item) {
        super(item);
        if (item != null) {
            this.type = item.type;
            this.videoId = item.videoId;
            this.userId = item.userId;
            this.channelId = item.channelId;
            this.basic = item.basic == null ? null : new BbMediaBasic(item.basic);
            if (item.bbMediaCovers != null && !item.bbMediaCovers.isEmpty()) {
                this.bbMediaCovers = new ArrayList<>(item.bbMediaCovers);
            }
            if (item.featuredComments != null && !item.featuredComments.isEmpty()) {
                this.featuredComments = new ArrayList<>(item.featuredComments);
            }
            if (item.bbMediaCover != null && !item.bbMediaCover.isEmpty()) {
                this.bbMediaCover = new ArrayList<>(item.bbMediaCover);
            }
            this.bbPhotoWrapper = item.bbPhotoWrapper == null ? null : new BbPhotoWrapper(item.bbPhotoWrapper);
            this.bbFriendArticleWrapper = item.bbFriendArticleWrapper == null ? null : new BbPhotoWrapper(item.bbFriendArticleWrapper);
            this.stat = item.stat == null ? null : new BbMediaStat(item.stat);
            this.userBasic = item.userBasic == null ? null : new UserBasic(item.userBasic);
            this.reason = item.reason == null ? null : new RecommendVideoReasonBean(item.reason);
            this.relation = item.relation == null ? null : new BbMediaRelation(item.relation);
            this.bbFriendVideoWrapper = item.bbFriendVideoWrapper == null ? null : new BbFriendsVideoPlayWrapper(item.bbFriendVideoWrapper);
            this.bbAudioPlayWrapper = item.bbAudioPlayWrapper == null ? null : new BbAudioPlayWrapper(item.bbAudioPlayWrapper);
            this.bbVideoPlayWrapper = item.bbVideoPlayWrapper == null ? null : new BbVideoPlayWrapper(item.bbVideoPlayWrapper);
            this.mediaHeel = item.mediaHeel == null ? null : new MediaHeel(item.mediaHeel);
            this.reloadData = item.reloadData;
            this.incomes = item.incomes;
            this.isWallet = item.isWallet;
            this.isTitleExpandAll = item.isTitleExpandAll;

        }
    }

    public KdVideoItem() {
    }


    /**
     * Source-retained marker with no members that tags the int results of both getMediaType
     * methods as MEDIA_ITEM codes. It is discarded at compile time and checks nothing by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaItemDef {
    }

    /**
     * 媒体item的封面ui样式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardItemTypeDef {
    }


    public UserBasic getUserBasic() {
        return this.userBasic;
    }

    public void setUserBasic(UserBasic userBasic) {
        this.userBasic = userBasic;
    }

    public BbMediaRelation getRelation() {
        return this.relation;
    }

    public void setRelation(BbMediaRelation relation) {
        this.relation = relation;
    }

    public List<BbMediaCoverWraper> getBbMediaCover() {
        return bbMediaCover;
    }

    public void setBbMediaCover(List<BbMediaCoverWraper> bbMediaCover) {
        this.bbMediaCover = bbMediaCover;
    }

    public boolean isTitleExpandAll() {
        return isTitleExpandAll;
    }

    public void setTitleExpandAll(boolean titleExpandAll) {
        isTitleExpandAll = titleExpandAll;
    }

    public boolean isClientShowDeliver() {
        return isClientShowDeliver;
    }

    public void setClientShowDeliver(boolean clientShowDeliver) {
        isClientShowDeliver = clientShowDeliver;
    }

    /**
     * 获取资源id，视频id\文章id\音频id
     */
    public String getMediaId() {
        // Returns the same field as getVideoId, so articles and audio also keep their id in
        // videoId.
        return videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * 内容id
     */
    public String getContentId() {
       // Falls back to an empty string, not null, when basic is missing.
       return basic == null ? "" : basic.getContentId();
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public BbMediaBasic getBasic() {
        return basic;
    }

    public void setBasic(BbMediaBasic basic) {
        this.basic = basic;
    }

    public BbMediaStat getStat() {
        return this.stat;
    }

    public void setStat(BbMediaStat stat) {
        this.stat = stat;
    }

    public BbMediaCover getCover() {
        // The region flag is read on each call. Outside news mode this returns the first
        // deprecated cover as it is; in news mode, getBbMediaCover2 of the first wrapper. A null
        // or empty list gives null.
        if(!RegionConfig.getInstance().isNews()){
            if (this.bbMediaCovers != null && !this.bbMediaCovers.isEmpty()) {
                return bbMediaCovers.get(0);
            }
        } else {
            if(this.bbMediaCover != null && !this.bbMediaCover.isEmpty()){
                return bbMediaCover.get(0).getBbMediaCover2();
            }
        }

        return null;
    }

    /**
     * Picks a pre-cache level from the media and card codes, then resolves it to a URL. Example: a
     * news item with raw uiType 3 maps to CARD_ITEM_NO_PICTURE, so level 1, and returns null. With
     * uiType 2 it maps to CARD_ITEM_THREE_PICTURE, so level 3, and returns getLogo(). A news item
     * without basic counts as CARD_ITEM_BIG_PICTURE, so level 2, and returns getListLogoBig().
     */
    public String getShouldPreCacheCover() {

        String coverUrl = "";
        // 预缓存类型：1 不缓存，2 大图，3 小图
        int type = 2;

        // News depends on the card layout, video always takes level 2, and every other code,
        // including article, text and MEDIA_ITEM_UNKNOW, takes level 3.
        switch (getMediaType()) {
            case MEDIA_ITEM_NEWS:
                switch (getCardUiType()) {
                    // Unrecognised raw uiTypes, such as 5, map to CARD_ITEM_UNKNOW and so
                    // pre-cache nothing.
                    case CARD_ITEM_NO_PICTURE:
                    case CARD_ITEM_UNKNOW:
                        type = 1;
                        break;
                    case CARD_ITEM_BIG_PICTURE:
                        type = 2;
                        break;
                    default:
                        type = 3;
                        break;

                }
                break;
            case MEDIA_ITEM_VIDEO:
                type = 2;
                break;
            default:
                type = 3;
                break;
        }

        if (type == 3) {
            coverUrl = getLogo();
        } else if (type == 1) {
            // Level 1 yields null, while the other branches yield an empty string when no cover is
            // found, so callers see two different "nothing" values.
            coverUrl = null;
        } else {
            coverUrl = getListLogoBig();
        }

        return coverUrl;
    }

    public List<BbMediaCoverWraper> getCovers() {
        // Returns the news-mode wrapper list, not the list that setCover and setCovers write;
        // getCoversOld returns that one.
        return this.bbMediaCover;
    }

    @Deprecated
    public List<BbMediaCover> getCoversOld() {
        return this.bbMediaCovers;
    }

    public void setCover(List<BbMediaCover> bbMediaCover) {
        this.bbMediaCovers = bbMediaCover;
    }

    public int getIncomes() {
        return this.incomes;
    }

    public void setIncomes(int incomes) {
        this.incomes = incomes;
    }

    /**
     * Returns the first play URL from the main video wrapper only. Unlike getBbVideoPlayUrl it
     * never falls back to the friend video wrapper, so it can return null where that method does
     * not.
     */
    public BbVideoPlayUrl getPlayurl() {
        return this.bbVideoPlayWrapper != null
                && this.bbVideoPlayWrapper.getBbVideoPlayUrl() != null
                && !this.bbVideoPlayWrapper.getBbVideoPlayUrl().isEmpty() ?
                this.bbVideoPlayWrapper.getBbVideoPlayUrl().get(0) : null;
    }

    public MediaHeel getMediaHeel() {
        return this.mediaHeel;
    }

    public void setMediaHeel(MediaHeel mediaHeel) {
        this.mediaHeel = mediaHeel;
    }

    /**
     * Seeds the deprecated list with this single cover only while the list is null. An existing
     * list, even an empty one, is left as it is.
     */
    public void setCover(BbMediaCover bbMediaCover) {
        if (this.bbMediaCovers == null) {
            this.bbMediaCovers = new ArrayList<>();
            bbMediaCovers.add(bbMediaCover);
        }

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Follows getCover's region choice and returns 0 when there is no cover.
     */
    public int getCoverWidth() {
        if(!RegionConfig.getInstance().isNews()){
            return getCover() != null?getCover().getWidth():0;
        } else {
            return bbMediaCover != null && !bbMediaCover.isEmpty() ? bbMediaCover.get(0).getBbMediaCover2().getWidth() : 0;
        }
    }

    public int getCoverHeight() {
        if(!RegionConfig.getInstance().isNews()){
            return getCover() != null ? getCover().getHeight(): 0;
        } else {
            return bbMediaCover != null && !bbMediaCover.isEmpty() ?bbMediaCover.get(0).getBbMediaCover2().getHeight(): 0;
        }

    }

    /**
     * 富文本图片地址
     */
    public String getListLogoBig() {
        // CollectionUtils.size lets a null photo list count as 0. When the first entry has an
        // origin cover, that cover's URL is returned as is, even if it is null, and the cover
        // lists are not consulted.
        if(bbFriendArticleWrapper != null && CollectionUtils.size(bbFriendArticleWrapper.getBbPhotoPlayUrl()) > 0){
            BbPhotoPlayUrl bbFriendArticlePlayUrl = bbFriendArticleWrapper.getBbPhotoPlayUrl().get(0);
            if(bbFriendArticlePlayUrl != null) {
                BbMediaCoverType surl = bbFriendArticlePlayUrl.getBbMediaPictures();
                if(surl != null){
                    BbMediaCover bbMediaCover = surl.getOriginBbMediaCover();
                    if(bbMediaCover != null){
                        return bbMediaCover.getUrl();
                    }
                }
            }
        }
        // Stays empty when no cover applies, for example a null or empty list in either region
        // mode.
        String logoUrl = "";
        if(!RegionConfig.getInstance().isNews()){
            if (this.bbMediaCovers != null && !this.bbMediaCovers.isEmpty()) {
                BbMediaCover bbMediaCover = this.bbMediaCovers.get(0);
                String url = bbMediaCover.getUrl();
                if (!ClipboardUtils.isValidUrl(url)) {
                    logoUrl = url;
                }
            }
        } else {
            if(this.bbMediaCover != null){
                if(this.bbMediaCover.isEmpty()){
                    return logoUrl;
                }
                // This news-mode step reads getBbMediaCover2; getLogo reads getBbMediaCover3 at
                // the same point. That is the only difference between the two methods.
                BbMediaCover bbMediaCover = this.bbMediaCover.get(0).getBbMediaCover2();
                String url = bbMediaCover.getUrl();
                if(!ClipboardUtils.isValidUrl(url)){
                    logoUrl = url;
                }
            }
        }
        return logoUrl;
    }

    /**
     * 富文本图片地址
     */
    public String getLogo() {
        // Same lookup order as getListLogoBig: the friend-article origin picture first, then the
        // first cover of the list the region flag selects.
        if(bbFriendArticleWrapper != null && CollectionUtils.size(bbFriendArticleWrapper.getBbPhotoPlayUrl()) > 0){
            BbPhotoPlayUrl bbFriendArticlePlayUrl = bbFriendArticleWrapper.getBbPhotoPlayUrl().get(0);
            if(bbFriendArticlePlayUrl != null) {
                BbMediaCoverType surl = bbFriendArticlePlayUrl.getBbMediaPictures();
                if(surl != null){
                    BbMediaCover bbMediaCover = surl.getOriginBbMediaCover();
                    if(bbMediaCover != null){
                        return bbMediaCover.getUrl();
                    }
                }
            }
        }
        String logoUrl = "";
        if (!RegionConfig.getInstance().isNews()) {
            if (this.bbMediaCovers != null && !this.bbMediaCovers.isEmpty()) {
                BbMediaCover bbMediaCover = this.bbMediaCovers.get(0);
                String url = bbMediaCover.getUrl();
                if (!ClipboardUtils.isValidUrl(url)) {
                    logoUrl = url;
                }
            }

        } else {
            if(this.bbMediaCover != null){
                if(this.bbMediaCover.isEmpty()){
                    return logoUrl;
                }
                BbMediaCover bbMediaCover = this.bbMediaCover.get(0).getBbMediaCover3();
                String url = bbMediaCover.getUrl();
                if(!ClipboardUtils.isValidUrl(url)){
                    logoUrl = url;
                }
            }
        }

        return logoUrl;
    }

    public BbVideoPlayWrapper getBbVideoPlayWrapper() {
        return bbVideoPlayWrapper;
    }

    public void setBbVideoPlayWrapper(BbVideoPlayWrapper bbVideoPlayWrapper) {
        this.bbVideoPlayWrapper = bbVideoPlayWrapper;
    }

    public BbAudioPlayWrapper getBbAudioPlayWrapper() {
        return bbAudioPlayWrapper;
    }

    public void setBbAudioPlayWrapper(BbAudioPlayWrapper bbAudioPlayWrapper) {
        this.bbAudioPlayWrapper = bbAudioPlayWrapper;
    }

    public BbPhotoWrapper getBbPhotoWrapper() {
        return bbPhotoWrapper;
    }

    /**
     * Same effect as setCover(List): both replace the deprecated list, not the wrapper list that
     * getCovers returns.
     */
    public void setCovers(List<BbMediaCover> bbMediaCovers) {
        this.bbMediaCovers = bbMediaCovers;
    }

    /**
     * 判断消息是否支持
     */
    public static boolean isSupportType(IMessage message) {

        boolean supportNewsType = false, supportShowType = false;

        // Support needs both an inform type equal to one of the strings "1" to "6" and a show type
        // of exactly 8. TextUtils.equals treats a null inform type as unequal, so that gives
        // false; a null message throws NullPointerException.
        String informType = message.getInformType();
        supportNewsType = TextUtils.equals(informType, String.valueOf(1)) || TextUtils.equals(informType, String.valueOf(2)) ||
                TextUtils.equals(informType, String.valueOf(3)) || TextUtils.equals(informType, String.valueOf(4)) ||
                TextUtils.equals(informType, String.valueOf(5)) || TextUtils.equals(informType, String.valueOf(6));

        supportShowType = message.getShowType() == 8;

        return supportShowType && supportNewsType;
    }

    public void setBbPhotoWrapper(BbPhotoWrapper bbPhotoWrapper) {
        this.bbPhotoWrapper = bbPhotoWrapper;
    }

    public BbPhotoWrapper getBbFriendArticleWrapper() {
        return bbFriendArticleWrapper;
    }

    public void setBbFriendArticleWrapper(BbPhotoWrapper bbFriendArticleWrapper) {
        this.bbFriendArticleWrapper = bbFriendArticleWrapper;
    }

    public BbFriendsVideoPlayWrapper getBbFriendVideoWrapper() {
        return bbFriendVideoWrapper;
    }

    public void setBbFriendVideoWrapper(BbFriendsVideoPlayWrapper bbFriendVideoWrapper) {
        this.bbFriendVideoWrapper = bbFriendVideoWrapper;
    }

    /**
     * The guard rejects a null item, an unrecognised type, an empty video id or a null basic
     * before the switch runs. Article and text then pass outright; news and video pass only for
     * the layouts their helper accepts. Example: type "video" with raw uiType 2 maps to
     * CARD_ITEM_THREE_PICTURE, which checkVideoUiTypeAvailable rejects, so the result is false.
     * With uiType 4 the result is true.
     */
    public static boolean checkAvailable(KdVideoItem item) {

        if (item == null || item.getMediaType() == MEDIA_ITEM_UNKNOW
                || TextUtils.isEmpty(item.getVideoId())
                || item.getBasic() == null) {
            return false;
        }

        boolean isAvailable = false;
        switch (item.getMediaType()) {

            case MEDIA_ITEM_ARTICLE:
                isAvailable = true;
                break;
            case MEDIA_ITEM_NEWS:
                isAvailable = checkNewsUiTypeAvailable(item.getCardUiType());
                break;
            case MEDIA_ITEM_VIDEO:
                isAvailable = checkVideoUiTypeAvailable(item.getCardUiType());
                break;
            case MEDIA_ITEM_TEXT:
                isAvailable = true;
                break;
            case MEDIA_ITEM_UNKNOW:
                break;
            default:
                isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * 朋友圈文章
     */
    private static boolean checkFriendArticleUiTypeAvailable(int uiType) {
        boolean isAvailable = false;

        switch (uiType) {
            case CARD_ITEM_UNKNOW:
                isAvailable = true;
                break;
            default:
                isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * 朋友圈视频
     */
    private static boolean checkFriendVideoUiTypeAvailable(int uiType) {
        boolean isAvailable = false;

        switch (uiType) {
            case CARD_ITEM_UNKNOW:
                isAvailable = true;
                break;
            default:
                isAvailable = false;
        }
        return isAvailable;
    }


    /**
     * 资讯支持的类型
     */
    private static boolean checkNewsUiTypeAvailable(int uiType) {

        // Accepts every code that getCardUiType can return (0 to 4), so any news item that gets
        // past the guard in checkAvailable is available.
        boolean isAvailable = false;

        switch (uiType) {
            case CARD_ITEM_NO_PICTURE:
            case CARD_ITEM_RIGHT_PICTURE:
            case CARD_ITEM_THREE_PICTURE:
            case CARD_ITEM_BIG_PICTURE:
            case CARD_ITEM_UNKNOW:
                isAvailable = true;
                break;
            default:
                isAvailable = false;
        }

        return isAvailable;
    }


    /**
     * 照片目前支持的类型
     */
    private static boolean checkPhotoUiTypeAvailable(int uiType) {
        boolean isAvailable = false;

        switch (uiType) {
            case CARD_ITEM_RIGHT_PICTURE:
            case CARD_ITEM_THREE_PICTURE:
            case CARD_ITEM_UNKNOW:
                isAvailable = true;
                break;
            default:
                isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * 目前视频的ui支持类型判断
     */
    private static boolean checkVideoUiTypeAvailable(int uiType) {
        // Among the codes getCardUiType produces, rejects only CARD_ITEM_THREE_PICTURE and
        // CARD_ITEM_NO_PICTURE, that is, raw uiType 2 or 3.
        boolean isAvailable = false;

        switch (uiType) {
            case CARD_ITEM_BIG_PICTURE:
            case CARD_ITEM_RIGHT_PICTURE:
            case CARD_ITEM_UNKNOW:
                isAvailable = true;
                break;
            default:
                isAvailable = false;

        }

        return isAvailable;
    }

    public BbAudioPlayUrl getBbAudioPlayUrl() {
        // Returns null when the wrapper, its list, or the list's contents are missing.
        if (this.bbAudioPlayWrapper != null
                && this.bbAudioPlayWrapper.getBbAudioPlayUrl() != null
                && !this.bbAudioPlayWrapper.getBbAudioPlayUrl().isEmpty()) {
            return this.bbAudioPlayWrapper.getBbAudioPlayUrl().get(0);
        }

        return null;
    }

    public BbVideoPlayUrl getBbVideoPlayUrl() {
        // Takes the main video wrapper first; the friend video wrapper is consulted only when the
        // main list is null or empty.
        if (this.bbVideoPlayWrapper != null
                && this.bbVideoPlayWrapper.getBbVideoPlayUrl() != null
                && !this.bbVideoPlayWrapper.getBbVideoPlayUrl().isEmpty()) {

            return this.bbVideoPlayWrapper.getBbVideoPlayUrl().get(0);
        }

        if (this.bbFriendVideoWrapper != null
                && this.bbFriendVideoWrapper.getBbVideoPlayUrl() != null
                && !this.bbFriendVideoWrapper.getBbVideoPlayUrl().isEmpty()) {

            return this.bbFriendVideoWrapper.getBbVideoPlayUrl().get(0);
        }
        return null;
    }

    /**
     * getMediaType(String) returns only UNKNOW, VIDEO, ARTICLE, TEXT or NEWS, so AUDIO and
     * LIST_PIC never come from the type string.
     */
    public static final int MEDIA_ITEM_UNKNOW = -1;
    public static final int MEDIA_ITEM_VIDEO = 1;
    public static final int MEDIA_ITEM_AUDIO = 2;
    public static final int MEDIA_ITEM_ARTICLE = 3;
    public static final int MEDIA_ITEM_TEXT = 4;
    public static final int MEDIA_ITEM_NEWS = 5;
    public static final int MEDIA_ITEM_LIST_PIC = 6;


    /**
     * Matched exactly and case-sensitively by getMediaType(String); "imageText" maps to
     * MEDIA_ITEM_ARTICLE.
     */
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_NEWS = "news";
    public static final String MEDIA_TYPE_FRIEND_ARTICLE = "imageText";
    public static final String MEDIA_TYPE_TEXT = "text";

    /**
     * Returns the raw type string, the same as getType, not the int code.
     */
    public String getMediaItemType() {
        return type;
    }

    /**
     * 快递类型对应的标示符
     */
    @MediaItemDef
    public int getMediaType() {
        // Recomputed from the type string on every call with no caching, so setType and
        // setMediaType take effect at once.
        return getMediaType(type);
    }

    /**
     * Text and unknown types are unsupported. An article is unsupported when exactly one of cover
     * and title is present: a cover with a missing or empty title, or a title with no cover. Both
     * present or both absent pass, and video and news always pass. getCover follows the region
     * flag, so the same article can change result when the flag changes.
     */
    public boolean isUnSupportType() {

        if(getMediaType() == MEDIA_ITEM_TEXT){
            return true;
        }

        if (getMediaType() == MEDIA_ITEM_ARTICLE) {
            boolean isNoCoverWithTitle =
                    (getCover() != null && (getBasic() == null || TextUtils.isEmpty(getBasic().getTitle())));
            boolean isCoverWithNoTitle =
                    (getCover() == null && getBasic() != null && !TextUtils.isEmpty(getBasic().getTitle()));
            return isNoCoverWithTitle || isCoverWithNoTitle;
        }
        return getMediaType() == MEDIA_ITEM_UNKNOW;
    }

    @MediaItemDef
    public static int getMediaType(String type) {

        // A null type matches none of the constants and falls through to MEDIA_ITEM_UNKNOW.
        if (TextUtils.equals(MEDIA_TYPE_VIDEO, type)) {
            return MEDIA_ITEM_VIDEO;
        }
        if (TextUtils.equals(MEDIA_TYPE_FRIEND_ARTICLE, type)) {
            return MEDIA_ITEM_ARTICLE;
        }
        if (TextUtils.equals(MEDIA_TYPE_TEXT, type)) {
            return MEDIA_ITEM_TEXT;
        }
        if (TextUtils.equals(MEDIA_TYPE_NEWS, type)) {
            return MEDIA_ITEM_NEWS;
        }

        return MEDIA_ITEM_UNKNOW;
    }

    /**
     * Writes the same field as setType. It takes the raw string, not a MEDIA_ITEM code.
     */
    public void setMediaType(String type) {
        this.type = type;
    }

    /**
     * 获取定义的ui类型
     */
    @CardItemTypeDef
    public int getCardUiType() {
        // A missing basic is treated as raw uiType 4, which maps to CARD_ITEM_BIG_PICTURE.
        int uiType = this.basic == null ? 4 : this.basic.getUiType();
        return getCardUiType(uiType);
    }

    public boolean isPlayValid() {
        // Exactly checkAvailable(this); see there for which types and layouts pass.
        return checkAvailable(this);
    }

    public boolean isArticleValid() {
        return checkAvailable(this) && getBasic() != null && !ClipboardUtils.isValidUrl(getBasic().getDisplayUrl());
    }

    public boolean isFriendValid() {
        // Requires only a basic. Unlike isPlayValid it ignores type, id and layout.
        return basic != null;
    }

    public int getFriendsCoverCount() {
        // Counts entries of the list the region flag selects, and 0 when that list is null. In
        // news mode each wrapper counts once.
        if(!RegionConfig.getInstance().isNews()){
            return bbMediaCovers != null ? bbMediaCovers.size() : 0;
        } else {
            return bbMediaCover != null ? bbMediaCover.size() : 0;
        }
    }


    public static final int CARD_ITEM_UNKNOW = 0;
    public static final int CARD_ITEM_RIGHT_PICTURE = 1;
    public static final int CARD_ITEM_THREE_PICTURE = 2;
    public static final int CARD_ITEM_NO_PICTURE = 3;
    public static final int CARD_ITEM_BIG_PICTURE = 4;
    public static final int CARD_ITEM_GIF_PICTURE = 5;


    /**
     * Maps raw uiType 1 to 4 onto the constants with the same numbers. Every other value,
     * including 0 and 5, becomes CARD_ITEM_UNKNOW, so CARD_ITEM_GIF_PICTURE is never produced
     * here.
     */
    private int getCardUiType(int uiType) {
        int cardUiType = CARD_ITEM_UNKNOW;
        switch (uiType) {
            case 4:
                cardUiType = CARD_ITEM_BIG_PICTURE;
                break;
            case 1:
                cardUiType = CARD_ITEM_RIGHT_PICTURE;
                break;
            case 2:
                cardUiType = CARD_ITEM_THREE_PICTURE;
                break;
            case 3:
                cardUiType = CARD_ITEM_NO_PICTURE;
                break;
        }
        return cardUiType;
    }

    public static final String PARAMS_MEDIAITEM = "params_mediaitem";

    public static int getPageKey(KdVideoItem item) {
        if (item != null && !TextUtils.isEmpty(item.getVideoId())) {
            // String.hashCode is deterministic, so the same id always gives the same key. A null
            // item or an empty id falls back to the fixed value 1000.
            return item.getVideoId().hashCode();
        }
        return 1000;
    }


    public boolean containsFeaturedComment() {
        // True only for a non-null list holding at least one comment.
        return featuredComments != null && featuredComments.size() > 0;
    }

    @Override
    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    @Override
    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    public List<CommentBean> getFeaturedComments() {
        return featuredComments;
    }

    public void setFeaturedComments(List<CommentBean> lastestComments) {
        this.featuredComments = lastestComments;
    }


    public boolean isReloadData() {
        return reloadData;
    }

    public void setReloadData(boolean reloadData) {
        this.reloadData = reloadData;
    }

    public RecommendVideoReasonBean getReason() {
        return reason;
    }

    public void setReason(RecommendVideoReasonBean reason) {
        this.reason = reason;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isHasShowHeadUserInfo() {
        return hasShowHeadUserInfo;
    }

    public void setHasShowHeadUserInfo(boolean hasShowHeadUserInfo) {
        this.hasShowHeadUserInfo = hasShowHeadUserInfo;
    }
}
