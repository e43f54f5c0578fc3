/*
 * Static helpers that walk from a KdVideoItem into its friend-video wrapper and bound audio, or
 * into its audio play URL. Each checks every link in the chain for null before use, including the
 * item itself despite the @NonNull marks, and returns false or null instead of throwing.
 */
package video.perfection.com.commonbusiness.model.v3;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverType;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class ModelBusinessUtils {


    /**
     * The && chain stops at the first null link, so the mediaId is read only after the wrapper,
     * the bound audio and its basic info all exist. An empty mediaId counts the same as a missing
     * one.
     */
    public static boolean isBbFriendsVideoMusicNotOffLine(@NonNull KdVideoItem kdVideoItem) {
        return null != kdVideoItem &&
                null != kdVideoItem.getBbFriendVideoWrapper() &&
                null != kdVideoItem.getBbFriendVideoWrapper().getBindAudio() &&
                null != kdVideoItem.getBbFriendVideoWrapper().getBindAudio().getBasic() &&
                !TextUtils.isEmpty(kdVideoItem.getBbFriendVideoWrapper().getBindAudio().getBasic().getMediaId());
    }


    /**
     * Takes the small cover of the first cover type, and falls back to the bound user's icon when
     * that yields null or an empty string. The result is null when the wrapper or bound audio is
     * missing, or when neither source gives a value.
     */
    public static String getBbFriendsVideoBindAudioPosterImg(@NonNull KdVideoItem kdVideoItem) {
        String posterImg = null;
        if (null != kdVideoItem && null != kdVideoItem.getBbFriendVideoWrapper() &&
                null != kdVideoItem.getBbFriendVideoWrapper().getBindAudio()) {
            if (null != kdVideoItem.getBbFriendVideoWrapper().getBindAudio().getCovers()) {
                List<BbMediaCoverType> coverTypes = kdVideoItem.getBbFriendVideoWrapper().getBindAudio().getCovers();
                if (null != coverTypes && !coverTypes.isEmpty()) {
                    posterImg = coverTypes.get(0).getSmallCover();
                }
            }
            if (TextUtils.isEmpty(posterImg) && null != kdVideoItem.getBbFriendVideoWrapper().getBindAudio().getUser()) {
                posterImg = kdVideoItem.getBbFriendVideoWrapper().getBindAudio().getUser().getUserIcon();
            }
        }

        return posterImg;
    }

    /**
     * Prefers getUrl() and uses getUrl2() only when the first is null or empty. For example, a url
     * of "" with url2 set returns url2. With no play-URL object the result is null.
     */
    public static String getBbFriendsVideoBindAudioPlayUrl(@NonNull KdVideoItem kdVideoItem) {
        BbAudioPlayUrl mBbAudioPlayUrl = kdVideoItem != null ? kdVideoItem.getBbAudioPlayUrl() : null;
        String audioPlayUrl = mBbAudioPlayUrl != null ? mBbAudioPlayUrl.getUrl() : null;
        if (TextUtils.isEmpty(audioPlayUrl)) {
            audioPlayUrl = (null != mBbAudioPlayUrl) ? mBbAudioPlayUrl.getUrl2() : null;
        }
        return audioPlayUrl;
    }


    public static String getMusicNameFromBbMediaItem(@NonNull KdVideoItem KdVideoItem) {
        return "";
    }
}
