/*
 * Large single-cover news card: it adds one big cover image on top of the base binding. The image
 * loads from the item's big list logo on bind and is cleared when the view detaches.
 */
package video.perfection.com.playermodule.playercard.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class NewsBigCoverCardViewImpl extends NewsBaseCardViewImpl {

    protected static final String TAG = "NewsRightCoverCardViewImpl";


    protected ImageView coverImage;
    protected LinearLayout areaContainer;
    protected FrameLayout imageFrame;

    public NewsBigCoverCardViewImpl(Context context) {
        super(context);
    }

    public NewsBigCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsBigCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Looked up after super.initViews, in this card's own layout.
        areaContainer = findViewById(R.id.news_area_container);
        coverImage = findViewById(R.id.news_ui_preview_img);
        imageFrame = findViewById(R.id.news_ui_img_frame);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_news_big_cover_card_view;
    }


    @Override
    protected void onUiChanged(int uiType) {
        super.onUiChanged(uiType);
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);
        // The base leaves videoItem null for cards without an effective video; then no load starts
        // and the image keeps its previous content.
        if (videoItem == null) {
            return;
        }
        ImageLoader.loadImage(getContext(), videoItem.getListLogoBig(), coverImage, ImageOptions.defaultOptions());
    }

    @Override
    public void onViewDetached() {
        // Clears the cover load so a detached view stops showing or receiving this card's image.
        ImageLoader.clear(coverImage);
    }
}
