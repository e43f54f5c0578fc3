/*
 * Hosts a two-page pager, with the comment list at index 0 and one comment's reply detail at index
 * 1, and moves between them on clicks, back presses and page scroll events. setParams stores
 * parameters and pushes them to the page they target. onCreateView rebuilds the adapter, reapplies
 * the stored parameters and callback, and registers for EventBus events that patch reply counts
 * and like states in the list. It also reports visible time, fades in a dark background and tracks
 * its own transition animation.
 */
package video.perfection.com.playermodule.comment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kg.v1.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.EssayViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.base.BaseRxFragment;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.eventindex.CommentLikeEvent;
import video.perfection.com.commonbusiness.eventindex.CommentPairEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.cardview.CommentCardFootItem;
import video.perfection.com.playermodule.playercard.cardview.PlayerCommentCardViewImpl;

public class CommentPageContainer extends BaseRxFragment implements
        CommentPageScrollListener {

    String commentId;

    String sourceId;

    String sourceType;

    String extraId;

    boolean isHotOnly;

    String topicId;

    String sourceFrom;

    /**
     * When true, the pager opens on the detail page with swiping off, and switchPage reports
     * loading instead of flipping.
     */
    boolean openDetail;

    @BindView(R.id.player_module_comment_pager_container)
    EssayViewPager playerModuleCommentPagerContainer;

    /**
     * Rebuilt in every onCreateView and null before the first one; setParams, setCommentCallback
     * and the event handlers check it before reaching the pages.
     */
    CommentPagerAdapter pagerAdapter;

    CommentCallback commentCallback;

    Unbinder unbinder;

    View rootView;

    long pageStartTime;

    boolean animating;

    public void setParams(String commentId, String sourceId, String sourceType,
                          boolean isHotOnly, String topicId, String sourceFrom,
                          boolean openDetail, String extraId) {
        // A null commentId leaves every stored parameter unchanged, so restorePages does nothing
        // here until a real id has been set.
        if (commentId == null) {
            return;
        }
        this.commentId = commentId;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.isHotOnly = isHotOnly;
        this.topicId = topicId;
        this.sourceFrom = sourceFrom;
        this.openDetail = openDetail;
        this.extraId = extraId;
        // Before the view exists the values are only stored, and restorePages forwards them later.
        // openDetail picks the target: the detail page at index 1 or the list at index 0.
        if (pagerAdapter != null) {
            if (openDetail) {
                if (playerModuleCommentPagerContainer != null) {
                    playerModuleCommentPagerContainer.setCurrentItem(1);
                }
                CommentDetailFragment fragment =
                        (CommentDetailFragment) pagerAdapter.getItem(1);
                fragment.setCommentParams(commentId, sourceId, extraId, sourceFrom);
            } else {
                CommentFragment fragment = (CommentFragment) pagerAdapter.getItem(0);
                fragment.setParamsForComment(commentId, sourceId, isHotOnly, topicId, sourceFrom);
            }
        }
    }

    /**
     * commentId and typeId fill the detail page's first two slots, and the card's own comment id,
     * or null when the card has no comment, fills the third. Returns quietly with no card or no
     * pager.
     */
    public void openReplyDetail(CardDataItemForPlayer card, String commentId, String typeId) {
        if (pagerAdapter == null || card == null) {
            return;
        }
        CommentDetailFragment fragment =
                (CommentDetailFragment) pagerAdapter.getItem(1);
        fragment.setCommentParams(commentId, typeId, card.getComment() != null ?
                card.getComment().getCmtId() : null, sourceFrom);
    }

    public void setCommentCallback(CommentCallback callback) {
        commentCallback = callback;
        if (pagerAdapter != null) {
            bindCallbacks();
        }
    }

    /**
     * Only pages that implement CommentView receive the callback. It runs from setCommentCallback
     * and from restorePages, so the callback reaches the pages whichever of the two happens first.
     */
    private void bindCallbacks() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment != null && fragment instanceof CommentView) {
                ((CommentView) fragment).setCommentFragmentCallback(commentCallback);
            }
        }
    }

    @Override
    public void onCommentClicked(CardDataItemForPlayer card, String commentId, String sourceId) {
        // Passes the container's stored commentId and sourceId, not this method's arguments, to
        // openReplyDetail before flipping.
        openReplyDetail(card, this.commentId, this.sourceId);
        switchPage();
    }

    @Override
    public void onPageScrolled() {
        switchPage();
    }

    /**
     * With openDetail set the pager never flips, and the callback is told loading started.
     * Otherwise the page toggles: from 0 it animates to 1, and from any other index it animates
     * back to 0.
     */
    private void switchPage() {
        if (openDetail) {
            if (commentCallback != null) {
                commentCallback.onLoadingChanged(true);
            }
        } else {
            if (playerModuleCommentPagerContainer != null) {
                if (playerModuleCommentPagerContainer.getCurrentItem() == 0) {
                    playerModuleCommentPagerContainer.setCurrentItem(1, true);
                } else {
                    playerModuleCommentPagerContainer.setCurrentItem(0, true);
                }
            }
        }
    }

    /**
     * Returns false, leaving the back press to the caller, when there is no pager or the list is
     * showing. From the detail page it switches, logs the close and consumes the press.
     */
    public boolean handleBackPress() {
        if (playerModuleCommentPagerContainer == null) {
            return false;
        }
        if (playerModuleCommentPagerContainer.getCurrentItem() == 0) {
            return false;
        }
        switchPage();
        StatisticsManager.reportEvent("comment_detail_close");
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden fragments are not timed, so a pause only ends a period that resume or
        // onHiddenChanged started.
        if (!isHidden()) {
            recordPageLeave();
        }
    }

    private void recordPageEnter() {
        pageStartTime = System.currentTimeMillis();
        StatisticsManager.reportEvent("plxq_pv");
    }

    private void recordPageLeave() {
        // The 10-hour cap below is 36,000,000 ms. Because pageStartTime is reset to 0, a second
        // leave without an enter measures the full epoch time and is dropped by that cap.
        long time = System.currentTimeMillis() - pageStartTime;
        pageStartTime = 0;
        // Durations over 10 hours are not reported
        if (time > 10 * 60 * 60 * 1000) {
            return;
        }
        StatisticsManager.reportCommentView(commentId, sourceId, sourceType, time);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            recordPageEnter();
        }
        animateBackground();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again fades the background in and returns the pager to the page that openDetail
        // selects, while hiding drops the background to transparent. These leave and enter reports
        // pair with onPause and onResume, which skip hidden fragments.
        if (!hidden && playerModuleCommentPagerContainer != null) {
            animateBackground();
            playerModuleCommentPagerContainer.setCurrentItem(openDetail ? 1 : 0);
        } else if (hidden) {
            resetBackground();
        }
        if (hidden) {
            recordPageLeave();
        } else {
            recordPageEnter();
        }
    }

    @Subscribe
    public void onChildCommentChanged(CommentPairEvent event) {
        if (pagerAdapter == null) {
            return;
        }
        event.getComment();
        CommentBean rootComment = event.getParentComment();
        int type = event.getPosition();
        CommentFragment fragment = (CommentFragment) pagerAdapter.getItem(0);
        if (fragment == null) {
            return;
        }
        CardDataItemForPlayer targetItem =
                fragment.findSpecialCardDataByCommentIdAndType(rootComment.getCmtId(), 2);
        // With replyNum 3, position 1 stores 4 and any other position stores 2; the view is
        // rebound only if one is found for the card.
        if (targetItem != null && targetItem.getComment() != null) {
            // type 1 adds a reply, anything else removes one
            targetItem.getComment().setReplyNum(
                    type == 1 ?
                            targetItem.getComment().getReplyNum() + 1 :
                            targetItem.getComment().getReplyNum() - 1);
            PlayerCommentCardViewImpl view =
                    (PlayerCommentCardViewImpl) fragment.findSpecialCardItemView(targetItem);
            if (view != null) {
                view.bindCardData2CardView(targetItem);
            }
        }
        CardDataItemForPlayer footItem =
                fragment.findSpecialCardDataByCommentIdAndType(rootComment.getCmtId(), 6);
        if (footItem != null && footItem.getComment() != null) {
            CommentCardFootItem itemView =
                    (CommentCardFootItem) fragment.findSpecialCardItemView(footItem);
            if (itemView != null) {
                itemView.bindCardData2CardView(footItem);
            }
        }
    }

    @Subscribe
    public void onCommentLikeStatusSync(CommentLikeEvent event) {
        if (pagerAdapter == null || event == null || event.cmtId == null) {
            return;
        }
        CommentFragment fragment = (CommentFragment) pagerAdapter.getItem(0);
        if (fragment == null) {
            return;
        }
        CardDataItemForPlayer targetItem =
                fragment.findSpecialCardDataByCommentIdAndType(event.cmtId, 2);
        if (targetItem == null) {
            return;
        }
        CardItemView targetItemView =
                fragment.findSpecialCardItemView(targetItem);
        if (targetItemView == null) {
            return;
        }
        targetItemView.dispatchAction(14, event.status);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated once per instance. The binding, the adapter, the page params
        // and the EventBus registration are redone on every call.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.player_module_comment_page_container_ui, container,
                    false);
        }
        // Binding is repeated on each call because onDestroyView unbinds. The EventBus
        // registration here is likewise undone there, since EventBus rejects registering the same
        // subscriber twice.
        unbinder = ButterKnife.bind(this, rootView);
        // initPager must run before restorePages, because setParams and bindCallbacks reach the
        // pages through the new adapter.
        initPager();
        restorePages();
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initPager() {
        // A fresh adapter is made each time, but createPages reuses fragments that the child
        // manager still holds. Scrolling is disabled when the container opened straight to the
        // detail page.
        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), createPages());
        playerModuleCommentPagerContainer.setAdapter(pagerAdapter);
        playerModuleCommentPagerContainer.setCurrentItem(openDetail ? 1 : 0);
        playerModuleCommentPagerContainer.setScrollEnabled(!openDetail);
        resetBackground();
    }

    private void animateBackground() {
        if (playerModuleCommentPagerContainer == null) {
            return;
        }
        playerModuleCommentPagerContainer.post(new Runnable() {
            @Override
            public void run() {
                final ValueAnimator animator =
                        ObjectAnimator.ofFloat(0, 1);
                animator.setDuration(800);
                animator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // The value runs from 0 to 1 over 800 ms. At 0.5 the alpha is
                                // (int) 16.5 = 16, which gives the colour 0x10212121. At 1 it
                                // reaches 33, which gives 0x21212121.
                                float value = (float) valueAnimator.getAnimatedValue();
                                if (playerModuleCommentPagerContainer != null) {
                                    // fade the dark background in from fully transparent
                                    int alpha = (int) (33 * value);
                                    playerModuleCommentPagerContainer.setBackgroundColor(
                                            alpha << 24 | 33 << 16 | 33 << 8 | 33
                                    );
                                }
                            }
                        });
                animator.start();
            }
        });
    }

    private void resetBackground() {
        if (playerModuleCommentPagerContainer != null) {
            playerModuleCommentPagerContainer.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
        }
    }

    private void restorePages() {
        // Reapplies the stored parameters to the new pages, with isHotOnly passed as true, then
        // hands the stored callback to them.
        setParams(commentId, sourceId, sourceType, true, topicId, sourceFrom, openDetail, extraId);
        bindCallbacks();
    }

    /**
     * Returns the list page first, then the detail page, and the casts of getItem(0) and
     * getItem(1) rely on this order. Each page is first looked up under its pager tag, so after
     * recreation the list holds the instances the child manager restored, and both get this
     * container as their scroll listener.
     */
    private List<Fragment> createPages() {
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> pages = new ArrayList<>();
        Fragment f1 = manager.findFragmentByTag(
                pagerTag(playerModuleCommentPagerContainer.getId(), 0));
        CommentFragment commentFragment = f1 instanceof CommentFragment ?
                (CommentFragment) f1 : null;
        if (commentFragment == null) {
            commentFragment = new CommentFragment();
        }
        commentFragment.setOnCommentPageScrollListener(this);
        pages.add(commentFragment);
        Fragment f2 = manager.findFragmentByTag(
                pagerTag(playerModuleCommentPagerContainer.getId(), 1));
        CommentDetailFragment detailFragment = f2 instanceof CommentDetailFragment ?
                (CommentDetailFragment) f2 : null;
        if (detailFragment == null) {
            detailFragment = new CommentDetailFragment();
        }
        detailFragment.setOnCommentPageScrollListener(this);
        pages.add(detailFragment);
        return pages;
    }

    // Same tag format FragmentPagerAdapter uses for the fragments it adds
    private static String pagerTag(int pagerId, long pagerPos) {
        // Because getItemId returns the position, this matches the tag of the page at pagerPos:
        // pager id 5 and position 1 give android:switcher:5:1.
        return "android:switcher:" + pagerId + ":" + pagerPos;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nonzero nextAnim gets a listener that keeps animating in step. An exit wraps it in an
        // AnimationSet whose end calls onRetry. With no animation, an exit calls onRetry at once.
        if (nextAnim != 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            if (anim != null) {
                if (enter) {
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    return anim;
                } else {
                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(anim);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            if (commentCallback != null) {
                                commentCallback.onRetry();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    return set;
                }
            }
        } else {
            if (!enter) {
                if (commentCallback != null) {
                    commentCallback.onRetry();
                }
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Undoes the binding and the EventBus registration from onCreateView; rootView is kept for the
     * next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getPageDef() {
        return 7;
    }

    /**
     * getItem serves both the pager and the container's direct page lookups. It returns null only
     * when the list is null and throws for an index outside the list.
     */
    private class CommentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pages;

        public CommentPagerAdapter(FragmentManager fm, List<Fragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages == null ? null : pages.get(position);
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
