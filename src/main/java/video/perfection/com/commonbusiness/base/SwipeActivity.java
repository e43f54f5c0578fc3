/*
 * Plugs SwipeBackHelper into three lifecycle steps, each after the base class's own step. The
 * helper therefore starts after BaseRxActivity's window setup and is torn down after the base
 * teardown.
 */
package video.perfection.com.commonbusiness.base;

import android.os.Bundle;

import lab.com.commonview.swip.SwipeBackHelper;

/**
 * An activity the user closes by swiping from the left edge.
 */
public abstract class SwipeActivity extends BaseRxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }
}
