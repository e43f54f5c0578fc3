/*
 * setData and reset both put the view back in its undeleted, enabled state, which a view reused
 * for another item needs. updateStatus and updateCommentCount redraw the counts from an item, and
 * onDeleteStatus blocks liking and commenting. The deleted flag and the disabled texts keep like
 * and comment taps from the listener, while share taps still reach it.
 */
package video.perfection.com.playermodule.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.util.CommonTextUtils;

import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaStat;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;

/**
 * Operation bar under a feed card: like (favourite) count, comment count and share. Taps are
 * passed on as ClickTypeListener codes 5 (like), 6 (comment) and 4 (share).
 */
public class FriendCardOperationView extends LinearLayout implements View.OnClickListener {

    private TextView likeText;
    private TextView commentText;
    private TextView shareText;
    private View divisionLine;
    private ClickTypeListener listener;
    private boolean deleted;

    public FriendCardOperationView(Context context) {
        super(context);
    }

    public FriendCardOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendCardOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three texts must be in the layout; the division line may be absent, which is why
        // setData checks it for null.
        likeText = (TextView) findViewById(R.id.friend_like_tx);
        commentText = (TextView) findViewById(R.id.friend_comment_tx);
        shareText = (TextView) findViewById(R.id.friend_share_tx);
        divisionLine = findViewById(R.id.friend_operation_line);
        likeText.setOnClickListener(this);
        commentText.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    public void setData(KdVideoItem item, boolean showDivisionLine, ClickTypeListener listener) {
        this.listener = listener;
        deleted = false;
        likeText.setEnabled(true);
        commentText.setEnabled(true);
        if (divisionLine != null) {
            divisionLine.setVisibility(showDivisionLine ? View.VISIBLE : View.GONE);
        }
        updateStatus(item);
    }

    /**
     * Shows the item's like state and counts.
     */
    public void updateStatus(KdVideoItem item) {
        // A null item, relation or stat shows an unselected like and zero counts.
        BbMediaRelation relation = item == null ? null : item.getRelation();
        likeText.setSelected(relation != null && relation.isFavorite());
        BbMediaStat stat = item == null ? null : item.getStat();
        // Negative counts are shown as 0; e.g. a favorite count of -1 is passed to padTwoDigits as
        // 0.
        likeText.setText(CommonTextUtils.padTwoDigits(stat == null ? 0 : Math.max(0, stat.getFavoriteNum())));
        updateCommentCount(item);
    }

    public void updateCommentCount(KdVideoItem item) {
        BbMediaStat stat = item == null ? null : item.getStat();
        commentText.setText(CommonTextUtils.padTwoDigits(stat == null ? 0 : Math.max(0, stat.getCommentNum())));
    }

    /**
     * Shows an unliked view with zero counts and nothing deleted, with no item needed; the
     * listener and the division line stay as they were.
     */
    public void reset() {
        deleted = false;
        likeText.setEnabled(true);
        commentText.setEnabled(true);
        likeText.setSelected(false);
        likeText.setText(CommonTextUtils.padTwoDigits(0));
        commentText.setText(CommonTextUtils.padTwoDigits(0));
    }

    /**
     * A deleted video takes no more likes or comments.
     */
    public void onDeleteStatus() {
        deleted = true;
        likeText.setEnabled(false);
        commentText.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Share is checked first so it works even for a deleted video; otherwise a tap on the like
        // text sends 5, and a tap on the comment text sends 6.
        if (v == shareText) {
            listener.onClickType(4);
        } else if (!deleted) {
            listener.onClickType(v == likeText ? 5 : 6);
        }
    }
}
