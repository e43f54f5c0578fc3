/*
 * Holds the data behind one player card: the video and an optional replacement, a comment, reply
 * or comment list, an ad, survey, draft, related videos, page-view info and display flags. Most
 * members are plain accessors. The only logic decides which video the card shows:
 * getEffectiveVideo prefers a replacement set through setUpdatedVideo, and that setter rejects a
 * replacement with the same media id as the current video. withPayload attaches an arbitrary
 * object while chaining.
 */
package video.perfection.com.playermodule.playercard;

import android.text.TextUtils;

import java.util.List;

import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.db.DraftModel;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.db.PageViewInfo;
import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.playercard.ad.model.AdBean;
import video.yixia.tv.playcorelib.util.Logger;

public class CardDataItemForPlayer extends CardDataItem {

    private int pageDef;
    private String title;
    private String subtitle;
    private KdVideoItem video;
    private CommentBean comment;
    private ReplyBean reply;
    private List<CommentBean> comments;

    /**
     * Override for video, where null means video itself is shown; only setUpdatedVideo writes it.
     */
    private KdVideoItem updatedVideo;

    /**
     * Public fields with no accessors, so any holder of the item can change them directly.
     */
    public boolean selected2 = false;
    public boolean expanded = false;

    private AdBean adInfo;

    private CharSequence summary;
    private List<KdVideoItem> relatedVideos;
    /**
     * Set directly or through withPayload; its type is left to the caller.
     */
    public Object payload;
    private boolean hidden = false;

    /**
     * Starts at -1, which is not a valid list index, until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    private KdSurveyItem survey;

    private boolean divisionLineVisible = true;

    private DraftModel draft;

    private PageViewInfo pageViewInfo;

    private int fromSource;
    private String videoId;
    private boolean showOnTop;

    /**
     * The type goes to CardDataItem unchanged. Every other field starts at its declared default,
     * including selectedIndex at -1 and divisionLineVisible at true.
     */
    public CardDataItemForPlayer(int type) {

        super(type);
    }

    /**
     * 获取标题
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     * @param mTitle mTitle
     */
    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    /**
     * 获取副标题
     * @return
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 设置副标题
     * @param mSubtitle
     */
    public void setSubtitle(String mSubtitle) {
        this.subtitle = mSubtitle;
    }

    /**
     * Returns this, so the payload can be set in the same expression that builds the item, e.g.
     * new CardDataItemForPlayer(t).withPayload(p).
     */
    public CardDataItemForPlayer withPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    public KdVideoItem getVideo() {
        return video;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * A non-null replacement always wins: with video A and updatedVideo B this returns B, and
     * after setUpdatedVideo(null) it returns A again.
     */
    public KdVideoItem getEffectiveVideo() {
        return updatedVideo == null ? video : updatedVideo;
    }

    /**
     * Leaves updatedVideo untouched, so a replacement set earlier keeps hiding the new value from
     * getEffectiveVideo.
     */
    public void setVideo(KdVideoItem video) {
        if (Logger.isDebug()) {
            Logger.debug("play", "update KdMediaItem");
        }
        this.video = video;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getPageDef() {
        return pageDef;
    }

    public void setPageDef(int pageDef) {
        this.pageDef = pageDef;
    }

    /**
     * 获取评论列表
     * @return
     */
    public List<CommentBean> getComments() {
        return comments;
    }

    /**
     * 设置评论列表
     * @param mComments
     */
    public void setComments(List<CommentBean> mComments) {
        this.comments = mComments;
    }

    public ReplyBean getReply() {
        return reply;
    }

    public void setReply(ReplyBean reply) {
        this.reply = reply;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public List<KdVideoItem> getRelatedVideos() {
        return relatedVideos;
    }

    public void setRelatedVideos(List<KdVideoItem> relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    public AdBean getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdBean info) {
        this.adInfo = info;
    }

    public KdSurveyItem getSurvey() {
        return survey;
    }

    public void setSurvey(KdSurveyItem mSurvey) {
        this.survey = mSurvey;
    }

    public boolean isDivisionLineVisible() {
        return divisionLineVisible;
    }

    public void setDivisionLineVisible(boolean divisionLineVisible) {
        this.divisionLineVisible = divisionLineVisible;
    }

    public DraftModel getDraft() {
        return draft;
    }

    public void setDraft(DraftModel draft) {
        this.draft = draft;
    }


    /**
     * 设置临时的 KgVideoItem。
     * @param  tmp
     */
    public void setUpdatedVideo(KdVideoItem tmp) {
        if (Logger.isDebug()) {
            Logger.debug("CardDataItemForMain", "set KgVideoItem tmp " + tmp + "; old = " + updatedVideo);
        }
        // When the replacement has the same media id as the current video, the override is cleared
        // instead of stored; e.g. a video with id m1 and a tmp with id m1 leave updatedVideo null.
        // A null tmp or a null video skips the check, and tmp is stored as is.
        if (tmp != null && video != null) {
            if (TextUtils.equals(tmp.getMediaId(), video.getMediaId())) {
                if (Logger.isDebug()) {
                    Logger.debug("playerControlLogic", "KgVideoItem is equal,so ignore");
                }
                this.updatedVideo = null;

                return;
            }
        }
        this.updatedVideo = tmp;
    }

    public static final int FLAG_PAYLOAD = 0x800;

    public PageViewInfo getPageViewInfo() {
        return pageViewInfo;
    }

    public void setPageViewInfo(PageViewInfo pageViewInfo) {
        this.pageViewInfo = pageViewInfo;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Nothing sets it, so it stays false.
     */
    public boolean isShowOnTop() {
        return showOnTop;
    }
}
