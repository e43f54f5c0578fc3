/*
 * Wraps a DigMineralView progress ring with a diamond icon, a shimmer and a reward label, and
 * turns a full ring into a diamond reward granted by the server. bindVideo checks RewardConfig and
 * the item's daily flags and either starts the ring or resets to idle. When the ring fills,
 * DigMineralView calls onDigFinished, which starts the shimmer. A click on the container either
 * opens jumpUrl full screen or, when the ring is at 360 and the user is logged in, calls
 * requestDiamond. requestDiamond stores the server reply in pendingReward, and the diamond's
 * animation listeners show it at their next end or repeat. rewardDiamonds then updates the flags,
 * shows the amount and brings the ring back through checkDigState and onDigReset.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.DateUtils;
import com.lanvevio.core.RewardConfig;
import com.smart.video.webview.PvWebViewActivity;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.com.commonview.tip.Tip;
import org.greenrobot.eventbus.EventBus;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.reward.MineralBonusDialog;
import video.perfection.com.commonbusiness.eventindex.UserStateEvent;
import video.perfection.com.commonbusiness.model.MineActivityConfigBean;
import video.perfection.com.commonbusiness.model.ReadDiamondBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.utils.JsonListUtils;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * Serves as its own click listener for the container and as the callback target of the inner
 * DigMineralView. Ring completion therefore arrives here through that view's Handler.
 */
public class DigMineralLayout extends LinearLayout implements View.OnClickListener, DigMineralView.DigMineralListener {

    public static final int TYPE_DEFAULT = 1;

    /**
     * Milliseconds. It sets one cycle of digAnimation, and showReward also uses it as the delay
     * before checkDigState after an inline reward label.
     */
    private int duration = 1000;

    private Context context;

    private Animation enlargeAnimation;
    private Animation enlargeFromZeroAnimation;
    private Animation enlargeFromZeroPointEightAnimation;
    private Animation shrinkFromOneAnimation;
    private Animation shrinkFromOnePointTwoAnimation;
    private Animation digAnimation;

    /**
     * Set by bindVideo and passed to DigMineralView.startDigging as its type argument, so a value
     * of 41 selects the other progress store there. It is also sent with click and mining
     * statistics.
     */
    private int position = -1;

    /**
     * Server reply to readDiamond, filled in asynchronously. Non-null means a reward is waiting to
     * be shown at the diamond's next animation boundary. rewardDiamonds sets it back to null once
     * the reward is displayed.
     */
    private ReadDiamondBean pendingReward = null;

    private LinearLayout containerLayout;
    private ShimmerFrameLayout shimmerLayout;
    private DigMineralView digMineralView;
    private ImageView diamondImage;
    private LinearLayout rewardLayout;
    private TextView rewardText;
    private String jumpUrl;
    private VideoPlayStateProvider listener;

    private KdVideoItem videoItem;

    /**
     * Counts digAnimation repeats. It is read and reset only once a reward is pending, where it
     * picks between showing the reward directly and an extra enlarge step first.
     */
    private int repeatCount = 0;

    /**
     * Set to true by the first bindVideo and never cleared here; isBound reports it.
     */
    private boolean hasVideo;

    public DigMineralLayout(Context context) {
        super(context);
        initView(context);
    }

    public DigMineralLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DigMineralLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflates into this layout itself, so the findViewById calls below find the children of
        // layout_dig_mineral.
        LayoutInflater.from(context).inflate(R.layout.layout_dig_mineral, this);
        enlargeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_enlarge);
        enlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the server has already answered, the reward is shown right away. Otherwise
                // digAnimation keeps the diamond moving while the request is still out.
                if(pendingReward != null){
                    rewardDiamonds();
                }else{
                    diamondImage.startAnimation(digAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        digAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_dig_mineral);
        digAnimation.setDuration(duration);
        digAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("digMineralAnim", "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Example: a reply that arrives before the first repeat is seen at count 1, which
                // is odd, so the diamond first plays the 0.8 enlarge and then rewards. If seen at
                // count 2 it rewards directly. Either way the counter goes back to 0.
                repeatCount++;
                if (pendingReward != null) {
                    if (repeatCount % 2 == 0) {
                        rewardDiamonds();
                    }else{
                        diamondImage.startAnimation(enlargeFromZeroPointEightAnimation);
                    }
                    repeatCount = 0;
                }
            }
        });
        enlargeFromZeroPointEightAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_enlarge_from_zero_point_eight);
        enlargeFromZeroPointEightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Always calls rewardDiamonds, which returns at once if nothing is pending.
                rewardDiamonds();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        enlargeFromZeroAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_enlarge_from_zero);
        shrinkFromOneAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shrink_from_one);
        shrinkFromOnePointTwoAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shrink_from_one_point_two);
        containerLayout = (LinearLayout) findViewById(R.id.container);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_layout);
        digMineralView = (DigMineralView) findViewById(R.id.view_dig_mineral);
        diamondImage = (ImageView) findViewById(R.id.iv_diamond);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_reward);
        rewardText = (TextView) findViewById(R.id.tv_reward);

        int[] colors = new int[]{getResources().getColor(R.color.white),
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.black)};
        // Alpha-highlight shimmer with a 1500 ms sweep and no auto-start. It only runs between
        // onDigFinished and the next stopShimmer.
        Shimmer.Builder builder = new Shimmer.AlphaHighlightBuilder();
        builder.setAutoStart(false).setDuration(1500);
        shimmerLayout.setShimmer(builder.build());

        containerLayout.setOnClickListener(this);
        digMineralView.setiDigMineralListener(this);
        // Read once per instance. jumpUrl stays null when the config is empty or has no matching
        // entry.
        loadJumpUrl();
    }

    private void loadJumpUrl() {
        // Parses the "activities" JSON list from AppConfig and keeps the jump URL of the first
        // entry whose type is 3. Later entries of that type are ignored.
        String jsonList = AppConfig.getInstance().getString("activities", "");
        if(ClipboardUtils.isEmpty(jsonList)){
            return;
        }

        List<MineActivityConfigBean> configBeans = JsonListUtils.parseList(jsonList,
                MineActivityConfigBean.class);
        for(MineActivityConfigBean bean : configBeans){
            if(bean.getType() == 3){
                jumpUrl = bean.getJumpUrl();
                break;
            }
        }
    }

    /**
     * videoItem must be non-null, because it is dereferenced below. isBind becomes the isStarted
     * argument of startDigging: true starts the counting thread if none exists, and false only
     * redraws the stored progress.
     */
    public void bindVideo(int position, KdVideoItem videoItem, boolean isBind) {
        if(digMineralView == null){
            return;
        }
        hasVideo = true;
        this.position = position;
        this.videoItem = videoItem;

        if (videoItem.getRelation() != null) {
            // A new day resets the daily availability flags
            if (!DateUtils.isSameDay(new Date(videoItem.getRelation().getRequestMillis()), new Date())) {
                videoItem.getRelation().setDailyReadMediaAvailable(true);
                videoItem.getRelation().setDailyDiamondAvailable(true);
                // The reset is broadcast with both login and vip set to true. rewardDiamonds posts
                // the same event type with the server's flags when either flag turns false.
                UserStateEvent userStateEvent = new UserStateEvent();
                userStateEvent.setUserId(videoItem.getMediaId());
                userStateEvent.setLogin(true);
                userStateEvent.setVip(true);
                EventBus.getDefault().post(userStateEvent);
            }
        }

        // The ring runs only when the global reward switch is on and both daily flags are true.
        // Otherwise resetState shows the idle diamond over an empty ring.
        if(RewardConfig.getInstance().isEnabled() && videoItem.getRelation() != null && videoItem.getRelation().isDailyDiamondAvailable() && videoItem.getRelation().isDailyReadMediaAvailable()){
            digMineralView.startDigging(position, isBind);
        }else{
            resetState();
        }
    }

    public void resumeDigging(){
        if(digMineralView == null){
            return;
        }
        digMineralView.resumeDigging();
    }

    public void pauseDigging(){
        if(digMineralView == null){
            return;
        }
        // Sets the ring's waiting flag, so its counting thread parks at its next step until
        // resumeDigging interrupts it.
        digMineralView.waitDigging();
    }

    public void stopDigging(){
        if(digMineralView == null){
            return;
        }
        // Also saves the current progress into RewardConfig, so a later bindVideo resumes the ring
        // from there.
        digMineralView.stopDigging();
    }

    public boolean isDigging(){
        // True only while a counting thread exists and is neither waiting nor stopped.
        return digMineralView.isRunning();
    }

    public boolean isBound(){
        return hasVideo;
    }

    /**
     * With reward true, a dialog shows the amount, so the ring is reset at once. With false, the
     * amount appears in the inline label, which grows from zero, and checkDigState runs duration
     * ms (1000) later.
     */
    public void showReward(final boolean reward, String text){
        if (!reward) {
            diamondImage.clearAnimation();
            diamondImage.setVisibility(GONE);
            stopShimmer();
            rewardLayout.setVisibility(VISIBLE);
            rewardText.setText(text);
            rewardLayout.startAnimation(enlargeFromZeroAnimation);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkDigState();
                }
            }, duration);
        }else{
            checkDigState();
        }
    }

    /**
     * videoItem and its relation must be set, because both are dereferenced. While rewards are on
     * and daily reading is still available, the ring restarts. It restarts paused when the
     * provider reports "onPause" or "onComplete", so it stays at zero until resumeDigging.
     * Otherwise the container is made clickable again and the view returns to idle.
     */
    private void checkDigState(){
        if(RewardConfig.getInstance().isEnabled() && videoItem.getRelation().isDailyReadMediaAvailable()){
            if(listener != null){
                String playState = listener.getCurrentVideoPlayState();
                if(playState.equals("onPause") || playState.equals("onComplete")){
                    onDigReset(true);
                }else{
                    onDigReset(false);
                }
            }else{
                onDigReset(false);
            }
        }else{
            containerLayout.setClickable(true);
            resetState();
        }
    }

    @Override
    public void onDigReset(final boolean isPaused){
        stopShimmer();
        diamondImage.setImageResource(R.mipmap.ic_diamond_loading);
        rewardLayout.startAnimation(shrinkFromOneAnimation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardLayout.setVisibility(GONE);
                diamondImage.setVisibility(VISIBLE);
                diamondImage.startAnimation(enlargeFromZeroAnimation);
                digMineralView.restart(isPaused);
            }
        }, 500);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                containerLayout.setClickable(true);
            }
        }, 1000);
    }

    @Override
    public void onDigFinished() {
        startShimmer();
        diamondImage.setImageResource(R.mipmap.ic_diamond_load_finish);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            // With both daily flags true, a progress of 359 still opens the web page, while 360
            // leads to the login check and the diamond request. With either flag false, every
            // click opens the page.
            if (videoItem.getRelation().isDailyReadMediaAvailable() && videoItem.getRelation().isDailyDiamondAvailable()) {
                if (digMineralView.getProgress() < 360) {
                    StatisticsManager.reportWalletClick(position);
                    PvWebViewActivity.startWithFullScreen((Activity) getContext(), jumpUrl, false);
                }else{
                    // When the user is not logged in, the login flow starts and no request is
                    // made. The user has to click again after logging in.
                    if(!checkLogin()){
                        return;
                    }
                    requestDiamond();
                }
            }else{
                StatisticsManager.reportWalletClick(position);
                PvWebViewActivity.startWithFullScreen((Activity) getContext(), jumpUrl, false);
            }
        }
    }

    private void startShimmer(){
        // Both shimmer helpers check the current state first, so repeated calls neither restart
        // nor stop the shimmer twice.
        if(!shimmerLayout.isShimmerStarted()){
            shimmerLayout.startShimmer();
        }
    }

    private void stopShimmer(){
        if(shimmerLayout.isShimmerStarted()){
            shimmerLayout.stopShimmer();
        }
    }

    /**
     * getContext() must be an Activity for the cast. When the user is not logged in, this opens
     * the login flow with fixed source values and returns false.
     */
    public boolean checkLogin(){
        if (!UserManager.getInstance().isLoggedIn()) {
            UserServiceProxy.getInstance().loginFromActivity((Activity) getContext(),
                    1,
                    "login_from_follow", LoginStrategy.FOLLOW_TAB);
            return false;
        }
        return true;
    }

    public void requestDiamond() {
        // Without a network it shows a retry tip and leaves the container clickable.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Tip.makeText((Activity) getContext(), R.string.failed_try_it_again).show();
            return;
        }
        // The container is disabled to block repeat requests. onDigReset, the failure branch or
        // the idle branch of checkDigState enable it again. The enlarge animation started here is
        // the first point that can pick up pendingReward.
        containerLayout.setClickable(false);
        diamondImage.startAnimation(enlargeAnimation);

        Map<String, Object> hashMap = new HashMap<>();
        // The request body holds the logged-in user's id and the bound item's media id.
        hashMap.put("user_id", UserManager.getInstance().getUserId());
        hashMap.put("media_id", videoItem.getBasic().getMediaId());
        ApiServiceManager.getInstance().getApiService().readDiamond(hashMap)
                .compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer<ReadDiamondBean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull ReadDiamondBean readDiamondBean)
                            throws Exception {
                        // The reply is only stored here. Display waits for the diamond's animation
                        // listeners.
                        pendingReward = readDiamondBean;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // The failure is reported as a mining click with result 0 and diamond 0.
                        // Then the diamond's animation stops, clicks are re-enabled and a retry
                        // tip is shown.
                        StatisticsManager.reportMiningClick(String.valueOf(position),
                                String.valueOf(videoItem.getStatisticFromSource()),
                                0, videoItem.getVideoId(), videoItem.getType(), videoItem.getBasic().getCateId(), 0);
                        diamondImage.clearAnimation();
                        containerLayout.setClickable(true);
                        Tip.makeText((Activity) getContext(), R.string.failed_try_it_again).show();
                    }
                });
    }

    /**
     * Several animation listeners may call this. The null check makes those calls harmless once
     * the reward is gone. The state changes run 500 ms later, after the shrink animation.
     */
    private void rewardDiamonds(){
        if(pendingReward == null){
            return;
        }
        diamondImage.clearAnimation();
        diamondImage.startAnimation(shrinkFromOnePointTwoAnimation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The item's daily read flag follows the server. The state event is posted only
                // when the server reports either flag as false.
                videoItem.getRelation().setDailyReadMediaAvailable(pendingReward.isDailyReadMediaAvailable());
                if (!pendingReward.isDailyReadMediaAvailable() || !pendingReward.isDailyDiamondAvailable()) {
                    UserStateEvent userStateEvent = new UserStateEvent();
                    userStateEvent.setUserId(videoItem.getMediaId());
                    userStateEvent.setLogin(pendingReward.isDailyReadMediaAvailable());
                    userStateEvent.setVip(pendingReward.isDailyDiamondAvailable());
                    EventBus.getDefault().post(userStateEvent);
                }
                // Ties the global switch to diamond availability, so once the limit is reached
                // bindVideo and checkDigState stop starting the ring.
                RewardConfig.getInstance().setEnabled(pendingReward.isDailyDiamondAvailable());
                if (!pendingReward.isDailyDiamondAvailable()) {
                    Tip.makeText((Activity) getContext(), R.string.reach_today_reward_limit).show();
                }

                String text = null;
                // Example with coinMultiple 100: 250 becomes "2" through integer division. A
                // multiple of 0 falls back to 100, so the division cannot fail. Amounts under 100
                // go through the string resource, padded below 10, so 5 becomes "05" and 42 stays
                // 42.
                if(pendingReward.getDiamond() >= 100){
                    int multiple = AppConfig.getInstance().getInt("coinMultiple", 100);
                    if(multiple == 0){
                        multiple = 100;
                    }
                    text = String.valueOf(pendingReward.getDiamond() / multiple);
                }else{
                    text = String.format(getResources().getString(R.string.diamond_reward_lt_zero),
                            pendingReward.getDiamond() < 10 ? ("0" + pendingReward.getDiamond()) : pendingReward.getDiamond());
                }

                // Reward types 1 and 2 show the amount in a dialog and reset the ring at once. Any
                // other type shows the inline label first.
                if(pendingReward.getRewardType() == 1 || pendingReward.getRewardType() == 2){
                    showReward(true, text);
                    showRewardDialog("+ " + text);
                }else{
                    showReward(false, text);
                }

                StatisticsManager.reportMiningClick(String.valueOf(position),
                        String.valueOf(videoItem.getStatisticFromSource()),
                        1, videoItem.getVideoId(), videoItem.getType(), videoItem.getBasic().getCateId(), pendingReward.getDiamond());
                // Cleared last, after the statistics report, so later listener callbacks find
                // nothing to show.
                pendingReward = null;
            }
        }, 500);
    }

    private void showRewardDialog(String text){
        // context must be an Activity. No dialog is shown while that Activity is finishing.
        if(((Activity) context).isFinishing()){
            return;
        }
        MineralBonusDialog dialog = new MineralBonusDialog(context);
        dialog.setDismissCallback(new MineralBonusDialog.DismissCallback() {
            @Override
            public void onDismissed() {

            }
        });
        dialog.show();
        dialog.setBonusText(text);
    }

    public void resetState(){
        // Returns to idle: loading diamond, no shimmer, and the ring set to zero without touching
        // its counting thread. The reward label is hidden 200 ms later.
        stopShimmer();
        diamondImage.setVisibility(VISIBLE);
        diamondImage.setImageResource(R.mipmap.ic_diamond_loading);
        diamondImage.startAnimation(enlargeFromZeroAnimation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardLayout.clearAnimation();
                rewardLayout.setVisibility(GONE);
            }
        }, 200);

        digMineralView.reset();
    }

    /**
     * Without a provider, checkDigState always restarts the ring unpaused.
     */
    public void setDigMineralListener(VideoPlayStateProvider listener){
        this.listener = listener;
    }

    /**
     * The returned state is compared with "onPause" and "onComplete" through equals on the result,
     * so it must not be null.
     */
    public interface VideoPlayStateProvider{
        String getCurrentVideoPlayState();
    }

}
