/*
 * Binds the container's pager field by id, and construction fails if that view is missing or is
 * not an EssayViewPager. There are no listeners, so unbind only clears the field, and it throws if
 * called twice.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lab.com.commonview.view.EssayViewPager;

import video.perfection.com.playermodule.R;

public class CommentPageContainer_ViewBinding implements Unbinder {
    private CommentPageContainer target;

    @UiThread
    public CommentPageContainer_ViewBinding(CommentPageContainer source, View view) {
        this.target = source;
        source.playerModuleCommentPagerContainer =
                Utils.findRequiredViewAsType(
                        view, R.id.player_module_comment_pager_container,
                        "field 'playerModuleCommentPagerContainer'",
                        EssayViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is read into a local and nulled before the field is cleared, so this binding
        // cannot clear twice.
        CommentPageContainer source = this.target;
        if (source == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        source.playerModuleCommentPagerContainer = null;
    }
}
