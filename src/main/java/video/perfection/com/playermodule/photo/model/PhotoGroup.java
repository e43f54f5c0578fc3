/*
 * Builds the model for one photo viewer entry: a list of PhotoItem URLs tied to a KdVideoItem,
 * plus a display type. fromVideo turns each cover of the video into an item and picks the type
 * from the video's media type. fromUrls takes an explicit URL list and leaves the type at its
 * image default. updateFrom rebuilds through fromVideo and adopts the result only when it has
 * items, so a video without covers does not empty an existing group.
 */
package video.perfection.com.playermodule.photo.model;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverWraper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.lab.util2.CollectionUtils;

public class PhotoGroup {

    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_ALBUM = 2;

    public static final int TYPE_VIDEO = 3;

    /**
     * Defaults to TYPE_IMAGE; only fromVideo changes it, and only when the video has at least one
     * cover.
     */
    private int type = TYPE_IMAGE;

    /**
     * Set only for media type 6; isAlbum treats it the same as TYPE_ALBUM.
     */
    public boolean multiple = false;

    public KdVideoItem video;

    public List<PhotoItem> items;

    /**
     * Always returns a group with a non-null, possibly empty items list, and keeps the video even
     * when it has no covers. Media type 6 gives an album with multiple set, 3 gives a video, and
     * anything else gives an image. video must not be null because getCovers is called on it
     * unguarded.
     */
    public static PhotoGroup fromVideo(KdVideoItem video) {
        PhotoGroup group = new PhotoGroup();
        group.items = new ArrayList<>();
        group.video = video;
        List<BbMediaCoverWraper> items = video.getCovers();
        if (items != null && items.size() > 0) {
            PhotoItem photoItem;
            for (BbMediaCoverWraper item : items) {
                photoItem = new PhotoItem();
                // Each cover adds one item, holding the URL of its getBbMediaCover4 entry, in
                // cover order.
                photoItem.url = item.getBbMediaCover4().getUrl();
                group.items.add(photoItem);
            }
            if (video.getMediaType() == 6) {
                group.multiple = true;
                group.type = TYPE_ALBUM;
            } else if (video.getMediaType() == 3){
                group.type = TYPE_VIDEO;
            } else {
                group.type = TYPE_IMAGE;
            }
        }
        return group;
    }


    /**
     * Copies urls in order into new items, and a null list gives an empty group. type and multiple
     * stay at their defaults, so the result reports isImage.
     */
    public static PhotoGroup fromUrls(ArrayList<String> urls, KdVideoItem video) {
        PhotoGroup group = new PhotoGroup();
        group.items = new ArrayList<>();
        group.video = video;
        if (urls != null) {
            int count = urls.size();
            PhotoItem photoItem;
            for (int i = 0; i < count; i++) {
                photoItem = new PhotoItem();
                photoItem.url = urls.get(i);
                group.items.add(photoItem);
            }
        }
        return group;
    }

    /**
     * 从KdVideoItem更新图集
     */
    public boolean updateFrom(KdVideoItem video){
        boolean result = false;
        if (video != null){
            PhotoGroup temp = PhotoGroup.fromVideo(video);
            // Returns true only when the rebuilt group has at least one item; otherwise this group
            // keeps its old video, items and multiple flag. type is not copied, so isVideo and
            // isImage keep reporting the type this group already had.
            if (temp != null && !CollectionUtils.isEmpty(temp.items)){
                this.video = temp.video;
                this.items = temp.items;
                this.multiple = temp.multiple;
                result = true;
            }
        }
        return result;
    }

    public boolean isAlbum() {
        return multiple || type == TYPE_ALBUM;
    }

    public boolean setSource(String source, boolean multiple){

        if (video != null){

        }
        return false;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    /**
     * Needs both a backing video and at least one item, so a group from fromUrls with a null video
     * reports false even when it has URLs.
     */
    public boolean hasItems() {
        return video != null && !CollectionUtils.isEmpty(items);
    }

    public boolean isImage(){
        return type == TYPE_IMAGE;
    }
}
