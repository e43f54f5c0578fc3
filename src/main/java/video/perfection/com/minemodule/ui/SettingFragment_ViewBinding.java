/*
 * Binds the settings fragment's views to its fields and click handlers, and later undoes that
 * binding. The constructor finds each view under the given source view and stores it in the
 * matching field of the target fragment. For each clickable view it installs a debounced listener
 * that calls the fragment's handler method. Views with a listener are also kept in this object's
 * own fields so unbind can detach them. unbind may run only once: it nulls the target's fields,
 * removes every listener, and throws if called again.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; it is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private SettingFragment target;

  /**
   * Each View field below holds a clicked view only so that unbind can remove its listener. Six of
   * them (account manage, user info edit, address, protocol, privacy, contact) have no matching
   * field on the fragment.
   */
  private View clearItemView;

  private View versionView;

  private View logoutView;

  private View uuidResetView;

  private View uuidRevertView;

  private View engineermodeView;

  private View accountManageView;

  private View userInfoEditView;

  private View myAddressView;

  private View protocolView;

  private View privacyView;

  private View contactView;

  /**
   * Must run on the UI thread. source is the root searched for every ID, and every lookup is
   * required, so a layout missing any of these IDs fails with an exception whose message includes
   * the quoted description string.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves as both the fragment field and the click target, so the same view is
    // reused for both roles.
    view = Utils.findRequiredView(source, R.id.setting_clear_item_ly, "field 'mClearItemLy' and method 'onClickClear'");
    target.mClearItemLy = view;
    clearItemView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a quick double tap does not call onClickClear twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClear();
      }
    });
    target.mClearSizeTxt = Utils.findRequiredViewAsType(source, R.id.setting_clear_item_txt, "field 'mClearSizeTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_version_info_txt, "field 'mVersionTxt' and method 'setupEngineerModeItem'");
    // Here the lookup and the cast are separate steps because the untyped view is also needed for
    // the listener. castView fails with the description if the view is not a TextView.
    target.mVersionTxt = Utils.castView(view, R.id.setting_version_info_txt, "field 'mVersionTxt'", TextView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setupEngineerModeItem();
      }
    });
    target.mCopyrightTxt = Utils.findRequiredViewAsType(source, R.id.setting_copyright_info_txt, "field 'mCopyrightTxt'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.setting_clear_loading_pb, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'mLogoutTxt' and method 'onClickLogout'");
    target.mLogoutTxt = Utils.castView(view, R.id.setting_logout, "field 'mLogoutTxt'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogout();
      }
    });
    target.mUUIDTxt = Utils.findRequiredViewAsType(source, R.id.setting_uuid_txt, "field 'mUUIDTxt'", TextView.class);
    target.mUUIDTxtLine = Utils.findRequiredView(source, R.id.setting_uuid_txt_line, "field 'mUUIDTxtLine'");
    target.mUUIDResetLayout = Utils.findRequiredViewAsType(source, R.id.setting_uuid_ll, "field 'mUUIDResetLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.setting_uuid_reset, "field 'mUUIDRestTxt' and method 'resetUUID'");
    target.mUUIDRestTxt = Utils.castView(view, R.id.setting_uuid_reset, "field 'mUUIDRestTxt'", TextView.class);
    uuidResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetUUID();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_uuid_revert, "field 'mUUIDRevertTxt' and method 'revertUUID'");
    target.mUUIDRevertTxt = Utils.castView(view, R.id.setting_uuid_revert, "field 'mUUIDRevertTxt'", TextView.class);
    uuidRevertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.revertUUID();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_engineermode_item, "field 'mEngineermodeItem' and method 'enterEngineermode'");
    target.mEngineermodeItem = view;
    engineermodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterEngineermode();
      }
    });
    target.ivBindPhone = Utils.findRequiredViewAsType(source, R.id.iv_bind_phone, "field 'ivBindPhone'", ImageView.class);
    target.ivBindFacebook = Utils.findRequiredViewAsType(source, R.id.iv_bind_facebook, "field 'ivBindFacebook'", ImageView.class);
    target.ivBindGoogle = Utils.findRequiredViewAsType(source, R.id.iv_bind_google, "field 'ivBindGoogle'", ImageView.class);
    target.ivBindLine = Utils.findRequiredViewAsType(source, R.id.iv_bind_line, "field 'ivBindLine'", ImageView.class);
    target.ivBindTalk = Utils.findRequiredViewAsType(source, R.id.iv_bind_talk, "field 'ivBindTalk'", ImageView.class);
    // Only a click handler is bound here. The fragment has no field for this view, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.account_manage_ly, "method 'clickAccountManage'");
    accountManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAccountManage();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_userinfo_edit, "method 'editUserInfo'");
    userInfoEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_my_address, "method 'clickMyAddress'");
    myAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMyAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_protocol_item_txt, "method 'onClickProtocol'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy_item_txt, "method 'onPVClickProtocol'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPVClickProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_contact_item_txt, "method 'contactUSClickProtocol'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contactUSClickProtocol();
      }
    });
  }

  /**
   * Takes target into a local and clears the field before anything else, so a repeat call hits the
   * null check and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer holds references to the bound views.
    target.mClearItemLy = null;
    target.mClearSizeTxt = null;
    target.mVersionTxt = null;
    target.mCopyrightTxt = null;
    target.mProgressBar = null;
    target.mLogoutTxt = null;
    target.mUUIDTxt = null;
    target.mUUIDTxtLine = null;
    target.mUUIDResetLayout = null;
    target.mUUIDRestTxt = null;
    target.mUUIDRevertTxt = null;
    target.mEngineermodeItem = null;
    target.ivBindPhone = null;
    target.ivBindFacebook = null;
    target.ivBindGoogle = null;
    target.ivBindLine = null;
    target.ivBindTalk = null;

    // Each listener is removed before its view reference is dropped. The anonymous listeners
    // capture target, so a listener left attached would keep the fragment reachable from its view.
    clearItemView.setOnClickListener(null);
    clearItemView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    uuidResetView.setOnClickListener(null);
    uuidResetView = null;
    uuidRevertView.setOnClickListener(null);
    uuidRevertView = null;
    engineermodeView.setOnClickListener(null);
    engineermodeView = null;
    accountManageView.setOnClickListener(null);
    accountManageView = null;
    userInfoEditView.setOnClickListener(null);
    userInfoEditView = null;
    myAddressView.setOnClickListener(null);
    myAddressView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    contactView.setOnClickListener(null);
    contactView = null;
  }
}
