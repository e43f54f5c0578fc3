/*
 * Feed card showing a title with one cover image, whose frame is resized to the cover's aspect
 * through VideoViewScaler. The frame and the GIF tag are hidden for deleted or region-limited
 * items. Clicks on a visible card toggle pinning; otherwise restricted items ignore clicks, and
 * the cover, comment text and other targets each raise their own event.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kg.v1.text.TitleUtils;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playercore.view.VideoViewScaler;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.view.TagView;

public class FriendsSingleCoverCardViewImpl extends FriendsBaseCardViewImpl {
    protected static final String TAG = "FriendsSingleCoverCardViewImpl";
    private FrameLayout previewFrame;
    private ImageView previewImage;
    private TagView gifTagView;

    public FriendsSingleCoverCardViewImpl(Context context) {
        super(context);
    }

    public FriendsSingleCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsSingleCoverCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_friend_single_cover_card_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        previewFrame = (FrameLayout) findViewById(R.id.friend_ui_preview_frame);
        previewImage = (ImageView) findViewById(R.id.friend_ui_preview_img);
        gifTagView = (TagView) findViewById(R.id.friend_ui_preview_gif_label);
        previewImage.setOnClickListener(this);
    }

    @Override
    protected int maxTitleLines(KdVideoItem item) {
        // Titles from a friends source are cut to 3 lines and all others to 6.
        return TitleUtils.isFromFriendsSource(item) ? 3 : 6;
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);

        KdVideoItem videoItem = data.getEffectiveVideo();
        BbMediaBasic basic = videoItem == null ? null : videoItem.getBasic();

        // The GIF tag is hidden for deleted content and whenever isVideo holds for the item.
        gifTagView.setVisibility((basic != null && basic.isDeleted()) || isVideo(videoItem) ? View.GONE : View.VISIBLE);

        String url = videoItem.getListLogoBig();
        if (!TextUtils.isEmpty(url)) {
            // The tag is updated from the cover URL before the frame is shown.
            gifTagView.setSingleImageTag(url);
            previewFrame.setVisibility(View.VISIBLE);

            // 根据视频的宽高比重新计算预览图的高度
            int[] size = VideoViewScaler.fitVideoSize(videoItem.getCoverWidth(), videoItem.getCoverHeight());

            ViewGroup.LayoutParams params = previewFrame.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            previewFrame.setLayoutParams(params);

            ImageLoader.loadImage(getContext(), url, previewImage, ImageOptions.defaultOptions());

            // The image is still loaded, but the frame is hidden again for region-limited or
            // deleted items.
            if (basic != null && (basic.isRegionLimit() || basic.isDeleted())) {
                previewFrame.setVisibility(View.GONE);
            }

        } else {
            previewFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardClick(View v) {
        // When the card data reports visible, a click only toggles pinning and never navigates.
        if (cardData.isVisible()) {
            togglePinned();
        } else {
            if (getCardDataItem() != null) {
                BbMediaBasic basic = getCardDataItem().getEffectiveVideo() == null ?
                        null : getCardDataItem().getEffectiveVideo().getBasic();

                if (basic != null && (basic.isRegionLimit() || basic.isDeleted())) {
                    return;
                }
            }
            if (v.getId() == R.id.friend_ui_preview_img) {
                if (isVideo(cardData.getEffectiveVideo())) {
                    sendEvent(21);
                } else {
                    // clickMode is stored before sending event 28 with args 0 and 3, so later
                    // reads of clickMode see the image tap.
                    clickMode = 3;
                    sendEventWithArgs(28, 0, clickMode);
                }
            } else if (v.getId() == R.id.friend_comment_tx) {
                // With at least one comment the card raises event 8; with none, or with missing
                // data, it raises event 7.
                if (getCardDataItem() != null && getCardDataItem().getEffectiveVideo() != null
                        && getCardDataItem().getEffectiveVideo().getStat() != null
                        && getCardDataItem().getEffectiveVideo().getStat().getCommentNum() > 0) {
                    setPresenter(new CardEvent(8));
                } else {
                    setPresenter(new CardEvent(7));
                }
            } else {
                super.onCardClick(v);
            }
        }
    }
}
