/*
 * Hosts a vertical player screen built from three child fragments: a data fragment holding the
 * card list, a player controller, and a comment page that slides in from the bottom. onCreateView
 * creates or re-links the data and player fragments and wires the controller and this listener
 * into the data fragment. After that, almost every call looks the children up by tag and forwards
 * to them, with a fixed default when a child is absent. Page type and card data arrive through
 * setPageType or loadCardItems, and only the page type survives in saved state.
 */
package video.perfection.com.playermodule.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.kg.v1.util.ResourceUtils;
import com.kg.v1.util2.PageShowRecorder;
import lab.com.commonview.CommonViewUtils;
import video.perfection.com.commonbusiness.base.BaseFragmentCore;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment.CommentPageContainer;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class PlayerFragmentForSquare extends AbsPlayerFragmentForSquare implements PlayerInfoListener {

    /**
     * Set only when onCreateView builds the children fresh; after a restore it stays unset, so the
     * other methods look the data fragment up by tag instead.
     */
    public PlayerSquareDataFragment dataFragment;
    /**
     * Created in getLayoutId, which onCreateView calls, so it exists before onResume, onPause and
     * onHiddenChanged use it.
     */
    protected PageShowRecorder playerHelper;
    private int pageType;
    /**
     * Set only by the two card loaders and read only for the status bar choice in onCreateView;
     * setPageType changes pageType but not this.
     */
    private int requestedPage;
    /**
     * source, position and cardList stay on this instance until onCreateView builds the data
     * fragment; they are not written to the saved bundle.
     */
    private String source;
    private int position = 0;
    private List<CardDataItemForPlayer> cardList;
    private long startTime = 0;

    @Override
    protected int getLayoutId() {
        // A new recorder is made whenever the layout id is asked for.
        playerHelper = new PageShowRecorder(18);
        return R.layout.player_module_fragment_square_play;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The status bar is made transparent only if a loader stored 18, 19 or 6 before the view
        // is created.
        if (requestedPage == 18 || requestedPage == 19 || requestedPage == 6) {
            CommonViewUtils.setStatusBarColor(getActivity(), ResourceUtils.getColor(R.color.transparent));
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // On a fresh start, both children are created and wired before one commit; the player
        // implementation depends on RegionConfig.isNews().
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            dataFragment = new PlayerSquareDataFragment();
            dataFragment.setupPage(pageType, source, position, cardList);
            fragmentTransaction.replace(R.id.player_module_square_data_framelayout,
                    dataFragment, FRAGMENT_DATA_TAG);
            PlayerController playController;
            if (RegionConfig.getInstance().isNews()) {
                playController = new OuterSquarePlayFragmentV2();
            } else {
                playController = new OuterSquarePlayFragment();
            }
            playController.setUsedInWhichPage(pageType);
            fragmentTransaction.replace(R.id.player_module_square_play_framelayout, (Fragment) playController, FRAGMENT_PLAYER_TAG);
            // The data fragment drives the player through this controller reference and reports
            // play and comment events back through this fragment.
            dataFragment.setPlayerController(playController);
            dataFragment.setPlayerInfoListener(this);
            dataFragment.setUserVisibleHint(getUserVisibleHint());
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // Child fragments are re-created by the system on restore and hold no links to this
            // fragment, so the page type is read back and the controller and listener are bound
            // again.
            pageType = savedInstanceState.getInt(KEY_WITCH_PAGE);
            PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                    findFragmentByTag(this, FRAGMENT_DATA_TAG);

            PlayerController squarePlayFragment = (PlayerController) findFragmentByTag(this, FRAGMENT_PLAYER_TAG);
            if (squarePlayFragment != null) {
                squarePlayFragment.setUsedInWhichPage(pageType);
            }

            if (squareDataFragment != null) {
                // source, position and cardList are not in the bundle, so setupPage gets whatever
                // was set on this instance since re-creation, or the defaults of null and 0.
                squareDataFragment.setupPage(pageType,
                        source,
                        position,
                        cardList);
                squareDataFragment.setPlayerController(squarePlayFragment);
                squareDataFragment.setPlayerInfoListener(this);
                squareDataFragment.setUserVisibleHint(getUserVisibleHint());
            }
            // onControlChanged is false and change is false, so any comment page restored as
            // visible is hidden, with the slide animation.
            hideCommentPage(false, false, true);
        }
        // Page 18 reports a recommend page view and page 19 a follow page view, on every view
        // creation, restored or not.
        if (pageType == 18) {
            StatisticsManager.reportRecommendPageView(UserManager.getInstance().getUserId());
        } else if (pageType == 19) {
            StatisticsManager.reportFollowPageView(UserManager.getInstance().getUserId());
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the page type is kept; card data must be supplied again after re-creation.
        outState.putInt(KEY_WITCH_PAGE, pageType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getPageDef() {
        return pageType;
    }

    @Override
    public void onResume() {
        super.onResume();
        playerHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerHelper.stop(true);
    }

    @Override
    public void onPlayInfoChanged(String sourceId, String sourceUrl, String linkUrl, boolean showKeyboard,
                                  String tag, String location, boolean have_comment_vg, String commentSelectId) {
        // The custom animations are set before replace or show so they apply to whichever of the
        // two runs.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        CommentPageContainer commentPageContainer = (CommentPageContainer)
                findFragmentByTag(this, FRAGMENT_COMMENT_TAG);

        fragmentTransaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
        if (commentPageContainer == null) {
            commentPageContainer = new CommentPageContainer();
            commentPageContainer.setCommentCallback(this);
            commentPageContainer.setParams(sourceId, sourceUrl, linkUrl,
                    true, tag, location, have_comment_vg, commentSelectId);
            fragmentTransaction.replace(R.id.player_module_square_comment_framelayout,
                    commentPageContainer, FRAGMENT_COMMENT_TAG);
        } else {
            // Returning here drops the transaction without committing and skips the listener
            // calls, so a tap during the slide animation is ignored.
            if (commentPageContainer.isAnimating()) {
                return;
            }
            commentPageContainer.setCommentCallback(this);
            commentPageContainer.setParams(sourceId, sourceUrl, linkUrl,
                    true, tag, location, have_comment_vg, commentSelectId);
            fragmentTransaction.show(commentPageContainer);
        }
        // The listener is told the comment page is visible and has focus before the transaction is
        // committed.
        if (playerListener != null) {
            playerListener.onVisibleChanged(true);
            playerListener.onFocusChanged(true);
        }
        // commitAllowingStateLoss lets this run after state is saved, at the cost that the change
        // may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Tags are the only way the other methods find the three children.
     */
    private static final String FRAGMENT_DATA_TAG = "tagInFragmentSquareDataFragment";
    private static final String FRAGMENT_PLAYER_TAG = "tagInFragmentSquarePlayFragment";
    private static final String FRAGMENT_COMMENT_TAG = "tagInFragmentSquareCommentFragment";
    private static final String KEY_WITCH_PAGE = "savedKeyForWhichPage";

    @Override
    public void onControlsVisibilityChanged(boolean controlsShowing) {
        if (playerListener != null) {
            // The listener gets the inverse: controls showing reports not visible.
            playerListener.onVisibleChanged(!controlsShowing);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // onControlChanged is true, so a visible comment page is always hidden here; the slide
        // animation is used only while loading.
        hideCommentPage(true, false, isLoading);
    }

    @Override
    public void onCommentAdded(CommentBean item) {
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            squareDataFragment.onCommentAdded(item);
        }
    }

    @Override
    public void onCommentDeleted(CommentBean item) {
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            squareDataFragment.onCommentRemoved(item);
        }
    }

    @Override
    public void onCommentReported(CommentBean item) {
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        // A reported comment is removed from the data fragment the same way as a deleted one.
        if (squareDataFragment != null) {
            squareDataFragment.onCommentRemoved(item);
        }
    }

    @Override
    public void onReplyAdded(ReplyBean item) {
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            squareDataFragment.onReplyAdded(item);
        }
    }

    @Override
    public void onRefreshed(boolean haveNoComments) {
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            // The flag is the inverse: the comment input showing (true) pauses the player, its
            // closing resumes it.
            squareDataFragment.sendPlayerCommand(!haveNoComments, 3);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            squareDataFragment.onHiddenChanged(hidden);
        }

        // Hiding moves the data fragment to page index 7 and stops the recorder with false, where
        // onPause passes true.
        if (hidden) {
            updateCardPosition(7);
            playerHelper.stop(false);
        }else{
            playerHelper.start();
            // Coming back into view restarts the recorder and asks the data fragment to set up its
            // player controller again.
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUserV3) {
        super.setUserVisibleHint(isVisibleToUserV3);
        // The hint is forwarded so the data fragment tracks the same visibility as this fragment.
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            squareDataFragment.setUserVisibleHint(isVisibleToUserV3);
        }
    }

    public void refreshData() {
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            squareDataFragment.initPlayerController();
        }
    }

    public void updateCardPosition(int changePosition) {
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            squareDataFragment.setPageIndex(changePosition);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Order matters: an open comment page takes the back press first, then a player controller
        // that is a BaseFragmentCore, then the page type decides.
        if (hideCommentPage(false, true, true)) {
            return true;
        }
        PlayerController playController = (PlayerController)
                findFragmentByTag(this, FRAGMENT_PLAYER_TAG);
        // Controllers that are not BaseFragmentCore never see the back press.
        if (playController instanceof BaseFragmentCore && ((BaseFragmentCore) playController).onBackPressed()) {
            return true;
        }
        // For pages 18 and 19 the press is left to the host; the data fragment is not asked.
        if (pageType == 18 || pageType == 18 || pageType == 19) {
            return false;
        }
        // other pages let the data fragment consume the back press
        PlayerSquareDataFragment squareDataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (squareDataFragment != null) {
            // The press counts as handled no matter what the data fragment does with it.
            squareDataFragment.onBackPressed();
            return true;
        }
        return false;
    }

    public void setPageType(int pageType) {
        // Accepts 6, 18 or 19; anything else throws before the field changes, so a bad value never
        // reaches the data fragment.
        if (pageType != 6
                && pageType != 18
                && pageType != 19) {
            throw new IllegalArgumentException("only support RecommendPlayerPage or SubscribePlayerPage or PlayerPage");
        }
        this.pageType = pageType;
        // If the data fragment does not exist yet, the new type is used only when onCreateView
        // later calls setupPage.
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            dataFragment.setPageType(this.pageType);
        }
    }


    @Override
    public void loadCardItems(int pageType, @Nullable String squareType,
                              int startPos, @Nullable List<CardDataItemForPlayer> cardLists) {
        // Unlike setPageType, page 6 is rejected here.
        if (pageType != 18
                && pageType != 19) {
            throw new IllegalArgumentException("only support RecommendPlayerPage or SubscribePlayerPage");
        }
        this.pageType = pageType;
        this.requestedPage = pageType;
        this.source = squareType;
        this.position = startPos;
        this.cardList = cardLists;
        // When the data fragment already exists it is reloaded at once; otherwise the stored
        // values wait for onCreateView.
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            dataFragment.setupPage(pageType, source, startPos, cardList);
        }
    }

    public List<CardDataItemForPlayer> getCardList() {
        // Each getter below gives a fixed default when no data fragment is attached: null for the
        // list and cursor, -1 for the position.
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            return dataFragment.getCardList();
        }
        return null;
    }

    public String getLoadMoreCursor() {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            return dataFragment.getLoadMoreCursor();
        }
        return null;
    }

    public int getPosition() {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            return dataFragment.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public boolean dispatchKeyDown(KeyEvent event) {
        // Key down goes to the volume check and key up to the general handler; with no data
        // fragment both return true.
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            return dataFragment.interceptVolumeKey(event);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyUp(KeyEvent event) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            return dataFragment.handleKeyEvent(event);
        }
        return true;
    }

    @Override
    protected boolean hideCommentPage(boolean onControlChanged, boolean change, boolean isLoading) {
        // A transaction is begun even on the false path; it is then discarded without commit.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        CommentPageContainer commentPageContainer = (CommentPageContainer)
                findFragmentByTag(this, FRAGMENT_COMMENT_TAG);
        if (isLoading) {
            fragmentTransaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
        }
        if (commentPageContainer == null || commentPageContainer.isHidden()) {
            return false;
        } else {
            // The page is hidden when a control change or loading triggered the call, when change
            // is false, or when the page's own back handling declines. Example: onBackPressed
            // passes (false, true, true); if handleBackPress returns true the page stays shown and
            // true is returned, and if it returns false the page slides out.
            if (onControlChanged || !change || !commentPageContainer.handleBackPress()) {
                fragmentTransaction.hide(commentPageContainer);
                fragmentTransaction.commitAllowingStateLoss();
                return true;
            } else {
                // The comment page consumed the back press itself, for example by closing an inner
                // view, so it stays shown.
                return true;
            }
        }
    }

    @Override
    public void onRetry() {
        // The listener is told the comment area lost visibility and focus, the reverse of what
        // onPlayInfoChanged sends.
        if (playerListener != null) {
            playerListener.onVisibleChanged(false);
            playerListener.onFocusChanged(false);
        }
        // Clears image memory cache when a retry is requested.
        ImageCacheManager.getInstance().clearMemoryCache();
    }

    @Override
    public void loadCardItemsWithExtra(int pageType, @Nullable String squareType,
                                       int startPos, @Nullable List<CardDataItemForPlayer> cardLists, String extra) {
        // Validates and stores the same fields as loadCardItems, and reloads an existing data
        // fragment in the same way.
        if (pageType != 18
                && pageType != 19) {
            throw new IllegalArgumentException("only support RecommendPlayerPage or SubscribePlayerPage");
        }
        this.pageType = pageType;
        this.requestedPage = pageType;
        this.source = squareType;
        this.position = startPos;
        this.cardList = cardLists;
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment) findFragmentByTag(this, FRAGMENT_DATA_TAG);
        if (dataFragment != null) {
            dataFragment.setupPage(pageType, source, startPos, cardList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to every child fragment so the data, player and comment pages each
        // see it; getFragments may return null, which is checked.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
