/*
 * Shows one of six user-related lists in a single fragment container under a navigation bar,
 * picked by an integer style in the launch Intent. The static launch methods write the style, 0 to
 * 5, and for every style but 0 a user id as well. onCreate reads these back, closes the screen
 * when they are invalid, then sets the title and swaps in the matching fragment. Each show method
 * reuses a fragment already registered under its class's simple name or else creates one, then
 * replaces the container's contents with it. Views are bound in onCreate and released in
 * onDestroy.
 */
package com.smart.video.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smart.video.R;
import com.smart.video.ui.FollowRecommendFragment;
import com.smart.video.ui.UserAddFriendFragment;
import com.smart.video.ui.UserFanListFragment;
import com.smart.video.ui.UserFavoriteVideoListFragment;
import com.smart.video.ui.UserFollowListFragment;
import com.smart.video.ui.UserRecommendFragment;

import lab.com.commonview.SimpleCommNavUi;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.minemodule.UmengShareManager;
import video.yixia.tv.lab.system.ConfigValues;

public class FollowActivity extends SwipeActivity {
    /**
     * These extra keys are shared by the launch methods and onCreate, so changing only one side
     * breaks the handoff.
     */
    private static final String PAGE_STYLE_KEY = "key_page_style";
    private static final String USER_ID_KEY = "key_userid";
    @BindView(R.id.nav_ui)
    SimpleCommNavUi mCommNavUi;
    @BindView(R.id.follow_fragment_root)
    FrameLayout mFrameLayout;
    /**
     * 0 recommend, 1 followed, 2 fans, 3 add friend, 4 favorites, 5 recommended users; if
     * getIntent() returns null, it keeps its default 0 and the recommend page is shown.
     */
    private int pageStyle;
    private String userId;
    private Unbinder unbinder ;
    @Override
    protected int getPageDef() {
        return 21;
    }


    public static void launch(Activity context) {
        Intent intent = new Intent(context, FollowActivity.class);
        // Style 0 needs no user id, so none is put.
        intent.putExtra(PAGE_STYLE_KEY, 0);
        context.startActivity(intent);
    }

    public static void launchFollowed(Activity context, String userId) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra(PAGE_STYLE_KEY, 1);
        intent.putExtra(USER_ID_KEY, userId);
        context.startActivity(intent);
    }

    public static void launchFans(Activity context, String userId) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra(PAGE_STYLE_KEY, 2);
        intent.putExtra(USER_ID_KEY, userId);
        context.startActivity(intent);
    }

    public static void launchAddFriend(Activity context, String userId) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra(PAGE_STYLE_KEY, 3);
        intent.putExtra(USER_ID_KEY, userId);
        context.startActivity(intent);
    }

    public static void launchFavorites(Activity context, String userId) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra(PAGE_STYLE_KEY, 4);
        intent.putExtra(USER_ID_KEY, userId);
        context.startActivity(intent);
    }
    /**
     * Style 5 is also opened by the right button on the followed list; onCreate does not require
     * the id here, and the recommend-user fragment is created without it.
     */
    public static void launchRecommendUsers(Activity context, String userId) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra(PAGE_STYLE_KEY, 5);
        intent.putExtra(USER_ID_KEY, userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_activity);
        ConfigValues.apply(this, true);
        // Binding must follow setContentView so that the ids resolve in the inflated layout.
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The -1 default makes a missing style fail the check below.
            pageStyle = intent.getIntExtra(PAGE_STYLE_KEY, -1);
            userId = intent.getStringExtra(USER_ID_KEY);
        }
        // styles 1 to 3 need a user id
        if (pageStyle < 0 || (pageStyle > 0 && pageStyle < 4 && TextUtils.isEmpty(userId))) {
            finish();
            return;
        }

        // Stays empty if no branch below matches the style.
        String title = "";
        if (pageStyle == 0) {
            title = getString(R.string.pv_follow_recommend_title_text);
            showFollowRecommendFragment();
        } else if (pageStyle == 1) {
            title = getString(R.string.pv_index_followed);
            showFollowListFragment(userId);
            mCommNavUi.setRightImg(R.mipmap.ic_to_recommend_user);
            // On the followed list, the right nav button opens the recommended-users screen for
            // the same user id.
            mCommNavUi.setRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchRecommendUsers((Activity) getContext(), userId);
                }
            });
        } else if (pageStyle == 2) {
            title = getString(R.string.pv_follow_follower_title_text);
            showFanListFragment(userId);
        } else if (pageStyle == 3) {
            title = getString(R.string.user_add_friend);
            showAddFriendFragment();
            mCommNavUi.applyAlternateStyle();
        } else if (pageStyle == 4) {
            title = getString(R.string.user_fav_hot);
            showFavoriteFragment();
        }else if (pageStyle == 5){
            title = getString(R.string.str_you_may_like);
            showRecommendUserFragment();
        }

        mCommNavUi.setTitle(title);
        // Sends the nav bar's back button through the activity's own back handling, so both act
        // the same.
        mCommNavUi.setOnBackPressedListener(new SimpleCommNavUi.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                FollowActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding drops the activity's view references; the binding throws if unbind runs twice,
        // so it is called only here.
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    private void showFollowRecommendFragment() {
        // Clears any views sitting directly in the container before the transaction adds the
        // fragment's view.
        mFrameLayout.removeAllViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already registered under this tag, such as one the FragmentManager restored
        // after the activity was recreated, is reused as is and keeps the arguments it was built
        // with.
        Fragment fragment = fragmentManager.findFragmentByTag(FollowRecommendFragment.class.getSimpleName());
        if (null == fragment || !(fragment instanceof FollowRecommendFragment)) {
            fragment = new FollowRecommendFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.follow_fragment_root, fragment,
                FollowRecommendFragment.class.getSimpleName());
        // commitAllowingStateLoss lets the commit go through even after the state was saved, but
        // then this change can be missing when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void showFollowListFragment(String userId) {
        mFrameLayout.removeAllViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(UserFollowListFragment.class.getSimpleName());
        if (null == fragment || !(fragment instanceof UserFollowListFragment)) {
            // The user id goes in only when a new fragment is made; a reused fragment keeps the id
            // it was created with.
            fragment = UserFollowListFragment.newInstance(userId);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.follow_fragment_root, fragment,
                UserFollowListFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showFanListFragment(String userId) {
        mFrameLayout.removeAllViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(UserFanListFragment.class.getSimpleName());
        if (null == fragment || !(fragment instanceof UserFanListFragment)) {
            fragment = UserFanListFragment.newInstance(userId);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.follow_fragment_root, fragment,
                UserFanListFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showAddFriendFragment() {
        mFrameLayout.removeAllViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(UserAddFriendFragment.class.getSimpleName());
        if (null == fragment || !(fragment instanceof UserAddFriendFragment)) {
            fragment = new UserAddFriendFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.follow_fragment_root, fragment,
                UserAddFriendFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }
    private void showFavoriteFragment(){
        mFrameLayout.removeAllViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(UserFavoriteVideoListFragment.class.getSimpleName());
        if (null == fragment || !(fragment instanceof UserFavoriteVideoListFragment)) {
            // The favorites list gets userId and false; userId may be null here, since onCreate
            // does not require one for style 4.
            fragment = UserFavoriteVideoListFragment.newInstance(userId,false);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.follow_fragment_root, fragment,
                UserFavoriteVideoListFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showRecommendUserFragment(){
        mFrameLayout.removeAllViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(UserRecommendFragment.class.getSimpleName());
        if (null == fragment || !(fragment instanceof UserRecommendFragment)) {
            fragment = new UserRecommendFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.follow_fragment_root, fragment,
                UserRecommendFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the share manager, whatever the request code.
        UmengShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
