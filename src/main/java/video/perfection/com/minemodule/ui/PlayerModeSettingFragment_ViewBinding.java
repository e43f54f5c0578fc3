/*
 * Binds the three decode rows and the pre-cache switch of PlayerModeSettingFragment. Each of the
 * four views is looked up once and cast into the fragment field of the matching type. Each also
 * gets a debounced click listener that calls its handler. The views are kept in private fields so
 * that unbind can remove those listeners and drop the references.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lab.com.commonview.view.SwitchButton;

import video.perfection.com.minemodule.R;

public class PlayerModeSettingFragment_ViewBinding implements Unbinder {
    private PlayerModeSettingFragment target;

    private View decodeHardView;

    private View decodeSoftView;

    private View decodeSystemView;

    private View preCacheView;

    @UiThread
    public PlayerModeSettingFragment_ViewBinding(final PlayerModeSettingFragment target, View source) {
        this.target = target;

        View view;
        // Each id serves both a field and a method, so it is found as a View first and then cast.
        // If the layout holds a different view type, this throws with the quoted description.
        view = Utils.findRequiredView(source, R.id.switch_player_decode_hard, "field 'decodeTypeHard' and method 'decodeTypeHard'");
        target.decodeTypeHard = Utils.castView(view, R.id.switch_player_decode_hard, "field 'decodeTypeHard'", TextView.class);
        decodeHardView = view;
        // The row handlers pass fixed values to setDecodeType: 3 for hard, 2 for soft and 1 for
        // system.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.decodeTypeHard();
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_player_decode_soft, "field 'decodeTypeSoft' and method 'decodeTypeSoft'");
        target.decodeTypeSoft = Utils.castView(view, R.id.switch_player_decode_soft, "field 'decodeTypeSoft'", TextView.class);
        decodeSoftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.decodeTypeSoft();
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_player_decode_system, "field 'decodeTypeSystem' and method 'decodeTypeSystem'");
        target.decodeTypeSystem = Utils.castView(view, R.id.switch_player_decode_system, "field 'decodeTypeSystem'", TextView.class);
        decodeSystemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.decodeTypeSystem();
            }
        });
        // The pre-cache handler receives the clicked view, because it reads the checked state from
        // that view.
        view = Utils.findRequiredView(source, R.id.switch_player_pre_cache, "field 'switchPlayerPreCache' and method 'setupPlayePreCache'");
        target.switchPlayerPreCache = Utils.castView(view, R.id.switch_player_pre_cache, "field 'switchPlayerPreCache'", SwitchButton.class);
        preCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupPlayePreCache(v);
            }
        });
    }

    /**
     * Nulls the fragment fields first, then removes each listener. A second call throws because
     * target has already been cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        PlayerModeSettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.decodeTypeHard = null;
        target.decodeTypeSoft = null;
        target.decodeTypeSystem = null;
        target.switchPlayerPreCache = null;

        decodeHardView.setOnClickListener(null);
        decodeHardView = null;
        decodeSoftView.setOnClickListener(null);
        decodeSoftView = null;
        decodeSystemView.setOnClickListener(null);
        decodeSystemView = null;
        preCacheView.setOnClickListener(null);
        preCacheView = null;
    }
}
