/*
 * News card with a cover image beside the title. bindData first sizes the image frame and title
 * block to NewsCardUtils.getCoverSize, then runs the base binding, then shows the duration for
 * videos and loads the first cover. onUiChanged sets the top and middle spacer heights from
 * getCoverMargin and getEndSpacing; these overrides return margin_15 for non-special ui types and
 * fall back to the base values otherwise.
 */
package video.perfection.com.playermodule.playercard.news;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.text.TitleUtils;
import com.kg.v1.util.CommonTextUtils;

import java.util.List;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverWraper;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.news.utils.NewsCardUtils;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class NewsRightCoverCardViewImpl extends NewsBaseCardViewImpl {

    protected static final String TAG = "NewsRightCoverCardViewImpl";


    protected ImageView coverImage;

    protected RelativeLayout areaContainer;
    protected FrameLayout imageFrame;
    protected TextView durationText;
    protected RelativeLayout titleLayout;

    public NewsRightCoverCardViewImpl(Context context) {
        super(context);
    }

    public NewsRightCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsRightCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        areaContainer = findViewById(R.id.news_area_container);
        coverImage = findViewById(R.id.news_ui_preview_img);
        titleLayout = findViewById(R.id.news_ui_title_rl);
        imageFrame = findViewById(R.id.news_ui_img_frame);
        durationText = findViewById(R.id.video_duration_text);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_news_right_cover_card_view;
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        // mSize[0] is the width and mSize[1] the height. The title block takes the cover height so
        // the text and the image line up.
        int[] mSize = NewsCardUtils.getCoverSize();
        ViewGroup.LayoutParams params = imageFrame.getLayoutParams();
        params.width = mSize[0];
        params.height = mSize[1];
        if (params.width != mSize[0] || params.height != mSize[1]) {
            imageFrame.setLayoutParams(params);
        }

        params = titleLayout.getLayoutParams();
        params.height = mSize[1];
        if (params.height != mSize[1]) {
            titleLayout.setLayoutParams(params);
        }
        // The base binding runs after the sizing; if it left videoItem null, nothing below
        // applies.
        super.bindData(data);
        if (videoItem == null) {
            return;
        }
        List<BbMediaCoverWraper> covers = videoItem.getCovers();

        // Special ui types let the title fill the block height, vertically centred and up to three
        // lines.
        if (init()) {
            titleText.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleText.setMaxLines(3);
        }

        if (isVideoType(videoItem)) {
            // Assumes a video item always has basic info, since getBasic() is not checked here.
            durationText.setText(CommonTextUtils.formatVideoDuration(getContext(), videoItem.getBasic().getDuration()));
            durationText.setVisibility(VISIBLE);
        } else {
            durationText.setVisibility(GONE);
        }

        // Only the first cover's BbMediaCover3 URL is used. With no usable cover, the image keeps
        // its current content.
        if (covers != null && !covers.isEmpty() && covers.get(0) != null) {
            coverImage.setBackground(null);
            ImageLoader.loadImage(getContext(), covers.get(0).getBbMediaCover3().getUrl(), coverImage, ImageOptions.defaultOptions());
        }
    }


    @Override
    protected void onUiChanged(int uiType) {
        super.onUiChanged(uiType);
        int top_padding = getCoverMargin();
        int bottom_padding = getEndSpacing();
        // The top spacer changes only for a positive margin; the middle one changes for any value
        // from 0 up. Example: a non-special type gives margin_15 to both. A special type 29 gives
        // margin_10, though the base hides both spacers for special styles.
        if (top_padding > 0)
            topSpace.getLayoutParams().height = (top_padding);
        if (bottom_padding >= 0)
            middleSpace.getLayoutParams().height = bottom_padding;

        // Ui types 29, 40 and 41 use the default typeface for the title.
        if (isWideUi()) {
            titleText.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected int getCoverMargin() {
        // Non-special types always get margin_15. Special ones get the base value: margin_10 for
        // 29, 40 and 41, otherwise -1.
        if (!TitleUtils.isSpecialType(getUiFromSource())) {
            return (int) getResources().getDimension(R.dimen.margin_15);
        }
        return super.getCoverMargin();
    }

    @Override
    protected int getEndSpacing() {
        if (!TitleUtils.isSpecialType(getUiFromSource())) {
            return (int) getResources().getDimension(R.dimen.margin_15);
        }
        return super.getEndSpacing();
    }

    private boolean isWideUi() {
        // The same ui types for which the base returns margin_10.
        return getUiFromSource() == 29
                || getUiFromSource() == 41 || getUiFromSource() == 40;
    }


    @Override
    public void onViewDetached() {
        // Clears the cover load on detach so a reused view does not show a stale image.
        ImageLoader.clear(coverImage);

    }
}
