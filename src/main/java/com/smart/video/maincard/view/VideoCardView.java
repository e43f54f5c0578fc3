/*
 * Shows one video as a square tile, either as a cover image or as title text, with a favourite
 * count and an income count over it. initViews sizes the tile to a third of the screen width and
 * registers the card as the click listener for the cover and the title. bindData picks cover or
 * title by card type, and shows each count only when the video's statistic source and the value
 * allow it. onCardClick turns a tap on either view into action 1.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kg.v1.util.CommonTextUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.ui.MessageMediaImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCover;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.lab.util.DensityUtils;

public class VideoCardView extends ICardItemViewForMain {
    private FrameLayout videoContainer;
    private MessageMediaImageView coverImage;
    private TextView favoriteText;
    private TextView playNumText;
    private View placeholderView;
    private TextView messageText; // 展示Item

    public VideoCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        coverImage = (MessageMediaImageView) findViewById(R.id.video_img);
        favoriteText = (TextView) findViewById(R.id.video_favorite_state_tx);
        playNumText = (TextView) findViewById(R.id.video_play_num_tx);
        messageText = (TextView) findViewById(R.id.message_text_item);
        // Tile side is a third of the screen width, rounded by adding 0.5 before truncating; a
        // 1082 px screen gives 360.67 + 0.5 = 361.17, so 361.
        int margin = (int) (DensityUtils.getScreenWidth(getContext()) / 3f + 0.5);
        ViewGroup.LayoutParams videoContainerLayoutParams = videoContainer.getLayoutParams();
        videoContainerLayoutParams.width = margin;
        videoContainerLayoutParams.height = margin;
        videoContainer.setLayoutParams(videoContainerLayoutParams);
        // The card itself handles both clicks, and onCardClick tells them apart by view id.
        coverImage.setOnClickListener(this);
        messageText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.user_video_default_card_item_view;
    }

    @Override
    public void onCardClick(View v) {
        if (v.getId() == R.id.video_img || v.getId() == R.id.message_text_item) {
            setPresenter(new CardAction(1));
        }
    }

    @Override
    protected void bindData(CardDataItemForMain cardData) {
        if (cardData != null) {
            KdVideoItem videoItem = cardData.getVideoItem();
            BbMediaCover coverMessage = null;
            if(videoItem != null) {
                coverMessage = videoItem.getCover();
            }
            if (videoItem != null && videoItem.getStat() != null) {
                // Card type 20 shows the video title in place of the cover; any other type shows
                // the cover and hides the text.
                if( cardData.getCardType() != 20 ) {
                    messageText.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                }else{
                    messageText.setText(videoItem.getBasic().getTitle());
                    coverImage.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                }
                // The favourite count shows only when the statistic source is neither 10 nor 11
                // and the count is at least 1; INVISIBLE keeps its space in the layout.
                favoriteText.setVisibility(videoItem.getStatisticFromSource() != 10  &&
                        videoItem.getStat().getFavoriteNum() >= 1   && ( videoItem.getStatisticFromSource() != 11 )? VISIBLE : INVISIBLE);
                Drawable drawble = getResources().getDrawable(R.mipmap.pv_index_like_icon);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set from its minimum size first.
                drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
                favoriteText.setCompoundDrawables(drawble, null, null, null);
                favoriteText.setText(CommonTextUtils.formatCount(videoItem.getStat().getFavoriteNum()));
                // The income count shows only for statistic source 11 and a positive value.
                playNumText.setVisibility(videoItem.getStatisticFromSource() == 11
                        && videoItem.getIncomes() > 0 ? VISIBLE : INVISIBLE);
                playNumText.setText(CommonTextUtils.formatCount(videoItem.getIncomes()));
            } else {
                KdVideoItem item = cardData.getVideoItem();
                if (item != null && item.getStat() != null) {
                    favoriteText.setVisibility(item.getStatisticFromSource() != 10
                            && item.getStat().getFavoriteNum() >= 1 && videoItem.getStatisticFromSource() != 11  ? VISIBLE : INVISIBLE);
                    Drawable drawble = getResources().getDrawable(R.mipmap.pv_index_like_icon);
                    drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
                    favoriteText.setCompoundDrawables(drawble, null, null, null);
                    favoriteText.setText(CommonTextUtils.formatCount(item.getStat().getFavoriteNum()));
                }
                // When the video or its stats are missing, the income count is always hidden.
                playNumText.setVisibility(View.INVISIBLE);
            }
            if( coverMessage != null ) {
                // The old drawable is cleared before the new load, so a previous cover doesn't
                // show while the new one loads; cover work happens only when the video has a
                // cover.
                coverImage.getMediaImage().setImageDrawable(null);
                coverImage.setUpWithbean(cardData.getVideoItem());
                ImageLoader.loadImage(getContext(), coverMessage.getUrl(),
                        coverImage.getMediaImage(), ImageOptions.coverOptions());
            }
        }
    }
}
