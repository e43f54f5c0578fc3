/*
 * Displays one TipType state at a time over a content area: a loading image with optional shimmer,
 * plain or empty-data text with an icon, a retry or login button, or a no-network panel. showTip
 * and showTipWithText record the state in currentTipType and clear styling left by the previous
 * state. They then switch the visibility of the loading image, the content area, the network area
 * and this view. onClick routes taps on the button, on the network-area buttons and on the view
 * itself, by view id and currentTipType, to the TipCallback set through setTipCallback. It also
 * reports statistics events for the network buttons.
 */
package video.perfection.com.playermodule.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.kg.v1.util2.ScreenUtils;

import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util2.IntentUtils;

/**
 * 播放模块提示信息，
 *
 */
public class CommonPlayerModuleTip extends RelativeLayout implements View.OnClickListener {

    /**
     * 提示类型，根据业务需求，调用不同的方法提示
     *
     */
    public enum TipType {
        /**
         * The LoadingTip state runs the shimmer on the loading image, while LoadingTipNoAni shows
         * the same image with the shimmer stopped.
         */
        LoadingTip, LoadingTipNoAni, // loading，默认提示；自动加载动画，无旋转动画
        SimpleTextTip, HideTip,//	仅仅文字和隐藏
        Retry, //  retry - 点击重试返回， 通过  tipCallbackRetry回调
        NoDataTip_Comment, NoDataTip_Search, NoDataTip_Subscribe, // 三种不同的无数据情况，评论，搜索，订阅
        Login // 登录-点击登录， 通过  tipCallbackCmd(CMD_LOGIN)回调
    }

    /**
     * 回调，tip中可以点击的模块
     *
     */
    public interface TipCallback {
        /*无数据情况下的三类 CMD*/
        int CMD_COMMENT = 1;// 评论
        /**
         * These values are passed as the cmd argument of tipCallbackCmd.
         */
        int CMD_SUBSCRIBE = 2;//订阅
        int CMD_LOGIN = 3; // 登录
        /*重试，针对  TipType.Retry*/
        void tipCallbackRetry();

        /*指令，针对  TipType.NoDataTip_XXX系列类型*/
        void tipCallbackCmd(int cmd, Object... objects);
    }

    private ImageView loadingImage;
    private TextView contentText;
    private TextView clickableText;
    /**
     * networkArea is shown only by Retry when no network is available; it holds the open-settings
     * and retry buttons.
     */
    private View networkArea;
    private TextView openSettingText;
    private TextView retryText;
    /**
     * onClick reads this field to decide which callback a tap fires.
     */
    private TipType currentTipType;  // 当前tip的状态

    private com.pelteno.view.LoadingAnimation // 加载动画
            loadingAnimation;

    private ShimmerFrameLayout // loading pb wrapper
            shimmerLayout;

    private View contentArea;

    /**
     * Resizes the inflated tip container, the only child added in initViews, to half the screen's
     * long side minus the given top bar height and the status bar height. This replaces the
     * common_nav_h height used at construction. For example, a long side of 1920, a bar of 144 and
     * a status bar of 72 give 816 px.
     */
    public void adjustHeight(int topNavigationHeight) {
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view != null) {
                view.getLayoutParams().height = (ScreenUtils.getLongSide() / 2) - topNavigationHeight - ScreenUtils.getStatusBarHeight(getContext());
            }
        }
    }

    public CommonPlayerModuleTip(Context context) {
        this(context, null);
    }

    public CommonPlayerModuleTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPlayerModuleTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {

        // The layout is inflated without a parent, so its height comes only from the params passed
        // to addView. The findViewById calls that follow find views inside it because it is
        // already added.
        RelativeLayout layout = (RelativeLayout) View.inflate(context, R.layout.player_module_tip_ly, null);
        int navigationHeight = getResources().getDimensionPixelOffset(R.dimen.common_nav_h);
        int TipNoticeContaierHeight = ((ScreenUtils.getLongSide() / 2) - navigationHeight - ScreenUtils.getStatusBarHeight(context));
        addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TipNoticeContaierHeight));
        loadingImage = (ImageView) findViewById(R.id.tip_ui_loading_pb);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_layout);

        if (shimmerLayout != null) {
            Shimmer.Builder shimmerBuilder =
                    new Shimmer.AlphaHighlightBuilder();
            // Auto start is off, so the shimmer runs only while LoadingTip has started it, with a
            // 1500 ms cycle.
            shimmerBuilder.setAutoStart(false).setDuration(1500L);
            shimmerLayout.setShimmer(shimmerBuilder.build());
        }

        contentText = (TextView) findViewById(R.id.tip_content_tx);
        clickableText = (TextView) findViewById(R.id.tip_clickable_tx);
        clickableText.setOnClickListener(CommonPlayerModuleTip.this);
        // Taps on the root also reach onClick, which answers them only in the NoDataTip_Comment
        // state.
        setOnClickListener(this);

        networkArea = findViewById(R.id.tip_content_area_for_network);
        openSettingText = (TextView) findViewById(R.id.tip_content_area_for_network_open_setting);
        retryText = (TextView) findViewById(R.id.tip_content_area_for_network_retry);
        openSettingText.setOnClickListener(this);
        retryText.setOnClickListener(this);

        contentArea = findViewById(R.id.tip_content_area);
    }


    /**
     * Only the background and the content text colour change. Landscape uses a white background
     * with the secondary text colour; portrait uses a black background with white text.
     */
    public void setStyle(boolean landscape) {
        if (landscape) {
            setBackgroundColor(getResources().getColor(R.color.white));
            contentText.setTextColor(getResources().getColor(R.color.second_line_text_color));
        } else {
            setBackgroundColor(getResources().getColor(R.color.black));
            contentText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void showTip(@NonNull CommonPlayerModuleTip.TipType tipType) {
        showTipWithText(tipType, null);
    }

    public TipType getCurrentTipType() {
        return currentTipType;
    }

    /**
     * show tip status with text
     *
     * @param tipType  tip type
     * @param tipTitle title
     */
    public void showTipWithText(@Nullable CommonPlayerModuleTip.TipType tipType, String tipTitle) {
        // A null tipType throws IllegalArgumentException.
        if (null == tipType) {
            throw new IllegalArgumentException("should specific parameter tipType");
        }

        if (Logger.isDebug()) {
            Logger.log("tips", "changeTipStatus tip status " + tipType + "; " + tipTitle);
        }

        currentTipType = tipType;

        // Later cases add top drawables to the content text and horizontal padding to the button.
        // Clearing them first keeps that styling from carrying over into the next state.
        contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        clickableText.setPadding(0, 0, 0, 0);

        // Any state other than LoadingTip stops a running shimmer.
        if (shimmerLayout.isShimmerStarted() && tipType != TipType.LoadingTip) {
            shimmerLayout.stopShimmer();
        }

        switch (tipType) {

            case LoadingTip:
                loadingImage.setVisibility(VISIBLE);
                shimmerLayout.startShimmer();
                contentArea.setVisibility(GONE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;

            case LoadingTipNoAni:
                loadingImage.setVisibility(VISIBLE);
                shimmerLayout.stopShimmer();
                contentArea.setVisibility(GONE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;

            case SimpleTextTip:
                clickableText.setVisibility(GONE);
                contentText.setVisibility(VISIBLE);
                // A null title, as passed by showTip, leaves the text empty.
                contentText.setText(tipTitle);

                loadingImage.setVisibility(GONE);

                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;

            // Only the loading image and this view are hidden; the other children keep their last
            // state for the next show.
            case HideTip:
                loadingImage.setVisibility(GONE);
                setVisibility(GONE);
                break;

            case Retry:
                // Retry has two looks, chosen by connectivity. With a network it shows a
                // server-error icon, a message (the default text when tipTitle is empty) and a
                // retry button, handled by the tip_clickable_tx branch of onClick. Without a
                // network it shows the network area instead.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // content & text
                    contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pv_tip_sever_error, 0, 0);
                    contentText.setText(TextUtils.isEmpty(tipTitle) ? getContext().getString(R.string.tip_server_error) : tipTitle);
                    contentText.setVisibility(View.VISIBLE);

                    clickableText.setText(R.string.tip_click_to_retry);
                    clickableText.setBackgroundResource(R.drawable.player_module_play_tip_btn_selector);
                    clickableText.setVisibility(View.VISIBLE);

                    contentArea.setVisibility(VISIBLE);
                    networkArea.setVisibility(GONE);

                } else {
                    // no network: show the network settings area
                    contentArea.setVisibility(GONE);
                    networkArea.setVisibility(VISIBLE);
                }

                loadingImage.setVisibility(GONE);

                setVisibility(VISIBLE);
                break;

            case NoDataTip_Comment:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_recommend_user_add_comment, 0, 0);

                clickableText.setVisibility(GONE);

                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(tipTitle) ? getContext().getString(R.string.player_module_no_comment_tip) : tipTitle);

                loadingImage.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;

            case NoDataTip_Search:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_search_no_data, 0, 0);

                clickableText.setVisibility(GONE);

                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(tipTitle) ? getContext().getString(R.string.str_102020) : tipTitle);

                loadingImage.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;

            case NoDataTip_Subscribe:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Without a title, the text depends on the user's follow count:
                // pv_follow_no_data_text when the user follows anyone, otherwise
                // pv_follow_recommend_text.
                if (TextUtils.isEmpty(tipTitle)) {
                    contentText.setText(UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() > 0
                            ? R.string.pv_follow_no_data_text : R.string.pv_follow_recommend_text);
                } else {
                    contentText.setText(tipTitle);
                }
                contentText.setVisibility(VISIBLE);

                clickableText.setText(R.string.pv_follow_recommend_title_text);
                clickableText.setBackgroundResource(R.drawable.pv_round_100_red_gradient_bg_selector);
                // The button is hidden when RegionConfig reports an overseas or news
                // configuration.
                clickableText.setVisibility(RegionConfig.getInstance().isOverSeaOrNews() ? GONE : VISIBLE);
                clickableText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15), 0,
                        getResources().getDimensionPixelSize(R.dimen.margin_15), 0);

                // This event is reported every time this state is shown, not when the button is
                // tapped.
                StatisticsManager.reportEvent("follow_click_discover_user");
                loadingImage.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;

            case Login:
                // Only the button is shown, with the same background and padding as the subscribe
                // button.
                contentText.setVisibility(GONE);

                clickableText.setText(R.string.pv_follow_login_text);
                clickableText.setBackgroundResource(R.drawable.pv_round_100_red_gradient_bg_selector);
                clickableText.setVisibility(VISIBLE);
                clickableText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15), 0,
                        getResources().getDimensionPixelSize(R.dimen.margin_15), 0);

                loadingImage.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Button taps are routed by currentTipType. With no callback set they are ignored, and a
        // type not matched here falls through to the NoDataTip_Comment check at the end.
        if (v.getId() == R.id.tip_clickable_tx) {
            if (TipType.Retry == currentTipType) {
                if (callback != null) {
                    callback.tipCallbackRetry();
                }
                return;
            }
            if (TipType.Login == currentTipType) {
                if (callback != null) {
                    callback.tipCallbackCmd(TipCallback.CMD_LOGIN);
                }
                return;
            }

            if (TipType.NoDataTip_Subscribe == currentTipType) {
                if (callback != null) {
                    callback.tipCallbackCmd(TipCallback.CMD_SUBSCRIBE);
                }
                return;
            }

        } else if (v.getId() == R.id.tip_content_area_for_network_retry) {
            // The network-area buttons act whatever currentTipType is. Retry here reaches the same
            // tipCallbackRetry as the Retry button.
            if (callback != null) {
                callback.tipCallbackRetry();
            }
            StatisticsManager.reportEvent("net_try_again");
            return;

        } else if (v.getId() == R.id.tip_content_area_for_network_open_setting) {
            // Opening settings needs no callback, so it works even before setTipCallback is
            // called.
            IntentUtils.openSettings(getContext());
            StatisticsManager.reportEvent("net_set");
            return;
        }

        // Reached from taps on the root view and from button taps not matched above, so any such
        // tap in this state sends CMD_COMMENT.
        if (TipType.NoDataTip_Comment == currentTipType) {
            //空数据提醒 -评论，任意被点击了，都会回调，由业务区分
            if (callback != null) {
                callback.tipCallbackCmd(TipCallback.CMD_COMMENT);
            }
        }
    }

    /**
     * 外部注入回调
     */
    private TipCallback callback;

    /**
     * Until this is called, callback is null and every callback-based tap does nothing; the
     * statistics events are still reported.
     */
    public void setTipCallback(TipCallback tipCallback) {
        this.callback = tipCallback;
    }
}
