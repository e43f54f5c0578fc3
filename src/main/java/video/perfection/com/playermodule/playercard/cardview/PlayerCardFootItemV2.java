/*
 * Variant footer card with its own layout, which hides the top area and keeps its own reference to
 * the footer text. It holds a private copy of the parent's source-to-hint table. Binding does not
 * call the parent's bindData: it only sizes the card to full width and content height, then
 * refreshes the hint. A click on the footer text sends event 19 when the source is 17, 100 or 101.
 * Transitions are forwarded with fixed values, and playback status changes are ignored.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

/**
 * 视频详情页底部推荐 提示卡片
 */
@Deprecated
public class PlayerCardFootItemV2 extends PlayerCardFootItem {

    /**
     * Shadows the parent's field of the same name. This class's methods read this field, and the
     * parent's methods read the parent's field.
     */
    private TextView footerText;

    //顶部区域，不显示
    private View topArea;

    public PlayerCardFootItemV2(Context context) {
        super(context);
    }

    public PlayerCardFootItemV2(Context context, AttributeSet attris) {
        super(context, attris);
    }

    public PlayerCardFootItemV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The parent's initViews runs first and looks up the same footer id in this layout, so
        // both fields end up referring to one view, and the click listener is set on it twice.
        super.initViews();
        topArea = findViewById(R.id.player_module_player_top_area);
        footerText = (TextView) findViewById(R.id.tv_player_card_footer);
        footerText.setOnClickListener(this);
        // INVISIBLE hides the top area but keeps its space in the layout.
        topArea.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_foot_item_ui_v2;
    }

    @Override
    public void onCardClick(View v) {
        // Replaces the parent's handler entirely, so super.onCardClick never runs here. Clicks on
        // other views, and other source values, do nothing.
        if (v.getId() == R.id.tv_player_card_footer) {
            if (null != cardData && null != cardData.getEffectiveVideo()) {
                int fromStatistic = cardData.getEffectiveVideo().getStatisticFromSource();
                switch (fromStatistic) {
                    case 17:
                    case 100:
                    case 101:
                        sendEvent(19);
                        break;
                }
            }
        }
    }

    /**
     * The parent's updateFooterText is private, so this override is needed to run this class's
     * version on this class's footerText.
     */
    @Override
    public void clearPlayerViews() {
        updateFooterText();
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        // Full width and content height are forced on every bind, overriding the size the list
        // assigned, before the hint is refreshed.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        updateFooterText();
    }

    /**
     * 展示加载中
     */
    @Override
    public void showLoadingText() {
        // Writes through this class's field instead of the parent's; after initViews both point at
        // the same view.
        if (null != footerText) {
            footerText.setText(R.string.listview_loading);
        }
    }

    /**
     * 展示加载失败
     */
    @Override
    public void showLoadFailedText() {

        if (null != footerText) {
            footerText.setText(R.string.l_list_footer_loading_fail);
        }
    }

    private Object transitionTarget;

    @Override
    public void onTransitionProgress(float transitionProgress, int where, boolean clearSelectedState) {
        // 忽略传入的进度和方向，固定以进度 0、方向 3 过渡
        transitionTarget = null;
        super.onTransitionProgress(0, 3, clearSelectedState);
    }

    /**
     * Same mapping as the parent's private method. Editing either table does not change the other,
     * so the two must be kept in step by hand.
     */
    private void updateFooterText() {
        if (null == footerText) {
            return;
        }

        if (null != cardData
                && null != cardData.getEffectiveVideo()) {
            // 按视频来源选择底部提示文案
            switch (cardData.getEffectiveVideo().getStatisticFromSource()) {
                case 9:
                case 10:
                case 1000:
                    footerText.setText(R.string.l_list_footer_no_more_data_hint_for_recommend_page);
                    break;
                case 11:
                    footerText.setText(R.string.l_list_footer_no_more_data_hint_for_my_upload_video);
                    break;
                case 17:
                case 100:
                case 101:
                    footerText.setText(R.string.l_list_footer_no_more_h5_or_push);
                    break;
                case 18:
                    footerText.setText(R.string.l_list_footer_no_more_data_hint);
                    break;
                default:
                    // 默认提示
                    footerText.setText(R.string.list_footer_end);
                    break;
            }
        }
    }

    @Override
    protected void onPlayStatusChanged(int status, int position, int bufferingProcess) {
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
