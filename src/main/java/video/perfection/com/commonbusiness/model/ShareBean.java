/*
 * Builds the data a share action carries and passes it between components as a Parcelable. The
 * data can come from a video item, a user profile, an invite link or the JSON of an H5 page. Each
 * factory fills a new instance from its source, adds text from AppContext resources and the
 * current user from UserManager, and sets shareType. The video overloads all lead to the
 * five-argument translateFromVideo, which uses Gravity.BOTTOM when no gravity is given.
 * translateFromUserInvite starts from translateFromUser and then replaces the web URL and the
 * type. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package video.perfection.com.commonbusiness.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.AppContext;

import org.json.JSONObject;

import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.user.UserManager;

/**
 * 分享model
 *
 */
public class ShareBean implements Parcelable {
    /**
     * Int codes 0 through 5 stored in shareType. The factories here set SELF_PAGE and H5_SHARE
     * directly, and the video factories use whatever type the caller passes.
     */
    public interface ShareType {
        int VIDEO_SHARE = 0;
        int SELF_PAGE = 1;
        int H5_SHARE = 2;
        int MSG_SHARE = 3;
        int IMG_SHARE = 4;
        int SHARE_INVITE_CODE = 5;
    }



    /**
     * Marker annotation with no elements, placed on shareType. It does not limit the values
     * shareType can hold.
     */
    public @interface ShareTypeDef {
    }

    /**
     * Package-private marker placed on gravity and on the gravity parameters. Like ShareTypeDef,
     * it does not limit values.
     */
    @interface LayoutGravity {
    }

    /**
     * 分享标题
     */
    public String shareTitle;
    /**
     * 分享内容
     */
    public String shareContent;
    /**
     * 分享小图标
     */
    public String shareThumbUrl;
    /**
     * 分享web地址
     */
    public String shareWebUrl;
    /**
     * Set only by translateFromVideo. The user, invite and H5 factories leave both download fields
     * null.
     */
    public String downloadUrl;
    public String backupDownloadUrl;
    /**
     * In video shares this holds the same cover URL as shareThumbUrl. The other factories leave it
     * null.
     */
    public String coverUrl;

    /**
     * Set only by createNavTitleShareBean, from media_id. Video shares put their media id in
     * shareId instead.
     */
    public String mediaId;
    /**
     * 分享类型
     */
    @ShareTypeDef
    public int shareType;
    /**
     * No factory here sets this, so it stays 0 unless a caller assigns it. It is still written to
     * and read from the parcel.
     */
    public int shareWay;
    // 主动设置分享底部面板显示位置
    @LayoutGravity
    public int gravity;
    /**
     * Filled only by callers, and carried through the parcel.
     */
    public String extra;
    /**
     * Copied from the video item's isWallet flag in translateFromVideo.
     */
    public boolean needShowWallet;
    public boolean isWalletShare;

    /**
     * 分享唯一ID：videoid/userid
     */
    public String shareId;
    /**
     * 分享内容ID
     */
    public String contentId;

    /**
     * Copied from the video item in translateFromVideo.
     */
    public boolean isStickTop = false;

    public boolean fromH5Invite = false;
    public int getFromPos() {
        return fromPos;
    }

    public void setFromPos(int fromPos) {
        this.fromPos = fromPos;
    }

    /**
     * Public, and also reachable through getFromPos and setFromPos.
     */
    public int fromPos;

    public int from = -1;//来源，没有的页面传-1

    public int page = -1;//分享页面传当前页面位置

    //视频发布者的用户ID
    public String videoOwnUserId = "";
    //视频媒体类型
    public String mediaType;
    //是否是我的视频
    public boolean isMineVideo = false;

    /**
     * Leaves every field at its default, so from and page start at -1 until a factory overwrites
     * them.
     */
    public ShareBean(){
    }

    /**
     * 从视频集中译入
     */
    public static ShareBean translateFromPerfectVideo(KdVideoItem item , int page) {
        if (item == null) {
            return null;
        }
        // Uses the uploader's name when the item has a UserBasic and null otherwise. With a null
        // name, translateFromVideo falls back to the default title and content strings.
        ShareBean shareBean = translateFromVideo(ShareBean.ShareType.VIDEO_SHARE,
                item,
                item.getUserBasic() != null ? item.getUserBasic().getUserName() : null,
                page);
        return shareBean;
    }

    /**
     * Same as the two-argument form, but it passes the caller's gravity instead of the bottom
     * default.
     */
    public static ShareBean translateFromPerfectVideo(KdVideoItem item, int page, @LayoutGravity int gravity) {
        ShareBean shareBean = translateFromVideo(ShareBean.ShareType.VIDEO_SHARE,
                item,
                item.getUserBasic() != null ? item.getUserBasic().getUserName() : null,
                page,
                gravity);
        return shareBean;
    }

    /**
     * 从视频中译入
     */
    public static  ShareBean translateFromVideo(int type, KdVideoItem item, String userName , int page) {
        // Delegates with Gravity.BOTTOM as the panel position.
        return translateFromVideo(type, item, userName, page, Gravity.BOTTOM);
    }

    /**
     * 从视频中译入
     */
    public static ShareBean translateFromVideo(int type, KdVideoItem item, String userName, int page, @LayoutGravity int gravity) {
        if (item == null) {
            return null;
        }
        ShareBean shareInfo = new ShareBean();
        if (item.getBasic() != null) {
            // For videos, shareId holds the media id. It stays null when the item has no basic
            // block.
            shareInfo.shareId = item.getBasic().getMediaId();
        }
        shareInfo.isStickTop = item.isStickTop;
        shareInfo.contentId = item.getContentId();
        shareInfo.gravity = gravity;
        shareInfo.needShowWallet = item.isWallet;
        shareInfo.mediaType = item.getMediaItemType();
        shareInfo.videoOwnUserId = item.getUserId();

        if (item.getCover() != null) {
            shareInfo.shareThumbUrl = item.getCover().getUrl();
        }
        // The web link and the first download link both take the play URL, and backupDownloadUrl takes
        // its second URL. All three stay null when there is no play URL.
        if (item.getPlayurl() != null) {
            shareInfo.shareWebUrl = item.getPlayurl().getUrl();
            shareInfo.downloadUrl = item.getPlayurl().getUrl();
            shareInfo.backupDownloadUrl = item.getPlayurl().getUrl2();
        }
        // from comes from the item's statistic source, while page is supplied by the caller.
        shareInfo.from = item.getStatisticFromSource();
        shareInfo.page = page;
        shareInfo.shareType = type;
        // False when the owner id is null. Otherwise the owner id is compared against getUserId
        // of the current user.
        shareInfo.isMineVideo = item.getUserId() != null && item.getUserId().equals(UserManager.getInstance().getUserId());
        // Title order: a non-empty video title wins. Otherwise a name such as Ann is put into
        // kg_share_video_title. With no name at all, kg_share_video_default_title is used.
        if (item.getBasic() != null && !TextUtils.isEmpty(item.getBasic().getTitle())) {
            shareInfo.shareTitle = item.getBasic().getTitle();
        } else {
            if (TextUtils.isEmpty(userName)) {
                shareInfo.shareTitle = AppContext.getContext().getString(R.string.kg_share_video_default_title);
            } else {
                shareInfo.shareTitle = AppContext.getContext().getString(R.string.kg_share_video_title, userName);
            }
        }

        // Content depends only on userName, never on the video title. A titled video with a null
        // uploader name still gets kg_share_video_default_content.
        if (TextUtils.isEmpty(userName)) {
            shareInfo.shareContent = AppContext.getContext().getString(R.string.kg_share_video_default_content);
        } else {
            shareInfo.shareContent = AppContext.getContext().getString(R.string.kg_share_video_content, userName);
        }
        if (item.getCover() != null) {
            shareInfo.coverUrl = item.getCover().getUrl();
        }
        return shareInfo;
    }

    /**
     * 从用户信息中译入
     */
    public static ShareBean translateFromUser(KdUserInfo userInfo, int pageWay) {
        if (userInfo == null) {
            return null;
        }
        // A user without a UserBasic gives null, so there is no name or id to share.
        UserBasic basic = userInfo.getUserBasic();
        if (basic == null) {
            return null;
        }
        ShareBean shareInfo = new ShareBean();
        // For profile shares, shareId is the user id, and both title and content format the user's
        // name into their resource strings.
        shareInfo.shareId = basic.getUserId();
        shareInfo.shareTitle = AppContext.getContext().getString(R.string.kg_share_user_page_title, basic.getUserName());
        shareInfo.shareThumbUrl = basic.getUserIcon();
        shareInfo.shareContent = AppContext.getContext().getString(R.string.kg_share_user_page_content, basic.getUserName());
        // Both from and page take pageWay.
        shareInfo.from = pageWay;
        shareInfo.page = pageWay;
        shareInfo.shareType = ShareType.SELF_PAGE;
        return shareInfo;
    }

    /**
     * 从用户信息生成邀请分享
     */
    public static ShareBean translateFromUserInvite(KdUserInfo user, int pageWay, Context context) {
        // Without a user or its UserBasic there is nothing to share, and null is returned as
        // translateFromUser does.
        ShareBean shareBean = translateFromUser(user, pageWay);
        if (shareBean == null) {
            return null;
        }

        // String.replace swaps every {userId} in ApiClientFactory.shareInviteUrl for the current
        // user's id and every {udid} for the device id. The title, content and thumbnail stay as
        // translateFromUser set them.
        shareBean.shareWebUrl = ApiClientFactory.shareInviteUrl.replace("{userId}",
                UserManager.getInstance().getUserId()).replace("{udid}", DeviceIds.getUdid(context));

        // Replaces the SELF_PAGE type set by translateFromUser.
        shareBean.shareType = ShareType.H5_SHARE;
        return shareBean;
    }

    /**
     * 从H5导航栏数据创建分享
     *
     * @param jsonObject 含 title、desc、imgUrl、webUrl、media_id、page
     */
    public static ShareBean createNavTitleShareBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            ShareBean shareBean = new ShareBean();
            // optString and optInt return an empty string or 0 for a missing key rather than null
            // or an exception, so absent fields become empty values.
            shareBean.shareTitle = jsonObject.optString("title");
            shareBean.shareType = ShareType.H5_SHARE;
            shareBean.shareContent = jsonObject.optString("desc");
            shareBean.shareThumbUrl = jsonObject.optString("imgUrl");
            shareBean.shareWebUrl = jsonObject.optString("webUrl");
            shareBean.mediaId = jsonObject.optString("media_id");
            shareBean.page = jsonObject.optInt("page");
            return shareBean;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean comes back
     * from a byte, and any non-zero byte means true.
     */
    protected ShareBean(Parcel in) {
        gravity = in.readInt();
        extra = in.readString();
        needShowWallet = in.readByte() != 0;
        isWalletShare = in.readByte() != 0;
        shareId = in.readString();
        contentId = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareThumbUrl = in.readString();
        shareWebUrl = in.readString();
        downloadUrl = in.readString();
        backupDownloadUrl = in.readString();
        coverUrl = in.readString();
        mediaId = in.readString();
        shareType = in.readInt();
        shareWay = in.readInt();
        from = in.readInt();
        page = in.readInt();
        isMineVideo = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added, removed or reordered here must change the Parcel constructor the same
        // way, or every later read gets the wrong value.
        dest.writeInt(gravity);
        dest.writeString(extra);
        dest.writeByte((byte) (needShowWallet ? 1 : 0));
        dest.writeByte((byte) (isWalletShare ? 1 : 0));
        dest.writeString(shareId);
        dest.writeString(contentId);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareThumbUrl);
        dest.writeString(shareWebUrl);
        dest.writeString(downloadUrl);
        dest.writeString(backupDownloadUrl);
        dest.writeString(coverUrl);
        dest.writeString(mediaId);
        dest.writeInt(shareType);
        dest.writeInt(shareWay);
        dest.writeInt(from);
        dest.writeInt(page);
        dest.writeByte((byte) (isMineVideo ? 1 : 0));
    }

    /**
     * Parcel uses this to rebuild instances through the protected constructor, and newArray gives
     * typed arrays of the requested size.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
