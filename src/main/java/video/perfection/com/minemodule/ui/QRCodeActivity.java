/*
 * Scans QR codes with the camera. onCreate wires up the scanner, the nav bar and the flashlight
 * button, and starts spotting. onResume either offers a dialog that leads to the settings screen
 * when camera access is missing, or restarts the camera. onPause turns off the flashlight and the
 * camera. A decoded result starting with http opens in a fullscreen web view; any other text is
 * shown as a tip.
 */
package video.perfection.com.minemodule.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.smart.video.webview.PvWebViewActivity;

import lab.com.commonview.CommonViewUtils;
import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.permission.PermissionCallback;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.commonbusiness.task.SettingsHelper;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.mvp.LoadContract;
import video.perfection.com.minemodule.mvp.LoadPresenterImpl;
import video.yixia.tv.lab.system.ConfigValues;

public class QRCodeActivity extends BaseRxActivity implements View.OnClickListener, QRCodeView.Delegate, SimpleCommNavUi.OnBackPressedListener, LoadContract.LoadView {

    private static final String TAG = "QRCodeActivity";
    /**
     * The request code passed to the camera permission dialog.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0x01;

    private ZXingView scannerView;
    private AppCompatImageView flashLightView;
    private SimpleCommNavUi navUi;

    /**
     * Toggled by the flashlight button and reset to false in onPause, so the torch and its icon
     * are off whenever the screen returns.
     */
    private Boolean flashOn = false;
    private LoadPresenterImpl presenter;

    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is this activity itself. onResume casts it back to QRCodeActivity to set the
        // scanner delegate.
        context = this;

        ConfigValues.apply(this, true);
        setContentView(R.layout.activity_qr_code_layout);

        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        flashLightView = (AppCompatImageView) findViewById(R.id.flashLightIv);
        scannerView = (ZXingView) findViewById(R.id.zxingview);

        flashLightView.setOnClickListener(this);
        scannerView.setDelegate(this);
        // Decoding starts right away. onResume restarts the camera and spotting each time the
        // activity becomes visible again.
        scannerView.startSpotAndShowRect();

        navUi.setTitle(R.string.str_qr_code_title);
        navUi.setTitleColor(getResources().getColor(R.color.white), 0);
        navUi.setBackImg(R.mipmap.common_arrow_black_left_white);
        navUi.setOnBackPressedListener(this);
        navUi.setBackgroundVisiable(View.GONE);
        navUi.refreshUi();

        // The presenter receives the page id from getPageDef, here 0, as a string, and is
        // registered with the base activity.
        presenter = new LoadPresenterImpl(this, this, String.valueOf(getPageDef()));
        addPresenter(presenter);
        CommonViewUtils.setStatusBarColor(ContextCompat.getColor(this, R.color.pv_transparent), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume. After the user returns from the settings screen with
        // access granted, the else branch starts the camera.
        if (!PermissionHelper.hasCameraPermission(getContext())) {
            PermissionHelper.showConfirmDialog((Activity) getContext(), getString(R.string.str_enable_camera_access),
                    "Settings", "Cancel", REQUEST_CAMERA_PERMISSION, new PermissionCallback() {
                @Override
                public void onGranted(int requestCode) {
                    try {
                        SettingsHelper.openAppSettings((Activity) getContext(), -1);
                    } catch (Exception e) {
                        SettingsHelper.openSystemSettings((Activity) getContext());
                    }
                }

                @Override
                public void onDenied(int requestCode) {

                }

                @Override
                public void onCancelled(int requestCode) {
                    onScanQRCodeOpenCameraError();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            });
        } else {
            // The delegate is set again before the camera and spotting restart, since onPause
            // stopped the camera.
            scannerView.setDelegate((QRCodeActivity) context);
            scannerView.startCamera();
            scannerView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onPause() {
        // The flash state, icon and torch are reset before the camera stops, so the button shows
        // off when the screen comes back.
        flashOn = false;
        flashLightView.setImageResource(R.mipmap.ic_light_close);
        scannerView.closeFlashlight();
        scannerView.stopCamera();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scannerView.closeFlashlight();
        scannerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flashLightIv) {
            // Flips the state, then makes the torch and icon match it. For example, off to on
            // opens the flashlight and shows ic_light_open.
            flashOn = !flashOn;
            if (flashOn) {
                scannerView.openFlashlight();
                flashLightView.setImageResource(R.mipmap.ic_light_open);
            } else {
                scannerView.closeFlashlight();
                flashLightView.setImageResource(R.mipmap.ic_light_close);
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Any result starting with http, including https, is opened as a page, and everything else
        // is shown as a tip. result must not be null, because startsWith is called on it.
        if (result.startsWith("http")) {
            PvWebViewActivity.startWithFullScreen(this, result, false);
        } else {
            Tip.makeText(this, result).show();
        }
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Tip.makeText((Activity) getContext(), getString(R.string.user_add_camera_permissions_tip))
                .show();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean result) {
    }
}
