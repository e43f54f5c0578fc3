/*
 * Callbacks and queries a login screen implements: the login flow reports its start, result,
 * cancellation, errors and messages through the on-methods, and reads input validity, hints,
 * subtitle and screen state through the rest.
 */
package video.perfection.com.minemodule.login;

/**
 * What the login screen tells and answers about its state.
 */
public interface LoginContract {

    void onLoginMessage(String message);

    boolean isPhoneValid();

    String getPhoneHint();

    String getCodeHint();

    void onLoginStart();

    void onLoginResult(boolean bSucc);

    void onLoginCancel();

    void onLoginError(String message);

    String getSubtitle();

    String getAccountHint();

    boolean isKeyboardShown();

    boolean isTimerRunning();

    boolean isCodeValid();

    boolean isAgreementChecked();

    boolean isLoading();

    boolean isFromThirdParty();
}
