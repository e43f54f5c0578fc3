/*
 * Hosts exactly one fragment, chosen by an int extra. start() packs that int and optional fragment
 * parameters into one intent. onCreate turns the int into a fragment, passes every extra as its
 * arguments and puts it in the content container. An unknown value logs an error and closes the
 * activity. Back presses go first to the last fragment in the manager's list.
 */
package video.perfection.com.playermodule.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseFragmentCore;
import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.playermodule.comment.BbCommentManagerFragment;
import video.yixia.tv.playcorelib.util.Logger;

public class SimpleFragmentActivity extends BaseRxActivity {

    /**
     * Intent key for the int that selects the fragment.
     */
    public static final String EXTRA_FRAGMENT_WHO = "fragmentWho";

    /**
     * The only value createFragment maps to a fragment; any other value yields null.
     */
    public static final int FRAGMENT_COMMENT_MANAGER = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // already had.
        if (savedInstanceState == null) {
            // A missing extra defaults to -1, which createFragment turns into null, so the
            // activity finishes.
            Fragment fragment = createFragment(getIntent().getIntExtra(EXTRA_FRAGMENT_WHO, -1));
            if (fragment != null) {
                // The arguments include every intent extra, EXTRA_FRAGMENT_WHO among them.
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.content, fragment);
                fragmentTransaction.commit();
            } else {
                Logger.e("SimpleFragmentActivity", "simple activity params invalid");
                finish();
            }
        }
    }

    private Fragment createFragment(int fragmentWho) {
        if (FRAGMENT_COMMENT_MANAGER == fragmentWho) {
            return new BbCommentManagerFragment();
        }
        return null;
    }

    public static void start(Context context, int fragmentWho, @Nullable Bundle fragmentParams) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_WHO, fragmentWho);
        if (fragmentParams != null) {
            // Merged after the selector, so a fragmentWho key inside fragmentParams would replace
            // the value put just above.
            intent.putExtras(fragmentParams);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if(list != null && !list.isEmpty()){
            // The last fragment in the list is treated as the one on top. If it consumes the
            // press, the activity does nothing more.
            Fragment fragment = list.get(list.size()-1);
            if(fragment instanceof BaseFragmentCore
                    && ((BaseFragmentCore)fragment).onBackPressed()){
                return;
            }
        }
        // An IllegalStateException from the default back handling is caught and dropped, leaving
        // the activity as it is.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    protected int getPageDef() {
        return 0;
    }
}
