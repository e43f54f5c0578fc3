/*
 * Draws a single scrolling comment row with a portrait, the text and an upvote icon, and owns the
 * three animation steps that carry the row up through the controller's stack. The controller calls
 * bind and then reset to show a comment, calls getNextAnimator once per tick, and calls start to
 * hide the row when it is recycled. Two queues let the same three animators be reused for every
 * comment: steps move from pending to finished as they are handed out, and hiding or showing the
 * row moves them back in their original order. Clicking the row reports the comment, and clicking
 * the icon toggles the upvote.
 */
package video.perfection.com.playermodule.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;

public class AutoScrollItemView extends LinearLayout implements View.OnClickListener, CommentItemAnimator{

    public static final int DEFAULT_DURATION = 1000;

    private ImageView portraitImage;
    private ImageView upImage;
    private TextView contentText;
    private CommentBean comment;


    // distance of upper/lower boundary from center
    private int offsetY = -150;

    private ItemActionListener listener;

    /**
     * pendingAnimators holds the steps not yet handed out, in playing order. finishedAnimators
     * holds the steps already handed out, in the order they were handed out.
     */
    private Queue<Animator> pendingAnimators;
    private Queue<Animator> finishedAnimators;

    public AutoScrollItemView(Context context) {
        this(context, null);
    }

    public AutoScrollItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        pendingAnimators = new LinkedList<>();
        finishedAnimators = new LinkedList<>();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.kg_friend_danmu_item_ly, this, true);
        portraitImage = (ImageView) findViewById(R.id.kg_danmu_item_portrait_img);
        contentText = (TextView) findViewById(R.id.kg_danmu_item_content_tx);
        upImage = (ImageView) findViewById(R.id.kg_danmu_item_up_Img);
        setOnClickListener(this);
        upImage.setOnClickListener(this);
        // The field starts at -150 but is replaced here by minus the margin_35 dimension, so
        // offsetY is always negative. A positive translationY of -offsetY therefore puts the row
        // one step below its resting spot.
        offsetY = -(int) getResources().getDimension(R.dimen.margin_35);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kg_danmu_item_up_Img) {
            if (listener != null && comment != null) {
                // getIsUp is a boolean while setIsUp takes 1 or 0, so the toggle is converted
                // here. Both listener and comment must be set, and they are set only between bind
                // and hiding.
                boolean doUp = !comment.getIsUp();
                comment.setIsUp(doUp ? 1 : 0);
                upImage.setSelected(doUp);
                updateTextColor(comment);

                // add floating hint of up animation
                FloatingHintView hintView = new FloatingHintView(getContext());
                hintView.setText(doUp ? "+1" : "-1");
                hintView.showAt(upImage);
                // The upvote icon is hidden again right after the toggle. The controller then
                // resumes ticking through onUpvoteToggled.
                stop();
                listener.onUpvoteToggled(comment, doUp);
            }
        } else if (listener != null) {
            upImage.setVisibility(VISIBLE);
            listener.onCommentClick(comment);
        }
    }

    @Override
    public void reset() {
        // The animators are built only the first time the row is shown. After that the queues are
        // never both empty, because hiding and showing only move animators between them.
        if (pendingAnimators.isEmpty() && finishedAnimators.isEmpty()) {
            buildAnimations();
        }
        setItemVisible(true);
    }

    @Override
    public Animator getNextAnimator() {
        // Each handed-out step is remembered in finishedAnimators so it can be replayed for the
        // next comment. Null means all three steps have been handed out.
        Animator poll = pendingAnimators.poll();
        if (poll != null) {
            finishedAnimators.add(poll);
        }
        return poll;
    }

    @Override
    public void start() {
        // Despite the name, this hides the row and drops its comment and listener. The controller
        // calls it when it parks the row as idle.
        setItemVisible(false);
    }

    @Override
    public void stop() {
        // Despite the name, this only hides the upvote icon. The animation queues are left as they
        // are.
        upImage.setVisibility(GONE);
    }

    @Override
    public void bind(CommentBean comment, ItemActionListener listener, int parentWidth) {
        this.comment = comment;
        this.listener = listener;
        ImageLoader.loadImage(getContext(), comment.getUserIcon(), portraitImage,
                ImageOptions.defaultOptions());
        contentText.setText(comment.getComment());
        int spaceWidth = (int) getResources().getDimension(R.dimen.margin_84);
        // The text width is capped at the parent width minus the margin_84 dimension, which leaves
        // room for the portrait and the icon on the same row.
        contentText.setMaxWidth(parentWidth - spaceWidth);
        upImage.setSelected(comment.getIsUp());
        updateTextColor(comment);
    }

    private void updateTextColor(@NonNull CommentBean commentBean) {
        // An upvote takes priority over ownership. A comment counts as the user's own if it was
        // sent locally, or if a user is logged in and the user ids match, since && binds tighter
        // than ||. Any other comment is white.
        if (commentBean.getIsUp()) {
            contentText.setTextColor(getResources().getColor(R.color.player_friend_danmu_up_color));
        } else if (commentBean.isMySelfSend() || UserManager.getInstance().isLoggedIn()
                && TextUtils.equals(commentBean.getUserId(), UserManager.getInstance().getUserId())) {
            contentText.setTextColor(getResources().getColor(R.color.player_friend_danmu_mine_color));
        } else {
            contentText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean isAnimating() {
        // This turns false once the third step has been handed out. The controller then recycles
        // the row when the current tick ends.
        return !pendingAnimators.isEmpty();
    }

    private void setItemVisible(boolean visible) {
        // Both branches park the row one step below its resting spot, at translationY -offsetY.
        // Showing also makes it opaque, while hiding makes it transparent and invisible.
        clearAnimation();
        if (visible) {
            setTranslationY(-offsetY);
            setAlpha(1f);
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
            setTranslationY(-offsetY);
            setAlpha(0f);
        }
        // if in case play from active->recycle we have finished queue in place, swap them
        if (!finishedAnimators.isEmpty()) {
            while (!pendingAnimators.isEmpty()) {
                finishedAnimators.add(pendingAnimators.poll());
            }
            while (!finishedAnimators.isEmpty()) {
                pendingAnimators.add(finishedAnimators.poll());
            }
        }
        upImage.setVisibility(GONE);
        // Only hiding unbinds the row. After that, clicks do nothing until bind runs again.
        if (!visible) {
            comment = null;
            listener = null;
            upImage.setSelected(false);
        }
    }

    private void buildAnimations() {
        int speed = 300;

        // first step: -1 ->0
        int topStart = -offsetY;
        // Take d as the margin_35 dimension in pixels. Step one moves the row from d to 0, so a
        // new row slides up into its resting spot over 600 ms at full opacity.
        int topEnd = topStart + offsetY;
        ObjectAnimator firstTranslate = ObjectAnimator.ofFloat(this, "translationY", topStart, topEnd);
        firstTranslate.setDuration(speed * 2);
        pendingAnimators.add(firstTranslate);

        // second step: 0 -> 1
        int middleStart = topStart + (offsetY + 0);
        // Step two moves the row from 0 to -d over 600 ms, and it fades to half opacity during the
        // last 300 ms.
        int middleEnd = middleStart + offsetY;
        // add fade
        ObjectAnimator oneToUp = ObjectAnimator.ofFloat(this, "translationY", middleStart, middleEnd);
        oneToUp.setDuration(speed * 2);
        ObjectAnimator oneToFade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f);
        oneToFade.setDuration(speed);
        AnimatorSet secondTranslate = new AnimatorSet();
        secondTranslate.play(oneToUp);
        // after(speed) delays the fade by 300 ms, so both the fade and the move end together at
        // 600 ms. Step three below repeats this pattern from -d to -2d while fading from 0.5 to 0.
        secondTranslate.play(oneToFade).after(speed);
        pendingAnimators.add(secondTranslate);

        // third step: 1 -> 2
        int bottomStart = middleEnd;
        int bottomEnd = bottomStart + offsetY;
        // add fade
        ObjectAnimator twoToTop = ObjectAnimator.ofFloat(this, "translationY", bottomStart, bottomEnd);
        twoToTop.setDuration(speed * 2);
        ObjectAnimator twoToFade = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0f);
        twoToFade.setDuration(speed);
        AnimatorSet thirdTranslate = new AnimatorSet();
        thirdTranslate.play(twoToTop);
        thirdTranslate.play(twoToFade).after(speed);
        pendingAnimators.add(thirdTranslate);
    }

    public interface ItemActionListener {
        void onCommentClick(CommentBean comment);
        void onUpvoteToggled(CommentBean comment, boolean isUp);
    }
}
