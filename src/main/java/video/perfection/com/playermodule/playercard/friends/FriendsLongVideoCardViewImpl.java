/*
 * Long-video card for the followed feed. It adds a video container sized to the screen's video
 * height, a cover image, a duration label, a play button and a thin or thick separator line. Taps
 * on the play button or the container send event 1, a tap on the title marks it read and sends
 * event 21, and other clicks fall back to the base class. The video container also serves as the
 * float-player anchor and as the location reported by fillLocation.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util2.ScreenUtils;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

/**
 * <p>
 * 关注的视频列表用户播放卡片
 */
public class FriendsLongVideoCardViewImpl extends FriendsBasePlayCardViewImpl {

    protected FrameLayout videoContainer;
    protected LinearLayout newsAreaLayout;
    protected ImageView previewImage, playImage, newsPreviewImage;
    protected TextView durationText;
    protected FrameLayout newsImageFrame;
    protected View thinLine, thickLine;

    public FriendsLongVideoCardViewImpl(Context context) {
        super(context);
    }

    public FriendsLongVideoCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsLongVideoCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // videoContainer is assigned in initViews, which must run before the view is attached. The
        // height is reapplied on every attach.
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.height = ScreenUtils.getVideoHeightExcludingBar();
        videoContainer.setLayoutParams(params);
    }

    @Override
    protected void initViews() {
        super.initViews();
        newsAreaLayout = (LinearLayout) findViewById(R.id.news_area_container);
        newsPreviewImage = (ImageView) findViewById(R.id.news_ui_preview_img);
        newsImageFrame = (FrameLayout) findViewById(R.id.news_ui_img_frame);
        thinLine = findViewById(R.id.view_thin_line);
        thickLine = findViewById(R.id.view_thick_line);

        previewImage = (ImageView) findViewById(R.id.player_ui_preview_img);
        durationText = (TextView) findViewById(R.id.video_duration_text);

        // The play button comes from the holder built by the base initViews, so super.initViews()
        // must come first.
        playImage = cardHelper.previewPlayImage;
        playImage.setOnClickListener(this);
        playImage.setVisibility(View.VISIBLE);

        if (subscribeView != null) {
            // Hidden only at setup. The base bindData shows it again for simple UI, type 32 or
            // source 19.
            subscribeView.setVisibility(GONE);
        }

        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        videoContainer.setOnClickListener(this);
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);
        String url = data.getEffectiveVideo().getListLogoBig();
        // An empty URL clears the drawable, so a reused card does not keep the previous cover.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(getContext(), url, previewImage, ImageOptions.defaultOptions());
        } else {
            previewImage.setImageDrawable(null);
        }

        // The duration is only ever shown here. An empty duration hides the view.
        if (!TextUtils.isEmpty(videoItem.getBasic().getDuration())) {
            // The raw duration string is formatted by CommonTextUtils before display.
            durationText.setText(CommonTextUtils.formatVideoDuration(getContext(), videoItem.getBasic().getDuration()));
            durationText.setVisibility(View.VISIBLE);
        } else {
            durationText.setVisibility(View.GONE);
        }

        // For a followed head user with line type 0, the thin line is shown.
        if (isFollowedHeadUser()) {
            // getCardSort decides the line. Any non-zero sort shows the thick line, and 0 shows
            // the thin one. Cards that are not head users always get the thin line.
            if (data.getCardSort() != 0) {
                thinLine.setVisibility(View.GONE);
                thickLine.setVisibility(View.VISIBLE);
            } else {
                thinLine.setVisibility(View.VISIBLE);
                thickLine.setVisibility(View.GONE);
            }
        } else {
            thinLine.setVisibility(View.VISIBLE);
            thickLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickType(int clickType) {
        // Click type 6 becomes event 21 with extra 1. Every other type goes to the holder through
        // the base class.
        if (clickType == 6) {
            CardEvent event = new CardEvent(21);
            event.setExtra(1);
            setPresenter(event);
        } else {
            super.onClickType(clickType);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_square_view;
    }

    @Override
    public void onCardClick(View v) {
        // Stick-top statistics are updated on every click, before the target is examined.
        StatisticsManager.updateStickTop(getCardDataItem());
        if (v.getId() == R.id.friend_ui_preview_play_img || v.getId() == R.id.video_container) {
            // Only the play button animates and records play type 3. A tap on the container sends
            // the same play event without either.
            if (v.getId() == R.id.friend_ui_preview_play_img) {
                AnimUtils.playScaleIn(v);
                PlayerStatisticsCollector.getInstance().setPlayType(3);
            }
            sendEvent(1);
        } else if (v.getId() == R.id.news_title_tx) {
            setUpReadHistoryForce(titleView);
            sendEvent(21);
        } else {
            super.onCardClick(v);
        }
    }

    @Override
    public void fillLocation(int[] location) {
        // Writes the container's screen x and y into location, not the whole card's.
        videoContainer.getLocationOnScreen(location);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return videoContainer;
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        // Releases the cover image load when the card leaves the window.
        ImageLoader.clear(previewImage);
    }

    @Override
    public ViewGroup handleSquareCommand(int extraId) {
        return null;
    }

    @Override
    public Object handleEvent(int extraId, Object... customParams) {
        return null;
    }

}
