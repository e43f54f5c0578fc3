/*
 * Edits the signed-in user's profile (nickname, summary, an id field, gender, birthday and avatar)
 * and uploads all of them in one call. initViews fills the fields from the UserManager profile and
 * attaches watchers that turn on the navigation save item when a field differs from the stored
 * value. The gender dialog, the date picker and the image results can also turn it on. Avatar
 * changes run as a chain of activity results: a camera capture (code 1) or a gallery pick (code 2)
 * feeds a crop screen (code 3), and the cropped file is decoded for preview and later sent by
 * path. onClick builds the upload; on success it refreshes the cached profile, may post an
 * InfoChangeEvent and closes the activity after a delay.
 */
package video.perfection.com.minemodule.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URI;
import java.util.Calendar;
import java.util.HashMap;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.eventindex.InfoChangeEvent;
import video.perfection.com.commonbusiness.profile.UserInfoApi;
import video.perfection.com.commonbusiness.request.callback.UserInfoCallback;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserIdentity;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.permission.PermissionCallback;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.commonbusiness.ui.DialogProvider;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.crop.CropHelper;
import video.perfection.com.minemodule.crop.ImageUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * Serves as its own save-button listener through onClick, and as the avatar dialog's listener
 * through onTakePhoto, onPickFromAlbum and onCancel.
 */
public class EditUserInfoFragment extends CommonActivityFragment implements View.OnClickListener, MineAvatarEditDialog.AvatarEditListener {
    /**
     * Argument key read by focusFromArguments. A value matching one of the three FOCUS_AT_
     * constants focuses that field. Any other value, or a missing key in a non-null bundle,
     * focuses nothing.
     */
    public static final String FOCUS_POSITION_KEY = "edit_focus_position";
    public static final String FOCUS_AT_USERNAME = "edit_focus_at_username";
    public static final String FOCUS_AT_SUMMARY = "edit_focus_at_summary";
    public static final String FOCUS_AT_KANDIAN_ID = "edit_focus_at_kandian_id";

    private static final String TAG = "EditUserInfoFragment";

    /**
     * Created in initViews only when mNavUi exists. It is always switched on and off together with
     * saveItemText.
     */
    private View saveItemView;
    private TextView saveItemText;

    @BindView(R.id.setting_user_name)
    EditText settingUserNameTxt;

    @BindView(R.id.setting_user_info)
    EditText settingUserInfoTxt;
    @BindView(R.id.setting_kandian_number)
    EditText settingKandianNumberTxt;
    @BindView(R.id.setting_kandian_account_number_tip)
    TextView settingKandianNumberCount;
    @BindView(R.id.setting_kandian_tip)
    TextView settingKandianNumberTip;

    @BindView(R.id.setting_head_icon)
    CircleImageView mUseIconImg;

    @BindView(R.id.user_gender)
    EditText mUserGenderTxt;

    @BindView(R.id.user_birthday)
    EditText mUserBirthdayTxt;

    /**
     * Profile snapshot taken once in initViews. The text watchers, the gender dialog guard and the
     * success handler all compare against it.
     */
    private KdUserInfo userInfo;
    /**
     * Loaded gender code used by the gender dialog to decide whether a pick is a change. A
     * successful save replaces it with the gender the server returns.
     */
    private String sex;
    /**
     * Loaded birthday text. The date listener compares a picked date against it, and a successful
     * save replaces it with the server value.
     */
    private String birthday;
    /**
     * Decoded crop preview, kept as a field so onDestroyView can recycle it.
     */
    private Bitmap avatarBitmap;
    private MineAvatarEditDialog avatarEditDialog;
    /**
     * File the crop screen writes to. onClick uploads its path as the avatar, so while it is null
     * an empty avatar string is sent.
     */
    private Uri cropOutputUri;
    /**
     * Camera capture target, filled lazily by getCameraImageUri. Case 3 of onActivityResult
     * ignores crop results while it is null.
     */
    private Uri cameraImageUri;

    /**
     * Writes the date as year-month-day without zero padding, adding 1 because DatePicker months
     * start at 0. For example, year 2000, month index 0 and day 9 give "2000-1-9".
     */
    private DatePickerDialog.OnDateSetListener birthdayListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (mUserBirthdayTxt != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(year).append("-").append(month + 1).append("-").append(dayOfMonth);
                mUserBirthdayTxt.setText(sb.toString());
            }
            // Turns saving on only when the new text differs from the loaded birthday. Picking the
            // same date again leaves the save state as it was instead of turning it off.
            if (null != saveItemView && (!ClipboardUtils.nullToEmpty(birthday).equals(mUserBirthdayTxt.getText().toString()))) {
                saveItemView.setEnabled(true);
                saveItemText.setEnabled(true);
            }
        }
    };

    @Override
    public int getPageDef() {
        return 12;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens. focusFromArguments and
        // restoreSoftInputMode later set the whole soft input mode again, which replaces this
        // value.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        // If this profile or its basic part is null, the fields stay empty and every text watcher
        // reports no change.
        userInfo = UserManager.getInstance().getUserInfo();
        if (null != mNavUi) {
            mNavUi.setTitle(R.string.setting_edit_profile);
            // The fragment is passed as the click listener, so tapping this item runs onClick
            // below, which performs the save. The item starts disabled until an edit is detected.
            saveItemView = mNavUi.addMoreItem(getContext(), R.layout.common_nav_more_txt_item, this);
            saveItemText = (TextView) saveItemView.findViewById(R.id.nav_item_more_txt);
            saveItemText.setText(R.string.setting_save);
            saveItemText.setVisibility(View.VISIBLE);
            saveItemText.setEnabled(false);
            saveItemView.setEnabled(false);
        }
        // 获取用户基本信息
        UserBasic userBasic = null;
        UserIdentity userIdentity = null;
        if (null != userInfo) {
            userBasic = userInfo.getUserBasic();
            userIdentity = userInfo.getUserIdentity();
        }

        if (null != userBasic) {
            settingUserNameTxt.setText(ClipboardUtils.nullToEmpty(userBasic.getUserName())); // 显示用户名
            settingUserInfoTxt.setText(ClipboardUtils.nullToEmpty(userBasic.getSummary()));   // 显示签名

            if (null != userIdentity) {
                // 显示看点id
                String idName = ClipboardUtils.nullToEmpty(userIdentity.getIdName());
                settingKandianNumberTxt.setText(idName);
                // The id field is editable only when CommonTextUtils.isModifiableId accepts the
                // current id. When it is disabled, onClick never sends an id.
                if (CommonTextUtils.isModifiableId(idName)) {
                    enableKandianNumberInput();
                } else {
                    disableKandianNumberInput();
                }
            }

            // 显示性别信息
            sex = userBasic.getSex();
            // Only the codes "1" and "2" are shown. Any other code leaves the gender field blank,
            // and onClick then uploads a null gender.
            if (!TextUtils.isEmpty(sex) && (sex.equals("1") || sex.equals("2"))) {
                mUserGenderTxt.setText(getString(sex.equals("1") ? R.string.mine_sex_boy : R.string.mine_sex_girl));
            }
            // 显示生日信息
            birthday = userBasic.getBirthday();
            if (!TextUtils.isEmpty(birthday)) {
                mUserBirthdayTxt.setText(birthday);
            }
            // 显示头像
            String userIconUrl = NetworkUtils.isNetworkAvailable(getContext()) ? userBasic.getUserIcon() : UserManager.getInstance().getLocalProfile();
            ImageLoader.loadImage(getContext(), userIconUrl, mUseIconImg,
                    ImageOptions.avatarOptions());
        }

        //昵称
        settingUserNameTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name comparison uses the raw stored name, not nullToEmpty. So a null stored
                // name against an empty field counts as a change, which is not true for the
                // summary and id watchers.
                boolean isChange;
                if (userInfo == null || userInfo.getUserBasic() == null) {
                    isChange = false;
                } else {
                    if (!TextUtils.equals(userInfo.getUserBasic().getUserName(), s.toString())) {
                        isChange = true;
                    } else {
                        isChange = false;
                    }
                }
                // Sets the save state from this field alone, replacing whatever an earlier edit of
                // another field or the avatar had set.
                saveItemView.setEnabled(isChange);
                saveItemText.setEnabled(isChange);
            }
        });

        settingUserNameTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Reports a statistics event when the finger lifts. Returning false lets the
                    // EditText still handle the touch, so focus and the cursor behave normally.
                    StatisticsManager.reportEvent("user_edit_click_nickname");
                }
                return false;
            }
        });
        //签名
        settingUserInfoTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isChange;
                if (userInfo == null || userInfo.getUserBasic() == null) {
                    isChange = false;
                } else {
                    // The stored summary goes through nullToEmpty, so a null summary and an empty
                    // field count as equal.
                    if (!TextUtils.equals(ClipboardUtils.nullToEmpty(userInfo.getUserBasic().getSummary()), s.toString())) {
                        isChange = true;
                    } else {
                        isChange = false;
                    }
                }
                saveItemView.setEnabled(isChange);
                saveItemText.setEnabled(isChange);
            }
        });

        settingUserInfoTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Same pattern as the nickname: report on finger lift, and do not consume the
                    // touch.
                    StatisticsManager.reportEvent("user_edit_click_summary");
                }
                return false;
            }
        });
        settingKandianNumberTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 长度
                if (TextUtils.isEmpty(s.toString())) {
                    // An empty field clears the counter. Otherwise the formatted count string
                    // receives the text length, so "abc123" fills it with 6.
                    settingKandianNumberCount.setText("");
                } else {
                    settingKandianNumberCount.setText(getString(R.string.setting_kandian_account_number_count, s.toString().length()));
                }

                boolean isChange;
                if (userInfo == null || userInfo.getUserIdentity() == null) {
                    isChange = false;
                } else {
                    // A null stored id is treated as empty, so clearing the field back to nothing
                    // when no id exists does not turn saving on.
                    if (!TextUtils.equals(ClipboardUtils.nullToEmpty(userInfo.getUserIdentity().getIdName()), s.toString())) {
                        isChange = true;
                    } else {
                        isChange = false;
                    }
                }
                saveItemView.setEnabled(isChange);
                saveItemText.setEnabled(isChange);
            }
        });

        // 根据跳转来源设置不同的焦点
        focusFromArguments(getArguments());
    }

    /**
     * Changes focus inside posted runnables, so they run after the views are laid out. With a
     * matching key, the chosen field gets focus, the cursor moves to its end and the keyboard is
     * forced visible. With a null bundle, the root view takes focus and the keyboard is forced
     * hidden.
     */
    private void focusFromArguments(Bundle arguments) {
        if (null != arguments) {
            String reportPoint = arguments.getString(FOCUS_POSITION_KEY, null);
            if (FOCUS_AT_USERNAME.equals(reportPoint)) {
                // 给昵称设置焦点
                settingUserNameTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != settingUserNameTxt) {
                            // Makes the field focusable before requestFocus, because requestFocus
                            // does nothing on a view that cannot take focus.
                            settingUserNameTxt.setFocusableInTouchMode(true);
                            settingUserNameTxt.setFocusable(true);
                            settingUserNameTxt.requestFocus();
                            if (settingUserNameTxt.getText() != null)
                                settingUserNameTxt.setSelection(settingUserNameTxt.getText().toString().length());
                            // 给焦点看活动Acitivty的寄予显示键盘的权利
                            if (null != getActivity() && null != getActivity().getWindow()) {
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }
                    }
                });
            } else if (FOCUS_AT_SUMMARY.equals(reportPoint)) {
                // 给简介设置焦点
                settingUserInfoTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same steps as for the nickname: focusable, focused, cursor at the end,
                        // then keyboard shown.
                        settingUserInfoTxt.setFocusableInTouchMode(true);
                        settingUserInfoTxt.setFocusable(true);
                        settingUserInfoTxt.requestFocus();
                        settingUserInfoTxt.setSelection(settingUserInfoTxt.getText().toString().length());
                        // 给焦点看活动Acitivty的寄予显示键盘的权利
                        if (null != getActivity() && null != getActivity().getWindow()) {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
            } else if (FOCUS_AT_KANDIAN_ID.equals(reportPoint)) {
                // 给看点ID设置焦点
                if (!settingKandianNumberTxt.isEnabled()) return;
                // Reached only when initViews left the id field enabled, so a disabled id is never
                // put into edit mode.
                settingKandianNumberTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != settingKandianNumberTxt) {
                            // 设置输入框可获取焦点
                            settingKandianNumberTxt.setFocusableInTouchMode(true);
                            settingKandianNumberTxt.setFocusable(true);
                            settingKandianNumberTxt.requestFocus();
                            settingKandianNumberTxt.setSelection(settingKandianNumberTxt.getText().toString().length());
                            // 给焦点看活动Acitivty的寄予显示键盘的权利
                            if (null != getActivity() && null != getActivity().getWindow()) {
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }
                    }
                });
            }
        } else {
            // 点击屏幕其他位置可使输入框失去焦点，键盘变为隐藏状态
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    // The root takes focus so that no text field holds it, which keeps the
                    // keyboard closed when the page opens without a target.
                    if (null != mRootView) {
                        mRootView.setFocusable(true);
                        mRootView.setFocusableInTouchMode(true);
                        mRootView.requestFocus();
                    }
                    // 让焦点看活动Acitivty的键盘处于隐藏状态
                    if (null != getActivity() && null != getActivity().getWindow()) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                }
            });
        }
    }

    /**
     * Forces the keyboard hidden. It runs before saving, before the avatar dialog opens and when
     * the view is destroyed.
     */
    private void restoreSoftInputMode() {
        // 让焦点看活动Acitivty的键盘处于隐藏状态
        if (null != getActivity() && null != getActivity().getWindow()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Saves the form. A blank or whitespace-only nickname is rejected with a tip. Otherwise it
     * builds the loading dialog and uploads every field at once, not only the changed ones.
     */
    @Override
    public void onClick(View v) {
        restoreSoftInputMode();
        if (TextUtils.isEmpty(settingUserNameTxt.getText().toString().trim())) {
            Tip.makeText(getActivity(), R.string.mine_username_null_not_allowed).show();
            return;
        }

        StatisticsManager.reportEvent("isme_save");

        DialogProvider dialogProvider = DialogFactory.getDefault();
        // Both upload callbacks dismiss this dialog if it is showing. onCancel leaves it alone.
        final Dialog progressDialog = dialogProvider.createLoadingDialog(getActivity(),
                getString(R.string.tip_buffering), false);

        boolean modifyKandianNumber = false;
        // An id is sent only if the field is editable and its text differs from the stored
        // id name. Otherwise kandianId stays null.
        if (settingKandianNumberTxt.isEnabled() && UserManager.getInstance().getUserInfo() != null
                && UserManager.getInstance().getUserInfo().getUserIdentity() != null
                && !ClipboardUtils.nullToEmpty(settingKandianNumberTxt.getText().toString()).equals(ClipboardUtils.nullToEmpty(UserManager.getInstance().getUserInfo().getUserIdentity().getIdName()))) {
            // 更改了看点账号
            modifyKandianNumber = true;
        }

        String sex;
        // Maps the displayed label back to an upload code. The boy string gives "1", the girl
        // string gives "2", and anything else, including an empty field, gives null.
        if (getString(R.string.mine_sex_boy).equals(ClipboardUtils.nullToEmpty(mUserGenderTxt.getText().toString()))) {
            sex = "1";
        } else if (getString(R.string.mine_sex_girl).equals(ClipboardUtils.nullToEmpty(mUserGenderTxt.getText().toString()))) {
            sex = "2";
        } else {
            sex = null;
        }

        // Sends the local crop file path, not a URL. With no new avatar chosen, this is an empty
        // string.
        String avatarUrl = cropOutputUri == null ? "" : ClipboardUtils.nullToEmpty(cropOutputUri.getPath());
        String userName = ClipboardUtils.nullToEmpty(settingUserNameTxt.getText().toString());
        String kandianId = null;
        if (modifyKandianNumber) {
            kandianId = ClipboardUtils.nullToEmpty(settingKandianNumberTxt.getText().toString());
        }
        String userGender = sex;
        String userBirthday = ClipboardUtils.nullToEmpty(mUserBirthdayTxt.getText().toString());
        // The summary is passed through CommonTextUtils.formatText before upload. The other text
        // fields are sent only null-to-empty converted.
        String userSummary = CommonTextUtils.formatText(ClipboardUtils.nullToEmpty(settingUserInfoTxt.getText().toString()));
        final boolean isModifyKandianNumber = modifyKandianNumber;
        // The first argument is the fixed "1". onSuccess reads data by position as icon, name, id,
        // gender, birthday and summary, the same order as the debug log and updateUserProfile.
        UserInfoApi.uploadUserInfo("1", avatarUrl, userName, kandianId, userGender, userBirthday, userSummary, new UserInfoCallback() {
            @Override
            public void onSuccess(Object... data) {
                boolean isChanged = false;
                // 修改成功，更新本地头像
                if (!TextUtils.isEmpty((String) data[0])) {
                    ImageLoader.loadImage(getContext(), (String) data[0], mUseIconImg,
                            ImageOptions.avatarOptions());
                    //刷新缓存
                    if (null != cropOutputUri) {
                        UserManager.getInstance().setLocalProfile(cropOutputUri.getPath());
                    }
                    isChanged = true;
                }
                // Compares against the snapshot, not against the birthday field, and reports the
                // raw birthday text under the "age" key.
                if (null != mUserBirthdayTxt && null != userInfo && null != userInfo.getUserBasic() && !ClipboardUtils.nullToEmpty(mUserBirthdayTxt.getText().toString()).equals(userInfo.getUserBasic().getBirthday())) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("age", mUserBirthdayTxt.getText().toString());
                    StatisticsManager.reportEventMap("age", maps);
                    isChanged = true;
                }

                // Here sex is onClick's local code, which shadows the field. It goes through
                // nullToEmpty, so a null code compared with a stored "1" counts as a change and
                // reports a null gender value.
                if (!ClipboardUtils.nullToEmpty(sex).equals(userInfo.getUserBasic().getSex())) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("gender", sex);
                    StatisticsManager.reportEventMap("gender", maps);
                    isChanged = true;
                }
                if (Logger.isDebug()) {
                    Logger.error(TAG, "upload succeed userIcon : " + data[0] + "  userName : " + data[1] + " kandianId : " + data[2] + " sex : " + data[3] + " birthday : " + data[4] + " summary : " + data[5]);
                }
                if (isModifyKandianNumber) {
                    StatisticsManager.reportEvent("setting_kdid_success");
                }
                // Explicitly targets the fields, so later gender and date picks are compared with
                // what the server accepted.
                EditUserInfoFragment.this.sex = (String) data[3];
                EditUserInfoFragment.this.birthday = (String) data[4];
                //更新缓存
                UserManager.getInstance().updateUserProfile((String) data[0], (String) data[1], (String) data[2], (String) data[3], (String) data[4], (String) data[5]);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() != null)
                    Tip.makeText(getActivity(), R.string.mine_info_save_succeed_tips).show();
                // Closes the activity 1400 ms later so the success tip can be seen. If nothing
                // holds focus at this moment, the delay is never posted and the page stays open.
                if(getActivity() != null && getActivity().getCurrentFocus() != null) {
                    getActivity().getCurrentFocus().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                closeActivity();
                            }
                        }
                    }, 1400);
                }
                // Only avatar, birthday and gender changes post the event. Name, id and summary
                // edits on their own do not.
                if (isChanged) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(InfoChangeEvent.InfoChange);
                }
            }

            @Override
            public void onFailure(String message) {
                // Shows the server message, or a generic update error when the message is empty.
                // The page stays open with the user's edits intact.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() != null)
                    Tip.makeText(getActivity(), TextUtils.isEmpty(message) ? getString(R.string.mine_info_update_error) : message).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_edit_user_profile_fragment_ui;
    }


    /**
     * Hides the keyboard first so it does not stay over the avatar dialog.
     */
    @OnClick(R.id.setting_head_icon_layout)
    void onAvatarEdit() {
        StatisticsManager.reportEvent("user_edit_click_portrait");
        restoreSoftInputMode();
        showAvatarEditDialog();
    }

    /**
     * Builds the dialog once and reuses it. onDestroyView releases it only when it is still
     * showing.
     */
    private void showAvatarEditDialog() {
        if (avatarEditDialog == null) {
            avatarEditDialog = new MineAvatarEditDialog(getActivity(), this);
        }
        avatarEditDialog.show();
    }

    @Override
    public void onTakePhoto() {
        StatisticsManager.reportEvent("user_edit_click_take_photo");
        // Uses permission request code 1. Both camera and storage read must be granted before the
        // capture intent starts; a denial or a cancel shows the same failure tip.
        PermissionHelper.requestPermissions(getActivity(), getString(R.string.permission_desc), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                // Fills cameraImageUri if it is empty. The result is read from the field, not from
                // the return value.
                getCameraImageUri(getContext());
                if (cameraImageUri != null) {
                    try {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        } else {
                            String packageName = AppContext.getContext().getPackageName();
                            intentFromCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(getContext(),
                                    packageName + ".fileProvider",
                                    new File(new URI(cameraImageUri.toString())));
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        }
                        // The camera writes to cameraImageUri and returns to onActivityResult as
                        // case 1.
                        startActivityForResult(intentFromCapture, 1);
                    } catch (Exception e) {
                        // Any failure while building the URI or starting the camera is only
                        // printed, and no tip is shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied(int requestCode) {
                Tip.makeText(getActivity(), getString(R.string.permission_request_failed)).show();
            }

            @Override
            public void onCancelled(int requestCode) {
                Tip.makeText(getActivity(), getString(R.string.permission_request_failed)).show();
            }
        });
    }

    @Override
    public void onPickFromAlbum() {
        StatisticsManager.reportEvent("user_edit_click_pick_from_gallery");
        // Makes sure cameraImageUri is set, because case 3 drops crop results while it is null,
        // even though the gallery path crops a different file.
        getCameraImageUri(getContext());
        if (cameraImageUri != null) {
            // The pick returns to onActivityResult as case 2.
            CropHelper.pickImageFromGallery(getContext(), this, 2);
        }
    }

    private void closeActivity() {
        // Only the posted runnable calls this, and only after it checks that getActivity is
        // non-null.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the view goes away. Then it dismisses an open avatar dialog
        // and recycles the preview bitmap so its pixel memory is released.
        restoreSoftInputMode();
        super.onDestroyView();
        if (null != avatarEditDialog && avatarEditDialog.isShowing()) {
            avatarEditDialog.dismiss();
            avatarEditDialog = null;
        }

        if (null != avatarBitmap) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    @OnClick(R.id.user_gender)
    void onGenderEdit() {
        // Does nothing when no profile was loaded, so the gender cannot be edited without a
        // snapshot.
        if (userInfo == null || userInfo.getUserBasic() == null) return;
        final String[] sexOptions = {getString(R.string.mine_sex_boy), getString(R.string.mine_sex_girl)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CommonDialogTheme);
        builder.setItems(sexOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mUserGenderTxt != null) {
                    mUserGenderTxt.setText(sexOptions[which]);
                    dialog.dismiss();
                }
                // Index 0 maps to "1" and index 1 maps to "2", matching onClick. Choosing the
                // stored gender again leaves the save state as it was.
                if (!(which == 0 ? "1" : "2").equals(sex)) {
                    saveItemView.setEnabled(true);
                    saveItemText.setEnabled(true);
                }
            }
        });
        builder.show();
    }

    @OnClick(R.id.user_birthday)
    void onBirthdayEdit() {
        // The picker opens on today's date, not on the stored birthday.
        Calendar initDate = Calendar.getInstance();
        int year = initDate.get(Calendar.YEAR);
        int month = initDate.get(Calendar.MONTH);
        int day = initDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, birthdayListener, year, month, day);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so the current avatar and save state
        // remain.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Camera photo: creates a fresh crop output file and sends the captured image
                    // to the crop screen, whose result returns as case 3. Saving is turned on
                    // here, before cropping finishes.
                    cropOutputUri = Uri.parse(ImageUtils.createPhotoFilePath(getContext()));
                    CommonRouter.getInstance().openUriForFragment(getContext(), EditUserInfoFragment.this, cameraImageUri, cropOutputUri, 3);

                    if (!saveItemView.isEnabled()) {
                        saveItemView.setEnabled(true);
                        saveItemText.setEnabled(true);
                    }
                    break;
                case 2: {
                    // A null intent or a path that cannot be resolved comes back empty, and then
                    // nothing happens.
                    String filePath = getImagePathFromIntent(data);
                    if (!TextUtils.isEmpty(filePath)) {
                        // Ensures cameraImageUri is non-null so that case 3 accepts this crop. The
                        // gallery file itself is what gets cropped.
                        cameraImageUri = getCameraImageUri(getContext());
                        cropOutputUri = Uri.parse(ImageUtils.createPhotoFilePath(getContext()));
                        CommonRouter.getInstance().openUriForFragment(getContext(), EditUserInfoFragment.this, Uri.fromFile(new File(filePath)), cropOutputUri, 3);
                    }
                    break;
                }
                case 3:
                    // Crop finished: shows progress and decodes a thumbnail of the crop output
                    // inside an Observable composed with RxTransformers.singleSchedulers. Both the
                    // success consumer and the error consumer dismiss the progress.
                    if (cameraImageUri != null) {
                        showProgress();
                        Observable.create(new ObservableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                String cropOutput = cropOutputUri.getPath();
                                avatarBitmap = ImageUtils.decodeThumbnail(getContext(), cropOutput);
                                if (avatarBitmap == null) {
                                    // A null thumbnail becomes an error so that the error consumer
                                    // still runs and hides the progress.
                                    emitter.onError(new IllegalStateException("decode failed"));
                                    return;
                                }
                                emitter.onNext(avatarBitmap);
                            }
                        }).compose(RxTransformers.singleSchedulers()).subscribe(new Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) throws Exception {
                                dismissProgress();
                                if (mUseIconImg != null) {
                                    mUseIconImg.setImageBitmap(bitmap);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissProgress();
                            }
                        });

                        // Saving is turned on as soon as the decode starts, without waiting for
                        // the preview. The upload sends the crop path either way.
                        if (!saveItemView.isEnabled()) {
                            saveItemView.setEnabled(true);
                            saveItemText.setEnabled(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 禁用看点输入框的编辑状态
     */
    private void disableKandianNumberInput() {
        // Turns off focus and editing, clears the length counter and hides the tip, so the id
        // looks read-only.
        settingKandianNumberTxt.setFocusable(false);
        settingKandianNumberTxt.setFocusableInTouchMode(false);
        settingKandianNumberTxt.setEnabled(false);
        settingKandianNumberCount.setText("");
        settingKandianNumberTip.setVisibility(View.GONE);
    }

    /**
     * 启用看点输入框的编辑状态
     */
    private void enableKandianNumberInput() {
        settingKandianNumberTxt.setFocusable(true);
        settingKandianNumberTxt.setFocusableInTouchMode(true);
        // Requests focus during initViews. focusFromArguments may move focus elsewhere afterward.
        settingKandianNumberTxt.requestFocus();
        settingKandianNumberTxt.setEnabled(true);
        // Seeds the counter with the length of the id already shown, because the watcher only
        // updates it after an edit.
        settingKandianNumberCount.setText(getString(R.string.setting_kandian_account_number_count, settingKandianNumberTxt.getText().toString().length()));
        settingKandianNumberTip.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the avatar URI once and caches it. Later calls return the same URI, so every capture
     * reuses one target file.
     */
    private Uri getCameraImageUri(Context context) {
        if (cameraImageUri != null) {
            return cameraImageUri;
        } else {
            cameraImageUri = StoragePaths.getAvatarUri(context);
        }

        return cameraImageUri;
    }

    private String getImagePathFromIntent(Intent data) {

        // Returns null when no intent arrives. Otherwise it returns the path resolved from the
        // content URI by DeviceIds.getPathFromUri, and case 2 treats an empty result as no pick.
        if (data == null) {
            return null;
        }
        Uri imgUri = data.getData();
        String imgPath = DeviceIds.getPathFromUri(getContext(), imgUri);
        Logger.debug(TAG, "select img :" + imgPath);
        return imgPath;
    }

    /**
     * Called when the avatar dialog is cancelled. No state changes, so the current avatar and save
     * state stay as they are.
     */
    @Override
    public void onCancel() {
    }
}
