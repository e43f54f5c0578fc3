/*
 * Placeholder view that shows one loading, message, retry or empty-data state at a time inside a
 * RelativeLayout. Construction reads two styled attributes, inflates either the default template
 * or the layout named by tipStyle, and binds the child views by id. showTip stores the chosen
 * TipType, resets the widgets that states share, then sets that type's icon, text and
 * visibilities. onClick later reads the stored type together with the tapped view's id to decide
 * which TipCallback method to call. The remaining public methods only move or recolor the inflated
 * parts.
 */
package video.perfection.com.commonbusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.kg.v1.util2.ScreenUtils;

import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util2.IntentUtils;

public class Tips extends RelativeLayout implements View.OnClickListener {

    private TextView contentText;

    private TextView clickableText;

    private TextView topText;

    private TextView retryText;

    private TextView openSettingText;

    private ImageView loadingPb;

    private View contentArea;

    private View networkArea;

    private TextView bottomText;

    private ShimmerFrameLayout shimmerLayout;
    /**
     * While null, taps in the Retry state still open settings or report statistics, but no
     * callback runs.
     */
    private TipCallback callback;
    /**
     * The state last passed to showTip, null before the first call; onClick branches on it.
     */
    private TipType tipType;
    /**
     * Read from the isFocusAtButton attribute: true limits the general click listener to the
     * clickable text, false puts it on the whole view.
     */
    private boolean focusAtButton;
    /**
     * Layout resource id from the tipStyle attribute; 0 when the attribute is absent, which
     * selects the default template.
     */
    private int tipStyle;

    public Tips(Context context) {
        this(context, null);
    }

    public Tips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
        initViews(context);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KgTipView);
        focusAtButton = typedArray.getBoolean(R.styleable.KgTipView_isFocusAtButton, false);
        tipStyle = typedArray.getResourceId(R.styleable.KgTipView_tipStyle, 0);
        typedArray.recycle();
    }

    /**
     * 调整内容区域的高度
     *
     * @param heightOffset 需要减去的高度
     */
    public void setContentHeightOffset(int heightOffset) {
        // Acts on the first child, which is the template added in initViews.
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            if (content != null) {
                // The new height is half the screen's long side minus the offset and the status
                // bar: with a 1920-pixel long side, an offset of 100 and a 72-pixel status bar it
                // is 960 - 100 - 72 = 788.
                content.getLayoutParams().height = ScreenUtils.getLongSide() / 2 - heightOffset - ScreenUtils.getStatusBarHeight(this.getContext());
            }
        }
    }

    private void initViews(Context context) {
        View template;
        if (tipStyle == 0) {
            // Inflated without a parent so the template can be added below with explicit layout
            // params.
            template = LayoutInflater.from(context).inflate(R.layout.tip_ly, null, false);
        } else {
            template = LayoutInflater.from(context).inflate(tipStyle, null, false);
        }
        int navH = getResources().getDimensionPixelOffset(R.dimen.common_nav_h);
        // Used below as the template's height, computed like setContentHeightOffset but with the
        // nav height as the offset: a 1920-pixel long side, 150-pixel nav height and 60-pixel
        // status bar give 960 - 150 - 60 = 750.
        int margin = ScreenUtils.getLongSide() / 2 - navH - ScreenUtils.getStatusBarHeight(context);
        addView(template, new LayoutParams(LayoutParams.MATCH_PARENT, margin));

        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_layout);
        if (shimmerLayout != null) {
            // autoStart is false, so the shimmer does not begin by itself. Only the LoadingTip
            // case in showTip calls startShimmer() on it.
            Shimmer.Builder builder = new Shimmer.AlphaHighlightBuilder();
            builder.setAutoStart(false).setDuration(1500L);
            shimmerLayout.setShimmer(builder.build());
        }

        loadingPb = (ImageView) findViewById(R.id.tip_ui_loading_pb);

        contentText = (TextView) findViewById(R.id.tip_content_tx);

        clickableText = (TextView) findViewById(R.id.tip_clickable_tx);

        topText = (TextView) findViewById(R.id.tip_top_tx);

        bottomText = (TextView) findViewById(R.id.tip_bottom_tx);

        // With focusAtButton true, only the clickable text reacts to general taps; otherwise the
        // whole view does, and onClick then receives this view rather than a child.
        if (focusAtButton) {
            clickableText.setOnClickListener(this);
        } else {
            setOnClickListener(this);
        }

        networkArea = findViewById(R.id.tip_content_area_for_network);
        openSettingText = (TextView) findViewById(R.id.tip_content_area_for_network_open_setting);
        retryText = (TextView) findViewById(R.id.tip_content_area_for_network_retry);
        // These three listeners are set whatever focusAtButton is, and the views are used without
        // a null check, so any tipStyle layout needs all three ids.
        openSettingText.setOnClickListener(this);
        retryText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        contentArea = findViewById(R.id.tip_content_area);
    }

    public void showTip(@NonNull TipType status) {
        // A null content makes each state that has a default string fall back to it.
        showTip(status, null);
    }

    public TipType getCurrentTipType() {
        return tipType;
    }

    public void showTip(@NonNull TipType tipType, String content) {
        // @NonNull is only an annotation, so this runtime check is what rejects null.
        if (tipType == null) {
            throw new IllegalArgumentException("should specific parameter tipType");
        }
        if (Logger.isDebug()) {
            Logger.d("tips", "change tip status " + tipType + "; " + content);
        }
        // Stored even for types the switch has no case for, so onClick always sees the latest
        // requested state.
        this.tipType = tipType;

        //preInit
        clickableText.setVisibility(View.GONE);
        // The reset covers the clickable, top and bottom texts and the content icon. contentText
        // padding and visibility are not reset, so values set by an earlier state stay in place.
        contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        topText.setVisibility(GONE);
        bottomText.setVisibility(View.GONE);

        // Every type except LoadingTip stops the shimmer when it is running.
        if (shimmerLayout.isShimmerStarted() && tipType != TipType.LoadingTip) {
            shimmerLayout.stopShimmer();
        }

        switch (tipType) {
            case LoadingTip:
                // The content and network areas are hidden so that only the shimmering loading
                // image shows.
                shimmerLayout.startShimmer();
                loadingPb.setVisibility(VISIBLE);
                contentArea.setVisibility(GONE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            // Shows the same loading image as LoadingTip, but with the shimmer stopped.
            case LoadingTipNoAni:
                loadingPb.setVisibility(VISIBLE);
                shimmerLayout.stopShimmer();
                contentArea.setVisibility(GONE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case SimpleTextTip:
                // Shows content as given; null leaves the text empty, and this state has no
                // default string.
                contentText.setText(content);
                clickableText.setVisibility(GONE);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case HideTip:
                // Hides the whole view and its areas, so the next visible state starts from hidden
                // areas and shows only what it turns on.
                setVisibility(GONE);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(GONE);
                networkArea.setVisibility(GONE);
                break;
            case Retry:
                // The result depends on connectivity at call time. With a network it is a server
                // error, showing content (or the default server-error text when content is null or
                // empty) with a retry button. Without one it shows the network area with
                // open-settings and retry buttons, and content is ignored.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pv_tip_sever_error, 0, 0);
                    String serverErrorText = getContext().getString(R.string.tip_server_error);
                    contentText.setText(TextUtils.isEmpty(content) ? serverErrorText : content);
                    clickableText.setText(R.string.tip_click_to_retry);
                    clickableText.setBackgroundResource(R.drawable.player_module_play_tip_btn_selector);
                    clickableText.setVisibility(VISIBLE);
                    contentArea.setVisibility(VISIBLE);
                    networkArea.setVisibility(GONE);
                } else {
                    contentArea.setVisibility(GONE);
                    networkArea.setVisibility(VISIBLE);
                }
                // Both branches share these lines, so the loading image is hidden and the view
                // shown either way.
                loadingPb.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_VideoDetailHeader:
                // Ignores content: the empty text and 10/20/10/10 dp padding leave only the icon,
                // and that padding stays on contentText for later states.
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_video_detail_header_no_data, 0, 0);
                contentText.setText(null);
                contentText.setPadding(DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 20),
                        DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10));
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Search:
                // Like most empty-data states below, this puts an icon above the text and uses
                // content when it is non-empty, else a default string; TextUtils.isEmpty treats
                // null and "" alike.
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_search_no_data, 0, 0);
                String noUserText = getContext().getString(R.string.tip_cannot_find_user);
                contentText.setText(TextUtils.isEmpty(content) ? noUserText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Follow:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_follow, 0, 0);
                String noFollowerText = getContext().getString(R.string.tip_no_follower);
                contentText.setText(TextUtils.isEmpty(content) ? noFollowerText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Fan:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_fans, 0, 0);
                String noFanText = getContext().getString(R.string.tip_no_fan);
                contentText.setText(TextUtils.isEmpty(content) ? noFanText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_PGC_NO_Video:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_video, 0, 0);
                String noVideoText = getContext().getString(R.string.tip_no_video);
                contentText.setText(TextUtils.isEmpty(content) ? noVideoText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_USER_NO_VIDEO:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_video, 0, 0);
                String noUploadText = getContext().getString(R.string.tip_no_upload);
                contentText.setText(TextUtils.isEmpty(content) ? noUploadText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_WatchHistory:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_history_no_data, 0, 0);
                String noHistoryText = getContext().getString(R.string.tip_no_watch_history);
                contentText.setText(TextUtils.isEmpty(content) ? noHistoryText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Mark:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_mark_no_data, 0, 0);
                String noMarkedText = getContext().getString(R.string.tip_no_marked_video);
                contentText.setText(TextUtils.isEmpty(content) ? noMarkedText : content);
                // The only empty-data state that shows the clickable text. It sets no label, so
                // the text is whatever the view already holds.
                clickableText.setVisibility(VISIBLE);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Like:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_like, 0, 0);
                String noLikedText = getContext().getString(R.string.tip_no_liked_video);
                contentText.setText(TextUtils.isEmpty(content) ? noLikedText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_PGC_Like:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_like, 0, 0);
                String pgcNoLikedText = getContext().getString(R.string.tip_pgc_no_liked_video);
                contentText.setText(TextUtils.isEmpty(content) ? pgcNoLikedText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Comment:
                // In this state onClick turns a tap on any listened view into ACTION_COMMENT.
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_recommend_user_add_comment, 0, 0);
                String comment = getContext().getString(R.string.kg_recommend_user_add_comment);
                contentText.setText(TextUtils.isEmpty(content) ? comment : content);
                clickableText.setVisibility(GONE);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Msg:
            // Drafts reuse the message icon and default text.
            case NoDataTip_Draft:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_notice, 0, 0);
                String noMsgText = getContext().getString(R.string.tip_no_msg);
                contentText.setText(TextUtils.isEmpty(content) ? noMsgText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Gossip:
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tip_no_gossip, 0, 0);
                String noGossipText = getContext().getString(R.string.tip_no_gossip);
                contentText.setText(TextUtils.isEmpty(content) ? noGossipText : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                clickableText.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Contacts_Permissions:
                // A non-empty content fills both the top text and the content text. When content
                // is empty the two get different defaults, the top one with the contacts icon and
                // the content one with no icon.
                topText.setVisibility(VISIBLE);
                bottomText.setVisibility(View.GONE);
                topText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.friend_contact_empty, 0, 0);
                String cp = getContext().getString(R.string.user_add_friend_contact_search);
                topText.setText(TextUtils.isEmpty(content) ? cp : content);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                String cp2 = getContext().getString(R.string.user_add_friend_contact_tip);
                contentText.setText(TextUtils.isEmpty(content) ? cp2 : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                clickableText.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Contacts:
                topText.setVisibility(GONE);
                contentText.setVisibility(VISIBLE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.friend_contact_empty, 0, 0);
                String cc = getContext().getString(R.string.user_add_friend_contact_empty_tip);
                contentText.setText(TextUtils.isEmpty(content) ? cc : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                clickableText.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Sina_Permissions:
                // topText is hidden, so the icon and text set on it below do not show; the visible
                // part is the content text with the same Sina icon.
                topText.setVisibility(GONE);
                bottomText.setVisibility(View.GONE);
                topText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.friend_sina_empty, 0, 0);
                String sp = getContext().getString(R.string.user_add_friend_sina_search);
                topText.setText(TextUtils.isEmpty(content) ? sp : content);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.friend_sina_empty, 0, 0);
                String sp2 = getContext().getString(R.string.user_add_friend_sina_tip);
                contentText.setText(TextUtils.isEmpty(content) ? sp2 : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                clickableText.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case NoDataTip_Sina:
                topText.setVisibility(GONE);
                contentText.setVisibility(VISIBLE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.friend_sina_empty, 0, 0);
                String sc = getContext().getString(R.string.user_add_friend_sina_empty_tip);
                contentText.setText(TextUtils.isEmpty(content) ? sc : content);
                loadingPb.setVisibility(GONE);
                contentArea.setVisibility(VISIBLE);
                networkArea.setVisibility(GONE);
                clickableText.setVisibility(GONE);
                bottomText.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            // NoDataTip_Tab_Comment_Null has no case and lands here, so only the reset above and
            // the stored type change, and the view keeps its earlier visibility.
            default:
                break;
        }
    }

    public void setLoadingProgressGravity(int align) {
        // Only Gravity.TOP is handled, giving the shimmer a 120 dp top margin against the parent's
        // top; any other value does nothing.
        if (align == Gravity.TOP) {
            LayoutParams params = (LayoutParams) shimmerLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = DensityUtils.dp2px(getContext(), 120);
        }
    }

    public void resetTopMargins() {
        // Pins the shimmer, content area and network area to the top with the margin_80 dimension;
        // setLayoutParams on each applies the change.
        LayoutParams params = (LayoutParams) shimmerLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = (int) getResources().getDimension(R.dimen.margin_80);
        shimmerLayout.setLayoutParams(params);

        params = (LayoutParams) contentArea.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = (int) getResources().getDimension(R.dimen.margin_80);
        contentArea.setLayoutParams(params);

        params = (LayoutParams) networkArea.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = (int) getResources().getDimension(R.dimen.margin_80);
        networkArea.setLayoutParams(params);
    }

    public void setStyle(boolean dark) {
        // true gives a white background with accent-colored text, false a black background with
        // white text; only contentText is recolored.
        if (dark) {
            setBackgroundColor(getResources().getColor(R.color.white));
            contentText.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            setBackgroundColor(Color.parseColor("#000000"));
            contentText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void onClick(View v) {
        // The stored type is checked before the view id. In the comment state every listened view
        // reports ACTION_COMMENT, and in the retry state every view except open-settings counts as
        // retry.
        if (TipType.NoDataTip_Comment == tipType) {
            if (callback != null) {
                callback.onAction(TipCallback.ACTION_COMMENT);
            }
        } else if (TipType.Retry == tipType) {
            // Opens system settings and reports net_set even when no callback is set.
            if (v.getId() == R.id.tip_content_area_for_network_open_setting) {
                IntentUtils.openSettings(getContext());
                StatisticsManager.reportEvent("net_set");
            } else {
                // Reached from the retry button, and also from either the clickable text or the
                // whole view depending on focusAtButton.
                if (callback != null) {
                    callback.onRetry();
                }
                StatisticsManager.reportEvent("net_try_again");
            }
        } else if (v.getId() == R.id.tip_clickable_tx) {
            if (callback != null) {
                if (TipType.NoDataTip_Contacts_Permissions == tipType) {
                    callback.onAction(TipCallback.ACTION_CONTACTS_PERMISSION);
                } else if (TipType.NoDataTip_Contacts == tipType) {
                    callback.onAction(TipCallback.ACTION_CONTACTS);
                }
                // The Sina permission and Sina states map to their own actions, and every state
                // that is neither of those falls through to onDefaultClick.
                if (TipType.NoDataTip_Sina_Permissions == tipType) {
                    callback.onAction(TipCallback.ACTION_SINA_PERMISSION);
                } else if (TipType.NoDataTip_Sina == tipType) {
                    callback.onAction(TipCallback.ACTION_SINA);
                } else {
                    callback.onDefaultClick();
                }
            }
        } else if (v.getId() == R.id.tip_bottom_tx) {
            // ACTION_BOTTOM is sent for the bottom text in any state except the comment and retry
            // states handled above.
            if (callback != null)
                callback.onAction(TipCallback.ACTION_BOTTOM);
        }
    }

    public void setTipCallback(TipCallback callback) {
        this.callback = callback;
    }

    public enum TipType {
        LoadingTip,//加载进度条
        LoadingTipNoAni,//省略进度条动画
        SimpleTextTip,//简单的tip,文本从外部赋值
        HideTip,
        Retry,//重试

        NoDataTip_VideoDetailHeader,//没有数据
        NoDataTip_Search,//没有搜索结果
        NoDataTip_Follow,//没有关注
        NoDataTip_Fan,//没有粉丝
        NoDataTip_PGC_NO_Video,//没有视频
        NoDataTip_USER_NO_VIDEO,//没有视频
        NoDataTip_WatchHistory,//没有观看记录
        NoDataTip_Mark,//没有收藏
        NoDataTip_Like,//没有喜欢
        NoDataTip_PGC_Like,//没有喜欢
        NoDataTip_Comment,//没有评论
        NoDataTip_Msg,//没有信息
        NoDataTip_Gossip,
        NoDataTip_Sina,
        NoDataTip_Sina_Permissions,
        NoDataTip_Contacts,//没有通讯录好友
        NoDataTip_Contacts_Permissions,//没有授权通讯录权限

        NoDataTip_Tab_Comment_Null,
        NoDataTip_Draft,//没有草稿
    }

    /**
     * Action codes 1 to 6 are passed as the first onAction argument; onClick here never adds extra
     * objects.
     */
    public interface TipCallback {
        int ACTION_COMMENT = 1;
        int ACTION_CONTACTS_PERMISSION = 2;
        int ACTION_CONTACTS = 3;
        int ACTION_SINA_PERMISSION = 4;
        int ACTION_SINA = 5;
        int ACTION_BOTTOM = 6;

        void onAction(int action, Object... objects);

        void onDefaultClick();

        void onRetry();
    }
}
