/*
 * Enumerates the login and binding entry points. Each constant carries the texts for the login
 * screen's first page and optional second page, whether the screen closes after success, and an
 * action code. The constants resolve their strings through ResourceUtils when the enum class is
 * initialized, so the texts stay fixed from then on. The action code drives ignoreFirstPage and
 * autoFetchVerfyCode, and the constructor derives hasMoreAction by comparing the second-page texts
 * with the first-page ones. Java serializes enums by name, so a constant passed as Serializable
 * comes back as the same constant.
 */
package video.perfection.com.commonbusiness.user;

import android.support.annotation.Keep;

import java.io.Serializable;

import com.kg.v1.util.ResourceUtils;

import video.perfection.com.commonbusiness.R;

/**
 * 各入口的登录/绑定策略：页面标题、提示文案及后续操作
 */

@Keep
public enum LoginStrategy implements Serializable {

    /**
     * The two-argument form gives finishExit true, action ACTION_JUST_LOGIN, nextIndex from
     * combs_str_0023 and no second page. As a result hasMoreAction is false and ignoreFirstPage is
     * false.
     */
    FOLLOW_TAB(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0006)),

    UPLOAD_TAG(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0007)),

    MSG_TAG(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0008)),

    MINE_TAB(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0009)),

    PERSENAL(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0010)),

    LIKE(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0011)),

    COMMENT(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0012)),

    /**
     * Action 3 skips the first page but does not fetch a verification code automatically.
     */
    BIND_PHONE(ResourceUtils.getString(R.string.combs_str_0016), ResourceUtils.getString(R.string.str_0013), true, 3),

    DIALY_TASK_BIND_PHONE(ResourceUtils.getString(R.string.combs_str_0016), ResourceUtils.getString(R.string.str_0010), true, 3),

    MINE_ADD_FRIEND(ResourceUtils.getString(R.string.combs_str_0016), ResourceUtils.getString(R.string.str_0013), true, 3),

    OTHER(ResourceUtils.getString(R.string.combs_str_0015), ResourceUtils.getString(R.string.str_0013)),

    //解除绑定
    UNBIND_THIRD_OR_PHINE(ResourceUtils.getString(R.string.str_0017), ResourceUtils.getString(R.string.combs_str_0014), true, 2),

    /**
     * This is the only constant with explicit second-page texts. needReset is true if the
     * combs_str_0021 text differs from combs_str_0019, or if combs_str_0020 differs from
     * combs_str_0018.
     */
    REBIND(ResourceUtils.getString(R.string.combs_str_0018), ResourceUtils.getString(R.string.combs_str_0019),
            ResourceUtils.getString(R.string.combs_str_0020), ResourceUtils.getString(R.string.combs_str_0021), ResourceUtils.getString(R.string.combs_str_0022), ResourceUtils.getString(R.string.combs_str_0023), true, 4);

    /**
     * These codes are stored in titleType. For example, UNBIND_THIRD_OR_PHINE uses 2, so both
     * checks below return true. Any code not listed here behaves like ACTION_JUST_LOGIN.
     */
    public static final int ACTION_JUST_LOGIN = 1;
    public static final int ACTION_UNBIND = 2;
    public static final int ACTION_BIND_PHONE = 3;
    public static final int ACTION_REBIND_PHONE = 4;

    private CharSequence firstPageTitle;//第一页标题
    private CharSequence firstPageTip;//第一页提示
    private boolean finishExit = false;//成功之后是否退出
    /**
     * Despite its name, this holds the action code passed to the constructor.
     */
    private int titleType;
    private CharSequence nextIndex;//下一步操作的提示
    private CharSequence secondPageNextIndex;
    private CharSequence secondPageTip;
    private CharSequence secondPageTitle;
    private boolean needReset = false;//第二页与第一页不同时为true，表示还有后续操作

    public CharSequence getFirstPageTitle() {
        return firstPageTitle;
    }

    /**
     * Returns true for the unbind, bind-phone and rebind codes. Only ACTION_JUST_LOGIN, or an
     * unlisted code, keeps the first page.
     */
    public boolean ignoreFirstPage() {
        switch (titleType) {
            case ACTION_UNBIND:
            case ACTION_BIND_PHONE:
            case ACTION_REBIND_PHONE:
                return true;
        }
        return false;
    }

    /**
     * This is a subset of ignoreFirstPage and is true only for ACTION_UNBIND and
     * ACTION_REBIND_PHONE. BIND_PHONE, DIALY_TASK_BIND_PHONE and MINE_ADD_FRIEND therefore return
     * false.
     */
    public boolean autoFetchVerfyCode() {
        if (!ignoreFirstPage()) return false;
        switch (titleType) {
            case ACTION_UNBIND:
            case ACTION_REBIND_PHONE:
                return true;
        }
        return false;
    }


    LoginStrategy(CharSequence firstPageTitle, CharSequence firstPageTip, CharSequence secondPageTitle,
                  CharSequence secondPageTip, CharSequence nextIndex, CharSequence secondPageNextIndex, boolean finishExit, int action) {
        this.firstPageTip = firstPageTip;
        this.finishExit = finishExit;
        this.firstPageTitle = firstPageTitle;
        this.secondPageTip = secondPageTip;
        this.secondPageTitle = secondPageTitle;
        this.titleType = action;
        this.nextIndex = nextIndex;
        this.secondPageNextIndex = secondPageNextIndex;
        // The shorter constructors pass null for both second-page texts, so needReset stays false
        // for every constant except one whose second-page text is present and unequal to its
        // first-page counterpart.
        if ((this.secondPageTip != null && !this.secondPageTip.equals(this.firstPageTip)) || (this.secondPageTitle != null && !this.secondPageTitle.equals(this.firstPageTitle)))
            needReset = true;
    }

    LoginStrategy(CharSequence firstPageTitle, CharSequence firstPageTip,
                  boolean finishLoginPageOnSuccess, int action) {
        // nextIndex defaults to the combs_str_0023 string.
        this(firstPageTitle, firstPageTip, ResourceUtils.getString(R.string.combs_str_0023), finishLoginPageOnSuccess, action);
    }

    LoginStrategy(CharSequence firstPageTitle, CharSequence firstPageTip, CharSequence nextIndex, boolean finishLoginPageOnSuccess, int action) {
        this(firstPageTitle, firstPageTip, null, null, nextIndex, null, finishLoginPageOnSuccess, action);
    }

    LoginStrategy(CharSequence firstPageTitle, CharSequence firstPageTip) {
        this(firstPageTitle, firstPageTip, true, ACTION_JUST_LOGIN);
    }

    public CharSequence getFirstPageTip() {
        return firstPageTip;
    }

    public boolean isFinishExit() {
        return finishExit;
    }

    public CharSequence getSecondPageTip() {
        return secondPageTip;
    }

    public CharSequence getSecondPageTitle() {
        return secondPageTitle;
    }

    public boolean hasMoreAction() {
        return needReset;
    }

    public CharSequence getNextIndex() {
        return nextIndex;
    }

    public CharSequence getSecondPageNextIndex() {
        return secondPageNextIndex;
    }
}
