/*
 * Shows one comment with its replies: the chosen comment is pinned as a list header and the
 * replies load below it through the shared comment presenter. setCommentParams resets the page and
 * starts a load. When the presenter hands back the header through onLoadCommentHeaderOk, the
 * header card is swapped in, its id becomes currentCommentId and the input hint addresses its
 * author. Reply add, delete and like results are re-posted on the EventBus, paired with the header
 * comment. CommentDataEvent deletions are shown by rewriting the affected card's text in place
 * rather than removing it.
 */
package video.perfection.com.playermodule.comment;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.kg.v1.download.util.StringUtils;

import io.reactivex.disposables.Disposable;

import video.perfection.com.commonbusiness.eventindex.CommentDataEvent;
import video.perfection.com.commonbusiness.eventindex.CommentLikeEvent;
import video.perfection.com.commonbusiness.eventindex.CommentPairEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.cardview.PlayerChildCommentCardImpl;
import video.perfection.com.playermodule.playercard.cardview.PlayerChildCommentHeadItem;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;

/**
 * 评论详情内容区域
 */
public abstract class AbsCommentDetailFragment extends AbsCommentFragment {

    /**
     * Card view and root view currently added as the list header; both stay null until the first
     * addHeaderCard.
     */
    private PlayerChildCommentHeadItem headItem;
    private View headView;
    /**
     * Header data from the presenter. Reply-related events are only posted while it is non-null.
     */
    private CardDataItemForPlayer headerCard;
    /**
     * Id of the comment whose replies are listed; loadCommentData does nothing while this is null.
     */
    private String currentCommentId;
    private String userId;

    /**
     * The ids are stored before the isAdded check so that a fragment created but not yet attached
     * still has them when initView runs.
     */
    public void setCommentParams(String videoId, String contentId, String commentId, String userId) {
        this.mVideoId = videoId;
        this.mContentId = contentId;
        this.userId = userId;
        currentCommentId = commentId;
        // Drops the previous comment's header so it does not stay above the new replies.
        if (headView != null) {
            removeHeaderCard();
        }
        if (commentPresenter != null) {
            commentPresenter.optCommentWithReason(mVideoId, commentId, true, this.userId);
        }

        // A detached fragment skips the view reset and load; initView repeats the presenter call
        // with the stored ids once the view is built.
        if (!isAdded()) {
            return;
        }

        inputTxt.setText(R.string.msg_comment);

        // Loading tip, empty adapter and a cleared no-more flag make the new comment's replies
        // load from the first page.
        mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
        mCardAdapter.clear();
        isNoMoreData = false;
        mFooterRefreshView.setVisibility(View.GONE);
        loadCommentData();
    }

    /**
     * Deleted comments are not removed: their text is replaced with the "deleted" string and the
     * card is rebound.
     */
    @Override
    @Subscribe
    public void onCommentDeleteEvent(CommentDataEvent event) {
        if (event == null) {
            return;
        }
        String copyId = event.getName();
        if (TextUtils.isEmpty(copyId)) {
            return;
        }
        // Type 1 applies only when the id matches the pinned header comment; the header card
        // itself stays in place.
        if (event.getType() == 1 && headerCard != null && copyId.equals(headerCard.getComment().getCmtId())) {
            headerCard.getComment().setComment(getString(R.string.player_module_comment_has_deleted));
            headerCard.setSummary(new SpannableStringBuilder(getString(R.string.player_module_comment_has_deleted)));
            headItem.bindCardData2CardView(headerCard);
        } else if (event.getType() == 2 || event.getType() == 3) {
            // Types 2 and 3 look up the reply card by comment id, passing card type 7.
            CardDataItemForPlayer player = findSpecialCardDataByCommentIdAndType(copyId, 7);
            player.getComment().setComment(getString(R.string.player_module_comment_has_deleted));
            player.setSummary(new SpannableStringBuilder(getString(R.string.player_module_comment_has_deleted)));
            PlayerChildCommentCardImpl item = (PlayerChildCommentCardImpl) findSpecialCardItemView(player);
            // Rebinding is skipped when no view is returned for the card, so only the data is
            // changed.
            if (item != null) {
                item.bindCardData2CardView(player);
            }
        }
    }

    /**
     * Registers ids set before view creation with the presenter, ahead of the base class building
     * the view.
     */
    @Override
    protected void initView(View view) {
        if (!TextUtils.isEmpty(mVideoId)) {
            commentPresenter.optCommentWithReason(mVideoId, currentCommentId, true, userId);
        }
        super.initView(view);
    }

    private void addHeaderCard() {
        if (headerCard == null || mListView == null) {
            return;
        }
        // The header view comes from the same card factory as list cards and shares the adapter's
        // event listener, so header clicks go to the same handler.
        PlayerChildCommentHeadItem address = (PlayerChildCommentHeadItem) PlayerCardFactory.getInstance().createView(getContext(), 8);
        address.bindCardData2CardView(headerCard);
        address.setCardEventListener(mCardAdapter.getEventListener());
        ListView listView = mListView.getRefreshableView();

        headItem = address;
        headView = address.getView();
        listView.addHeaderView(headView);
        // Runs once: on the first layout it unregisters itself, then sets the tip view's top
        // margin to the header's measured height so tips appear below the header.
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headView != null) {
                    // Below Jelly Bean only the older, differently named removal method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int height = headView.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTips.getLayoutParams();
                    layoutParams.setMargins(0, height, 0, 0);
                }
            }
        });
    }

    /**
     * headView and headItem keep pointing at the removed view until addHeaderCard replaces them.
     */
    private void removeHeaderCard() {
        ListView listView = mListView.getRefreshableView();
        if (listView != null) {
            listView.removeHeaderView(headView);
        }
    }

    @Override
    protected int getReplyListHeaderViewHeight() {
        // Returns 0 before any header is added, and also before the header has been measured.
        return headView == null ? 0 : headView.getMeasuredHeight();
    }

    @Override
    protected CardDataItemForPlayer getReplyListHeaderCard() {
        return headerCard;
    }

    @Override
    public void onAddCommentResult(@Nullable CommentBean bb, @Nullable String errMsg, boolean res, int type) {
        super.onAddCommentResult(bb, errMsg, res, type);
        // Scrolls back to the top after a successful post.
        if (res && baseListView != null) {
            baseListView.setSelection(0);
        }

        // Types 2 and 3 are replies; the new comment and the header comment are posted together
        // with code 1.
        if (res && (type == 2 || type == 3)) {
            if (headerCard == null) {
                return;
            }
            CommentBean tmp = headerCard.getComment();
            if (tmp != null) {
                EventBus.getDefault().post(new CommentPairEvent(bb, tmp, 1));
            }
        }
    }

    @Override
    public void onDeleteCommentResult(CardDataItemForPlayer delBb, boolean res, int type) {
        super.onDeleteCommentResult(delBb, res, type);
        if (res && (type == 2 || type == 3)) {
            if (headerCard == null) {
                return;
            }
            CommentBean tmp = headerCard.getComment();
            // The empty-list tip is only shown after a successful reply deletion.
            if (mCardAdapter != null && mCardAdapter.getCount() <= 0) {
                mTips.showTip(CommonPlayerModuleTip.TipType.NoDataTip_Comment);
            }
            if (tmp != null) {
                // Deletion uses code 2 in the same pairing as additions.
                EventBus.getDefault().post(new CommentPairEvent(delBb.getComment(), tmp, 2));
            }
        }
    }

    @Override
    public void onCommentOptResult(String cmtId, int type, boolean isSucceed) {
        super.onCommentOptResult(cmtId, type, isSucceed);
        // Only like or opt results for the header comment itself are re-posted; results for
        // replies stop after the base class handling.
        if (StringUtils.toStr(cmtId, "").equals(currentCommentId) && isSucceed) {
            EventBus.getDefault().post(new CommentLikeEvent(cmtId, type));
        }
    }

    @Override
    public void onNoMoreDataFromServer() {
        // Marks paging finished and hides the footer.
        isNoMoreData = true;
        mFooterRefreshView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadCommentHeaderOk(CardDataItemForPlayer header) {
        // Stored before the null check, so a null header also clears the previous card.
        this.headerCard = header;
        if (headerCard == null) {
            return;
        }
        CommentBean tmp = headerCard.getComment();
        tmpCommentBean = tmp;
        if (tmp == null) {
            return;
        }

        // An existing header is removed before the new one is added, so at most one header view is
        // in the list.
        if (headView != null) {
            removeHeaderCard();
        }

        // Uses the header comment's own video id and comment id rather than the ones passed to
        // setCommentParams.
        if (commentPresenter != null) {
            commentPresenter.optCommentWithReason(tmp.getVideoId(), tmp
                            .getCmtId(), true,
                    userId);
        }
        currentCommentId = tmp.getCmtId();
        addHeaderCard();
        // Input hint becomes the player_comment_at string followed by the header author's
        // nickname.
        inputTxt.setText(getString(R.string.player_comment_at) + tmp.getNickName());
    }

    @Override
    protected void loadCommentData() {
        if (currentCommentId != null) {
            isLoadingData = true;
            // The returned Disposable is handed to addRxDestroy when non-null.
            Disposable disposable = commentPresenter.loadComments(mVideoId, false);
            if (disposable != null) {
                super.addRxDestroy(disposable);
            }
        }
    }


    @Override
    void onClickInputCommentImpl(int inputType) {
        // clearTmp runs before the dialog opens; the dialog is then shown with type 2 and no
        // target comment.
        clearTmp();
        showInputCommentDialog(null, 2);
        // Only inputType 0 reports a click statistic, tagged with page code 27.
        if (inputType == 0) {
            StatisticsManager.reportCommentClick(mVideoId, mContentId, 27);
        }
    }

    @Override
    public int getPageDef() {
        return 27;
    }
}
