/*
 * Gives fragments the same view plumbing as BaseRxActivity: a subscription container, a lazily
 * created presenter list and a loading dialog. isActive is derived from the fragment's attachment
 * and its host activity rather than from a destroyed flag. onDestroy dismisses the dialog,
 * disposes the subscriptions and releases the presenters before the base fragment's own destroy
 * runs.
 */
package video.perfection.com.commonbusiness.base;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.ui.DialogFactory;

/**
 * A fragment whose subscriptions and presenters are released when it is destroyed.
 */
public abstract class BaseRxFragment extends BaseFragment implements BaseView {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private List<BasePresenter> presenters;
    private Dialog progressDialog;

    @Override
    public boolean isActive() {
        Activity activity = getActivity();
        // getActivity() is null before attach and after detach, so the host is checked for null
        // before isFinishing is called.
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing();
    }

    @Override
    public String name() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean addRxDestroy(Disposable disposable) {
        return disposable != null && disposables.add(disposable);
    }

    @Override
    public void remove(Disposable disposable) {
        if (disposable != null) {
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
        // Checked before the dialog is built here, because the dialog takes getActivity() as its
        // context and that may be null.
        if (!isActive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = DialogFactory.getInstance().createLoadingDialog(getActivity(), null, true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMsg(CharSequence msg) {
        if (msg != null && isActive()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        // clear disposes everything added through addRxDestroy and leaves the container usable.
        disposables.clear();
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                presenter.release();
            }
            // Released presenters are dropped so none is released a second time.
            presenters = null;
        }
        super.onDestroy();
    }
}
