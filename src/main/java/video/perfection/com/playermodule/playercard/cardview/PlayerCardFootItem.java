/*
 * Footer card for the end of the video detail recommendation list, built on the full-square play
 * card base. Its text shows either a loading message, a load-failure message or an end-of-list
 * hint. The hint is picked from the effective video's statistic source value, and both bindData
 * and clearPlayerViews refresh it. Clicks on the footer text reach onCardClick through the
 * listener set in initViews, while playback and transition callbacks are left empty.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

/**
 * 视频详情页底部推荐 提示卡片
 */
@Deprecated
public class PlayerCardFootItem extends AbsFullSquarePlayCardViewItem {

    /**
     * Set in initViews. Every text method checks it for null, so calls made before view setup do
     * nothing.
     */
    private TextView footerText;

    public PlayerCardFootItem(Context context) {
        super(context);
    }

    public PlayerCardFootItem(Context context, AttributeSet attris) {
        super(context, attris);
    }

    public PlayerCardFootItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        footerText = (TextView) findViewById(R.id.tv_player_card_footer);
        footerText.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_foot_item_ui;
    }

    @Override
    public void onCardClick(View v) {
        super.onCardClick(v);
        if (v.getId() == R.id.tv_player_card_footer && null != cardData) {
            cardData.getEffectiveVideo();
        }
    }

    /**
     * Returns null for every event, so no event gets a result from this card.
     */
    @Override
    public Object handleEvent(int event, Object... extras) {
        return null;
    }

    @Override
    protected void onPlayStatusChanged(int status, int position, int bufferingProcess) {
    }

    @Override
    public void onTransitionProgress(float transitionProgress, int where, boolean clearSelectedState) {
    }

    /**
     * Puts the end-of-list hint back after loading or failure text, but only when the card data
     * has an effective video; otherwise the text stays as it is.
     */
    public void clearPlayerViews() {
        updateFooterText();
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);

        // The source value is read only when there is an effective video, and updateUiFromSource
        // receives it before the footer hint is chosen.
        if (null != data.getEffectiveVideo()) {
            updateUiFromSource(data.getEffectiveVideo().getStatisticFromSource());
        }
        updateFooterText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 展示加载中
     */
    public void showLoadingText() {
        // This only shows the loading string in the footer.
        if (null != footerText) {
            footerText.setText(R.string.listview_loading);
        }
    }

    /**
     * 展示加载失败
     */
    public void showLoadFailedText() {

        if (null != footerText) {
            footerText.setText(R.string.l_list_footer_loading_fail);
        }
    }

    /**
     * The hint is chosen by source value. 9, 10 and 1000 share the recommend-page hint, 11 gets
     * the my-upload hint, 17, 100 and 101 get the H5-or-push hint, 18 gets the generic
     * no-more-data hint, and any other value gets the list-end text. For example, source 100 shows
     * the H5-or-push hint. With no footer view, no card data or no effective video, the text is
     * left unchanged.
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

}
