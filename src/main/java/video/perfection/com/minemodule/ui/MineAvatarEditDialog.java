/*
 * Shows a bottom-anchored dialog with three actions for changing an avatar: take a photo, pick
 * from the album, or cancel. Both photo actions first request storage write permission through
 * PermissionHelper, each with its own request code. Only a grant calls the listener and dismisses
 * the dialog; denial or cancellation shows a failure tip and leaves the dialog open. The
 * constructor configures the window before inflating content, because Android requires
 * requestFeature to come before content is set.
 */
package video.perfection.com.minemodule.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.permission.PermissionCallback;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;

public class MineAvatarEditDialog extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * These codes tell PermissionHelper which request a callback answers: 1 for the camera action
     * and 2 for the album action.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_ALBUM = 2;
    public static final int REQUEST_CODE_THIRD = 3;
    Unbinder unbinder;
    AvatarEditListener listener;

    public MineAvatarEditDialog(Activity activity, AvatarEditListener l) {
        super(activity);
        setOwnerActivity(activity);
        listener = l;
        setupWindow();
        inflateContent();
        // Called after the content is set, so the dialog spans the full width and wraps its
        // height; with the bottom gravity it sits at the screen's bottom edge.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.WRAP_CONTENT);
    }

    private void setupWindow() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
    }

    private void inflateContent() {
        View view = View.inflate(getContext(), R.layout.mine_avatar_edit_dialog, null);
        // Binding attaches the @OnClick methods below to views in the inflated layout; the
        // returned Unbinder is kept so onDismiss can release it.
        unbinder = ButterKnife.bind(this, view);
        setContentView(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check makes this a no-op if binding never produced an Unbinder.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R2.id.take_new_avatar)
    public void takePhoto() {
        PermissionHelper.requestPermissions(getOwnerActivity(), getContext().getString(R
                .string.permission_desc), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_TAKE_PHOTO, new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        // The listener may be null; the dialog is dismissed after a grant either
                        // way.
                        if (listener != null) {
                            listener.onTakePhoto();
                        }
                        dismiss();
                    }

                    @Override
                    public void onDenied(int requestCode) {
                        // The dialog stays open after a denial, so the user can retry or cancel.
                        Tip.makeText(getOwnerActivity(), getContext().getString(R.string.permission_request_failed)).show();
                    }

                    @Override
                    public void onCancelled(int requestCode) {
                        Tip.makeText(getOwnerActivity(), getContext().getString(R.string.permission_request_failed)).show();
                    }
                });
    }

    @OnClick(R2.id.pick_avatar_from_album)
    public void pickAvatarFromAbum() {
        PermissionHelper.requestPermissions(getOwnerActivity(), getContext().getString(R
                .string.permission_desc), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PICK_ALBUM, new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        if (listener != null) {
                            listener.onPickFromAlbum();
                        }
                        dismiss();
                    }

                    @Override
                    public void onDenied(int requestCode) {
                        Tip.makeText(getOwnerActivity(), getContext().getString(R.string.permission_request_failed)).show();
                    }

                    @Override
                    public void onCancelled(int requestCode) {
                        Tip.makeText(getOwnerActivity(), getContext().getString(R.string.permission_request_failed)).show();
                    }
                });
    }

    @OnClick(R2.id.cancel_avatar_edit)
    public void cancelAvatarEdit() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    public interface AvatarEditListener {
        void onTakePhoto();

        void onPickFromAlbum();

        void onCancel();
    }
}
