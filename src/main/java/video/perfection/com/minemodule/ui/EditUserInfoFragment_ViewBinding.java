/*
 * Connects EditUserInfoFragment to its profile views. It finds the text fields, the counter and
 * tip labels, and the avatar image under the fragment's root, then stores them in the fragment's
 * fields. The gender and birthday views are both stored in fields and given click handlers, while
 * the head section gets only a click handler for editing the avatar. Every handler is debounced.
 * unbind clears the eight fields and the three listeners once, and throws if it is called again.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.minemodule.R;

public class EditUserInfoFragment_ViewBinding implements Unbinder {
  private EditUserInfoFragment target;

  /**
   * This is kept only so that unbind can remove the listener; it is the same view that
   * mUserGenderTxt holds.
   */
  private View genderView;

  private View birthdayView;

  private View avatarView;

  @UiThread
  public EditUserInfoFragment_ViewBinding(final EditUserInfoFragment target, View source) {
    this.target = target;

    View view;
    target.settingUserNameTxt = Utils.findRequiredViewAsType(source, R.id.setting_user_name_txt, "field 'settingUserNameTxt'", EditText.class);
    target.settingUserInfoTxt = Utils.findRequiredViewAsType(source, R.id.setting_user_info_txt, "field 'settingUserInfoTxt'", EditText.class);
    target.settingKandianNumberTxt = Utils.findRequiredViewAsType(source, R.id.s_kandian_number_txt, "field 'settingKandianNumberTxt'", EditText.class);
    target.settingKandianNumberCount = Utils.findRequiredViewAsType(source, R.id.s_kandian_number_count, "field 'settingKandianNumberCount'", TextView.class);
    target.settingKandianNumberTip = Utils.findRequiredViewAsType(source, R.id.s_kandian_number_tip, "field 'settingKandianNumberTip'", TextView.class);
    target.mUseIconImg = Utils.findRequiredViewAsType(source, R.id.s_user_profile_img, "field 'mUseIconImg'", CircleImageView.class);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is an EditText and throws, naming the field, if it is not.
    view = Utils.findRequiredView(source, R.id.setting_user_gender_txt, "field 'mUserGenderTxt' and method 'onGenderEdit'");
    target.mUserGenderTxt = Utils.castView(view, R.id.setting_user_gender_txt, "field 'mUserGenderTxt'", EditText.class);
    genderView = view;
    // Debouncing drops rapid repeat taps, so a double tap calls onGenderEdit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenderEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_user_birthday_txt, "field 'mUserBirthdayTxt' and method 'onBirthdayEdit'");
    // This works the same way as the gender view: one lookup, then a cast that throws, naming
    // mUserBirthdayTxt, if the view is not an EditText.
    target.mUserBirthdayTxt = Utils.castView(view, R.id.setting_user_birthday_txt, "field 'mUserBirthdayTxt'", EditText.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthdayEdit();
      }
    });
    // The head_part view is not stored in any fragment field; it only gets the avatar click
    // handler.
    view = Utils.findRequiredView(source, R.id.head_part, "method 'onAvatarEdit'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarEdit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingUserNameTxt = null;
    target.settingUserInfoTxt = null;
    target.settingKandianNumberTxt = null;
    target.settingKandianNumberCount = null;
    target.settingKandianNumberTip = null;
    target.mUseIconImg = null;
    target.mUserGenderTxt = null;
    target.mUserBirthdayTxt = null;

    // The listeners are removed from the stored views because each one holds a reference to the
    // fragment.
    genderView.setOnClickListener(null);
    genderView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
