package video.perfection.com.commonbusiness.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import video.perfection.com.commonbusiness.R;

/**
 * 通用Fragment容器页: extra "page" 为Fragment类名, "bundle" 为其参数 (见 UiNavDispatchImpl.openPage).
 * The title bar common_nav_ui is the one CommonActivityFragment picks up when its own layout has none.
 */
public class CommonWithTitleFullActivity extends SwipeActivity {
    private static final String TAG_PAGE = "common_page_fragment";
    private Fragment pageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_with_title_full_activity);
        pageFragment = getSupportFragmentManager().findFragmentByTag(TAG_PAGE);
        if (pageFragment == null) {
            String page = getIntent().getStringExtra("page");
            if (TextUtils.isEmpty(page)) {
                finish();
                return;
            }
            pageFragment = Fragment.instantiate(this, page, getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_page_container, pageFragment, TAG_PAGE)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (pageFragment instanceof BackPressHandler && pageFragment.isAdded()
                && ((BackPressHandler) pageFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (pageFragment instanceof BackPressHandler && pageFragment.isAdded()
                && ((BackPressHandler) pageFragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sign-ins started on this host (activity.startActivityForResult) answer here; FragmentActivity
     * hands only the page's own request codes (upper 16 bits set) to it, so the rest are passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageFragment != null && pageFragment.isAdded() && (requestCode >> 16) == 0) {
            pageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getPageDef() {
        return 0;
    }
}
