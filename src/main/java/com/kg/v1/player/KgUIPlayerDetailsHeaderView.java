/*
 * A RelativeLayout for the player details header that binds its child views with ButterKnife once
 * inflated, then fills the title, add time and user info area from a KdVideoItem. bindItem is the
 * entry point: setUpUserInfo shows the title at two lines, then posts a check that runs after
 * layout and enables the expand arrow and title taps only if the last shown line was ellipsized.
 * onClick shares the canExpand and expanded flags with that check, switching the title between 2
 * and 10 lines and rotating the arrow. Taps on the user icon or name ids go to the callback set by
 * setCallback as COMMAND_HEADER_CLICK, and clicks closer than 300 ms apart are dropped.
 */
package com.kg.v1.player;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kg.v1.util.CommonTextUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.sparkbutton.SparkButton;
import lab.com.commonview.sparkbutton.SparkClickListener;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.R2;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;

public class KgUIPlayerDetailsHeaderView extends RelativeLayout
        implements View.OnClickListener, SparkClickListener {
    private final String logTag = "UIPlayerDetailsHeaderView";

    @BindView(R2.id.movie_info_expand_img)
    ImageView movieInfoExpandImg;
    @BindView(R2.id.movie_name_tx)
    TextView movieNameTx;
    @BindView(R2.id.movie_describe_tx)
    TextView movieDescribeTx;
    @BindView(R2.id.title_area)
    RelativeLayout titleArea;
    @BindView(R2.id.friend_user_info_portrait_img)
    CircleImageView friendUserInfoPortraitImg;
    @BindView(R2.id.friend_subscribe_right_tx)
    TextView friendSubscribeRightTx;
    @BindView(R2.id.friend_user_name_tx)
    TextView friendUserNameTx;
    @BindView(R2.id.add_time)
    TextView friendShowTime;

    @BindView(R2.id.friend_subscribe_dot)
    TextView friendSubscribeDot;
    @BindView(R2.id.friend_subscribe_tx)
    TextView friendSubscribeTx;
    @BindView(R2.id.friend_subscribe_layout)
    LinearLayout friendSubscribeLayout;
    @BindView(R2.id.friend_user_info_portrait_img_container)
    RelativeLayout friendUserInfoPortraitImgContainer;
    @BindView(R2.id.friend_dislike_img)
    ImageView friendDislikeImg;
    @BindView(R2.id.friend_dislike_img_btn)
    View friendDislikeImgBtn;
    @BindView(R2.id.news_details_user_info_ly)
    SubscribeFriendCombinationView friendUserInfoArea;
    @BindView(R2.id.news_details_line_view)
    View newsDetailsLineView;

    /**
     * Time in milliseconds of the last accepted click, used by onClick to drop clicks that arrive
     * too quickly.
     */
    private long lastClickTime;

    private static final int COLLAPSED_MAX_LINES = 2;
    private static final int EXPANDED_MAX_LINES = 10;

    /**
     * canExpand becomes true only when the collapsed title was cut off; expanded tracks whether
     * the title is at ten lines with the arrow turned 180 degrees. setUpUserInfo resets both for
     * each item.
     */
    private boolean canExpand = false;
    private boolean expanded = false;

    private HeaderCommandListener callback;

    public KgUIPlayerDetailsHeaderView(Context context) {
        this(context, null);
    }

    public KgUIPlayerDetailsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgUIPlayerDetailsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields are bound only after inflation finishes, so they stay null until then and
        // bindItem must not run earlier.
        bindViews();
    }

    public void setCallback(HeaderCommandListener callback) {
        this.callback = callback;
    }

    public void bindItem(final KdVideoItem item, ClickTypeListener viewClickListener) {
        // A null item is ignored; otherwise the title is set up first, then the user info area
        // gets the source values 29 and 43 in that order before its data is applied.
        if (item == null) return;
        setUpUserInfo(item);
        friendUserInfoArea.setUiFromSource(29);
        friendUserInfoArea.setUiFromSource(43);
        friendUserInfoArea.setData(item, viewClickListener);
    }

    private void setUpUserInfo(KdVideoItem item) {
        // Without basic info nothing in the title area is changed, so the views keep whatever the
        // previous item left.
        if (item.getBasic() == null) {
            return;
        }

        // A null or empty title hides the whole title area and skips the divider, time and expand
        // setup.
        if (TextUtils.isEmpty(item.getBasic().getTitle())) {
            titleArea.setVisibility(View.GONE);
            return;
        } else {
            titleArea.setVisibility(View.VISIBLE);
        }

        setDividerVisible(true);
        CommonTextUtils.setHighlightText(movieNameTx, item.getBasic(), null);
        // The title starts collapsed at two lines, and the posted check measures ellipsizing
        // against this limit.
        movieNameTx.setMaxLines(COLLAPSED_MAX_LINES);
        friendShowTime.setText(item.getBasic().getAddTime());

        // The arrow and flags are reset before the check runs, because a reused view may still be
        // expanded from its previous item.
        movieInfoExpandImg.setVisibility(View.GONE);
        movieInfoExpandImg.setRotation(0);
        canExpand = false;
        expanded = false;
        // Once laid out, offer expanding only if the title got ellipsized
        movieNameTx.post(new Runnable() {
            @Override
            public void run() {
                // getLayout is null before layout, and lines > 0 guards the index lines - 1; with
                // two lines laid out, line index 1 is the one checked for an ellipsis.
                int lines = movieNameTx.getLineCount();
                Layout layout = movieNameTx.getLayout();
                if (layout != null && lines > 0) {
                    int ellipsisCount = layout.getEllipsisCount(lines - 1);
                    if (ellipsisCount > 0) {
                        canExpand = true;
                    }
                }

                // When the title fits, both listeners are cleared so tapping it does nothing;
                // otherwise the title and the arrow both route to onClick.
                if (!canExpand) {
                    movieInfoExpandImg.setVisibility(View.GONE);
                    movieNameTx.setOnClickListener(null);
                    movieInfoExpandImg.setOnClickListener(null);
                } else {
                    movieInfoExpandImg.setVisibility(View.VISIBLE);
                    movieInfoExpandImg.setOnClickListener(KgUIPlayerDetailsHeaderView.this);
                    movieNameTx.setOnClickListener(KgUIPlayerDetailsHeaderView.this);
                }
            }
        });
    }

    private void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        // A click less than 300 ms after the last accepted one is ignored, and an ignored click
        // does not update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        final int viewId = v.getId();
        // Nothing is sent when no callback has been set.
        if (viewId == R.id.player_module_player_user_icon ||
                viewId == R.id.player_module_player_user_name_tx) {
            if (null != callback) {
                callback.simpleCommandFromHeaderView(HeaderCommandListener.COMMAND_HEADER_CLICK);
            }
        } else if (viewId == R.id.movie_name_tx ||
                viewId == R.id.movie_info_expand_img) {

            // The line limit changes only when canExpand is true, while the arrow and flag always
            // toggle: from 2 lines a tap sets 10 and rotates to 180, and the next tap goes back to
            // 2 and 0.
            if (expanded) {
                if (canExpand) {
                    movieNameTx.setMaxLines(COLLAPSED_MAX_LINES);
                }
                movieInfoExpandImg.animate().rotation(0).start();
            } else {
                if (canExpand) {
                    movieNameTx.setMaxLines(EXPANDED_MAX_LINES);
                }
                movieInfoExpandImg.animate().rotation(180f).start();
            }

            expanded = !expanded;
        }
    }


    @Override
    public void onSparkClick(SparkButton buttonView, ImageView imageView, boolean isChecked) {

    }

    public void reset() {

    }

    public void setUserInfoAreaEnabled(boolean enabled) {
        // Passes enabled on as the user info area's follow state, and does nothing when that area
        // is not bound.
        if (friendUserInfoArea != null) {
            friendUserInfoArea.setFollowState(enabled);
        }
    }

    public void setDividerVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the divider still takes up its space in the layout.
        newsDetailsLineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
