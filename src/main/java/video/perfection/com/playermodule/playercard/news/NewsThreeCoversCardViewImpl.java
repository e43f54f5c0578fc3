/*
 * News card showing up to three cover thumbnails. bindData runs the base binding, then hides the
 * cover row when there is no item. Otherwise it fills the three images from the item's covers, and
 * slots without a cover fall back to the first one. All three loads are cleared on detach.
 */
package video.perfection.com.playermodule.playercard.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverWraper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class NewsThreeCoversCardViewImpl extends NewsBaseCardViewImpl {

    protected static final String TAG = "NewsRightCoverCardViewImpl";


    protected ImageView coverImage1;
    protected ImageView coverImage2;
    protected ImageView coverImage3;

    protected LinearLayout areaContainer;
    protected LinearLayout threeCoverLayout;
    protected FrameLayout imageFrame;

    public NewsThreeCoversCardViewImpl(Context context) {
        super(context);
    }

    public NewsThreeCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsThreeCoversCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        areaContainer = findViewById(R.id.news_area_container);
        coverImage1 = findViewById(R.id.news_ui_preview_img_1);
        coverImage2 = findViewById(R.id.news_ui_preview_img_2);
        coverImage3 = findViewById(R.id.news_ui_preview_img_3);
        threeCoverLayout = findViewById(R.id.news_ui_three_cover_ll);
        imageFrame = findViewById(R.id.news_ui_img_frame);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_news_three_covers_card_view;
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);

        if (videoItem == null) {
            // A card without an effective video hides the whole cover row.
            threeCoverLayout.setVisibility(GONE);
            return;
        }
        // Shown again on every bind, because the view may have been hidden for an earlier card.
        threeCoverLayout.setVisibility(VISIBLE);
        bindCovers(videoItem);
    }


    private void bindCovers(KdVideoItem item) {
        List<BbMediaCoverWraper> covers = item.getCovers();

        // A null or empty cover list returns before any load, so the images keep their previous
        // content.
        if (covers == null || covers.size() <= 0) {
            return;
        }
        String cover_url1 = "";
        String cover_url2 = "";
        String cover_url3 = "";

        int coverSize = covers.size();
        // At most three covers are read; the else branch keeps the list size.
        if (coverSize > 3) {
            coverSize = 3;
        } else {
            coverSize = covers.size();
        }

        // Each index is copied into its own slot variable; every entry read must have a non-null
        // BbMediaCover3.
        for (int i = 0; i < coverSize; i++) {
            switch (i) {
                case 0:
                    cover_url1 = covers.get(i).getBbMediaCover3().getUrl();
                    break;
                case 1:
                    cover_url2 = covers.get(i).getBbMediaCover3().getUrl();
                    break;
                case 2:
                    cover_url3 = covers.get(i).getBbMediaCover3().getUrl();
                    break;
                default:
                    break;
            }
        }
        // The first slot always loads the first cover. Example: covers [a, b] fill the slots with
        // a, b, a, and a single cover [a] shows a in all three.
        ImageLoader.loadImage(getContext(), cover_url1, coverImage1, ImageOptions.defaultOptions());
        // missing covers fall back to the first one
        if (ClipboardUtils.isEmpty(cover_url2)) {
            cover_url2 = cover_url1;
        }
        ImageLoader.loadImage(getContext(), cover_url2, coverImage2, ImageOptions.defaultOptions());

        if (ClipboardUtils.isEmpty(cover_url3)) {
            cover_url3 = cover_url1;
        }
        ImageLoader.loadImage(getContext(), cover_url3, coverImage3, ImageOptions.defaultOptions());
    }

    @Override
    public void onViewDetached() {
        // Clears all three loads so a detached view stops receiving these covers.
        ImageLoader.clear(coverImage1);
        ImageLoader.clear(coverImage2);
        ImageLoader.clear(coverImage3);
    }
}
