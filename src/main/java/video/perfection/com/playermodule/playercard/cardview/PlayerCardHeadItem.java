/*
 * Header card that shows the video name in a marquee above a bottom area kept collapsed. initViews
 * finds both views and collapses the bottom area. bindData adjusts the name's margins by page def,
 * clears the name text and collapses the area again. setVideoNameVisible lets callers hide the
 * name, and clicks are ignored.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import lab.com.commonview.view.MarqueeTextView;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.yixia.tv.lab.util.SystemBarUtils;

public class PlayerCardHeadItem extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {
    /**
     * Every call in this class collapses this area to a height of 2 px, because
     * setBottomAreaHeight is only ever passed true.
     */
    private View bottomArea;
    private MarqueeTextView videoName;
    public PlayerCardHeadItem(Context context) {
        super(context);
    }

    public PlayerCardHeadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCardHeadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCardClick(View v) {

    }

    @Override
    protected void initViews() {
        bottomArea = findViewById(R.id.player_module_player_bottom_area);
        videoName = ((MarqueeTextView)findViewById(R.id.player_module_player_video_name_tx));
        // Collapsing here as well as in bindData gives the area its collapsed height before any
        // data is bound.
        setBottomAreaHeight(true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_full_screen_square_bottom;
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        // Page def 6 gets a left margin from margin_40. Otherwise, on API 19 and up, only
        // page def 19 adds a status-bar-height top margin. Margins are only ever set here, never
        // reverted, so a reused view keeps earlier values.
        if (data.getPageDef() == 6) {
            ViewGroup.MarginLayoutParams vml = ((ViewGroup.MarginLayoutParams)videoName.getLayoutParams());
            vml.leftMargin = (int)getResources().getDimension(R.dimen.margin_40);
            videoName.setLayoutParams(vml);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams vml = ((ViewGroup.MarginLayoutParams)videoName.getLayoutParams());
            if (data.getPageDef() == 19) {
                vml.topMargin = SystemBarUtils.getStatusBarHeight(getContext());
            }
            videoName.setLayoutParams(vml);
        }

        // The name is always cleared on bind; nothing in bindData sets it from the card data.
        videoName.setText("");
        setBottomAreaHeight(true);
    }

    /**
     * Passing true sets a height of 2 px, and false lets the area wrap its content. If the area
     * has no layout params yet, nothing changes.
     */
    private void setBottomAreaHeight(boolean collapsed) {
        ViewGroup.LayoutParams lp = bottomArea.getLayoutParams();
        if (null != lp) {
            lp.height = collapsed ? 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomArea.setLayoutParams(lp);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the name's space, so hiding the name does not shift the
     * layout.
     */
    public void setVideoNameVisible(boolean isVisible) {
        videoName.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }
}
