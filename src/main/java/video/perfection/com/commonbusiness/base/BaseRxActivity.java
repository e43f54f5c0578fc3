/*
 * Gives the app's activities a shared lifecycle. onCreate may make the status bar transparent. It
 * registers with EventBus only when the page class, or a superclass below this one, declares a
 * @Subscribe method. onDestroy undoes this: it marks the page destroyed so isActive turns false,
 * unregisters, dismisses the loading dialog, disposes every subscription added through
 * addRxDestroy and releases each presenter given to addPresenter. showProgress and showMsg check
 * isActive, so calls that arrive after the page has started finishing show nothing.
 */
package video.perfection.com.commonbusiness.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import yixia.a.network.NetworkTypes;

/**
 * Base of the app's activities: subscriptions and presenters released on destroy, a loading
 * dialog, messages, and the page id used by statistics.
 */
public abstract class BaseRxActivity extends FragmentActivity implements BaseView {

    /**
     * Taken from the runtime class, so each subclass reports its own simple name through name()
     * without overriding it.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * onDestroy calls clear, which disposes every held subscription while the container itself
     * stays usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created by the first addPresenter call and set back to null once the presenters are released
     * in onDestroy.
     */
    private List<BasePresenter> presenters;
    /**
     * Built on the first showProgress call and reused by later calls.
     */
    private Dialog progressDialog;
    /**
     * Set at the start of onDestroy, because isFinishing stays false when the system destroys the
     * activity without finishing it, for example on a configuration change.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the transparent colour to apply.
        if (isImmersiveEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // EventBus throws when an object registers twice, so registration is checked first.
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Whether this page declares @Subscribe handlers (EventBus refuses to register a class without).
     */
    private boolean hasSubscribers() {
        // Walks from the runtime class up to, but not including, BaseRxActivity. For Page extends
        // SwipeActivity extends BaseRxActivity, it scans Page and then SwipeActivity, and stops.
        // getDeclaredMethods also returns private handlers.
        for (Class<?> c = getClass(); c != null && c != BaseRxActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The page id reported with statistics and handed to presenters.
     */
    protected int getPageDef() {
        // Pages that do not override this report 0.
        return 0;
    }

    /**
     * A transparent status bar; pages that draw their own bar turn it off.
     */
    public boolean isImmersiveEnabled() {
        return true;
    }

    public void onLanguageChanged() {
    }

    public void onNetworkChanged(NetworkTypes.NetworkType type) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isActive() {
        return !destroyed && !isFinishing();
    }

    @Override
    public String name() {
        return tag;
    }

    @Override
    public boolean addRxDestroy(Disposable disposable) {
        // A null subscription is rejected with false; otherwise the result is
        // CompositeDisposable's own answer.
        return disposable != null && disposables.add(disposable);
    }

    @Override
    public void remove(Disposable disposable) {
        if (disposable != null) {
            // CompositeDisposable.remove also disposes the subscription; it does not only stop
            // tracking it.
            disposables.remove(disposable);
        }
    }

    protected void addPresenter(BasePresenter presenter) {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        presenters.add(presenter);
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = DialogFactory.getInstance().createLoadingDialog(this, null, true);
        }
        // Skipped while the activity is finishing or destroyed, so no window is attached to a
        // dying activity.
        if (!progressDialog.isShowing() && isActive()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        // Does nothing when the dialog was never built or is already hidden, so onDestroy can call
        // it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMsg(CharSequence msg) {
        if (msg != null && isActive()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void setSoftInputVisible(EditText editText, boolean visible) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || editText == null) {
            return;
        }
        if (visible) {
            // Focus comes first because the input method only shows for the focused view; hiding
            // needs just the view's window token.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super lets the fragments handle the result first; the result then also goes to
        // PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Set first so that anything running during teardown already sees isActive as false.
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The dialog is dismissed before the activity goes away, so its window does not outlive
        // it.
        dismissProgress();
        disposables.clear();
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                presenter.release();
            }
            // Dropping the list after release means no presenter is released twice.
            presenters = null;
        }
        super.onDestroy();
    }
}
