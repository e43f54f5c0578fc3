/*
 * A compound view that shows a media item as either a cover image or a tag, or both. The
 * constructors inflate one layout, which holds an ImageView and a TagView. setUpWithbean resolves
 * the item's card type and sets which child is visible and what it shows. setImageUrl loads a
 * plain image by URL.
 */
package com.smart.video.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.smart.video.R;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCover;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import video.perfection.com.playermodule.view.TagView;

public class MessageMediaImageView extends RelativeLayout {
    private ImageView mediaImage;
    private TagView tagView;

    public MessageMediaImageView(Context context) {
        this(context, null);
    }

    public MessageMediaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The two shorter constructors delegate here, so inflation happens once however the view is
     * created.
     */
    public MessageMediaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is attached to this view, so the two children can be found with findViewById
        // right away.
        LayoutInflater.from(context).inflate(R.layout.message_media_image_view, this, true);
        mediaImage = (ImageView) findViewById(R.id.item_img);
        tagView = (TagView) findViewById(R.id.gift_tag);
    }

    public void setImageUrl(String url) {
        // A default drawable resource is passed here, not the options object that setUpWithbean
        // uses.
        ImageLoader.loadImage(getContext(), url, mediaImage, R.drawable.combs_color_message_media_default_bg);
    }

    public ImageView getMediaImage() {
        return mediaImage;
    }

    public TagView getTagView() {
        return tagView;
    }

    /**
     * Null input leaves the view as it was. Every branch sets the visibility of both children, so
     * a reused view shows no leftover state from an earlier item.
     */
    public void setUpWithbean(KdVideoItem videoItem) {
        if (videoItem == null) {
            return;
        }
        int cardType = CardTypeResolver.resolveCardType(0, videoItem);
        BbMediaCover cover = videoItem.getCover();
        // With no cover the URL stays empty, and branches that load the image are passed that
        // empty string.
        String imgUrl = "";
        if (cover != null) {
            imgUrl = cover.getUrl();
        }
        switch (cardType) {
            // Types 20 and 24 show only the tag, filled with the item's title text.
            case 20:
            case 24:
                mediaImage.setVisibility(View.GONE);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTxtTag(videoItem.getBasic().getTitle());
                break;
            // Type 21 shows the cover and passes the same URL to the tag as a single-image tag.
            case 21:
                mediaImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), imgUrl, mediaImage, ImageOptions.defaultOptions());
                tagView.setVisibility(View.VISIBLE);
                tagView.setSingleImageTag(imgUrl);
                break;
            // Types 22 and 23 show the cover with a multi-image tag.
            case 22:
            case 23:
                mediaImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), imgUrl, mediaImage, ImageOptions.defaultOptions());
                tagView.setVisibility(View.VISIBLE);
                tagView.showMultiImageTag();
                break;
            default:
                // Media type 5 shows the image even when the URL is empty. Other types hide it in
                // that case.
                if (videoItem.getMediaType() == 5) {
                    mediaImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(getContext(), imgUrl, mediaImage, ImageOptions.defaultOptions());
                    tagView.setVisibility(View.GONE);
                } else {
                    // With an empty URL the image is hidden.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        mediaImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(getContext(), imgUrl, mediaImage, ImageOptions.defaultOptions());
                    } else {
                        mediaImage.setVisibility(View.GONE);
                    }
                    tagView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
