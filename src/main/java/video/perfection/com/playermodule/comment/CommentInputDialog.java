/*
 * Bottom-anchored dialog for typing a comment or reply and handing it to a CommentInputListener.
 * The host sets the listener and reply target, then calls show(). show() attaches the text watcher
 * that caps length and line count and toggles the send button. Dismissal detaches the watcher and
 * reports whether a send got past the checks. An accepted onSubmit keeps send disabled through
 * sendInProgress until the host calls enableSend() or resetInput(). With dismissOnSend set, a send
 * or cancel click that passes the checks clears the input and closes the dialog.
 */
package video.perfection.com.playermodule.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.InteractionStatistics;

import lab.com.commonview.tip.Tip;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.util.CommentLimitChecker;

public class CommentInputDialog extends Dialog implements
        DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
        View.OnClickListener {

    private final int maxLength = 600;//限制输入的字的个数
    private final int maxLines = 15;//限制输入的行数

    private ImageView sendButton;
    private EditText inputField;
    private View sendContainer;

    /**
     * Added in show() and removed in onDismiss(), so it is registered once per showing.
     */
    private CommentTextWatcher textWatcher;
    private CommentInputListener listener;
    /**
     * Set by setReplyTarget; the value 1 turns on the minimum-length and rate-limit checks in
     * onClick.
     */
    private int replyType;
    /**
     * Set when a non-empty send click gets past the checks, reported through onDismissed, then
     * cleared on dismissal.
     */
    private boolean sent = false;
    private boolean dismissOnSend = false;
    /**
     * True from an accepted onSubmit until enableSend() or resetInput(); while set, typing cannot
     * re-enable send.
     */
    private boolean sendInProgress = false;
    /**
     * Chooses which default hint setReplyTarget and resetInput show when no user name is given.
     */
    private boolean useAltHint = false;
    private boolean showSoftInput = false;

    public CommentInputDialog(Activity activity, boolean dismissOnSend) {
        super(activity);

        this.dismissOnSend = dismissOnSend;
        // Any exception is printed and swallowed; views not yet assigned when it happens stay
        // null.
        try {
            setOwnerActivity(activity);
            // Window features must be requested before setContentView below, or Android throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.player_module_half_black_color);

            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            View view = LayoutInflater.from(activity).inflate(R.layout.player_module_input_comment_dialog_new, null);

            inputField = (EditText) view.findViewById(R.id.common_dialog_inputEt);
            textWatcher = new CommentTextWatcher();

            sendContainer = view.findViewById(R.id.comment_send_linear);
            sendButton = (ImageView) view.findViewById(R.id.comment_send_btn);
            sendButton.setOnClickListener(this);
            sendContainer.setOnClickListener(this);
            // Send starts disabled; the text watcher enables it once non-blank text is typed.
            sendButton.setEnabled(false);

            setContentView(view);
            // Set after setContentView so the dialog spans the full width while its height follows
            // the content.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setOnDismissListener(this);
            setOnKeyListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.comment_send_btn || view.getId() == R.id.comment_send_linear) {
            // Without a usable network the click is ignored entirely, so the dialog stays open
            // even with dismissOnSend.
            if (!PlaybackHelper.canPlayWithoutNetwork()){
                return;
            }
            String content = inputField.getText().toString();
            // For reply type 1, non-empty text under 3 characters is rejected, e.g. "ok" (length
            // 2) shows a tip and returns before any dismissal; empty text falls through to the
            // empty check below.
            if (replyType == 1 && content.length() < 3 && !TextUtils.isEmpty(content)) {
                Tip.makeText(getOwnerActivity(), R.string.kg_comment_content_length_exceed_limit_letters).show();
                return;
            }
            // Rate limit keyed by the clicked view's id; when limited, a wait tip is shown and the
            // dialog stays open.
            if (replyType == 1 && CommentLimitChecker.isLimited(view.getId())) {
                Tip.makeText(getOwnerActivity(), R.string.kg_comment_content_wait_comment).show();
                return;
            }
            // Only an empty string stops here, silently and without dismissal; whitespace-only
            // text passes on.
            if(TextUtils.isEmpty(content)) return;
            InteractionStatistics.getInstance().markCommented();

            // Send is locked only if the listener accepts the text; a false return or no listener
            // leaves the button as it was, yet sent is still set below.
            if (listener != null && listener.onSubmit(content, replyType)){
                sendButton.setEnabled(false);
                sendInProgress = true;
            }
            if (dismissOnSend) {
                resetInput();
            }
            sent = true;
        } else if (view.getId() == R.id.player_module_comment_dialog_cancel) {
            resetInput();
        }

        // Also runs after the cancel branch, but never after the early returns above.
        if (dismissOnSend) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the input's window token is still attached, before the
        // dialog window goes away.
        toggleSoftInput(inputField, false);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports whether a send got past the checks during this showing, whether or not onSubmit
        // accepted it.
        if (listener != null) {
            listener.onDismissed(sent);
        }
        if (inputField != null) {
            inputField.removeTextChangedListener(textWatcher);
        }
        sent = false;
    }

    private void toggleSoftInput(EditText editText, boolean open) {

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (open) {
            // Forces the keyboard open and focuses the dialog's own input field, whichever
            // EditText is passed.
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            inputField.requestFocus();
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void show() {
        // onShowing() is an overridable hook run before the window appears.
        onShowing();
        super.show();
        // Added only after the window is shown; onDismiss() removes it again.
        inputField.addTextChangedListener(textWatcher);
        if (showSoftInput) {
            toggleSoftInput(inputField, true);
        }
    }

    public void setListener(CommentInputListener listener) {
        this.listener = listener;
    }

    public void setShowSoftInput(boolean showSoftInput) {
        this.showSoftInput = showSoftInput;
    }

    public void setDismissOnSend(boolean dismissOnSend) {
        this.dismissOnSend = dismissOnSend;
    }
    public void setReplyTarget(String cmtId, String userName, int commentType) {
        setReplyTarget(cmtId, userName, commentType, false);
    }

    public void setReplyTarget(String cmtId, String userName, int commentType, boolean useAltHint) {
        this.useAltHint = useAltHint;
        // A named target makes the hint the reply prefix plus the name; otherwise the default hint
        // is chosen by useAltHint.
        if (!TextUtils.isEmpty(userName)) {
            inputField.setHint(getContext().getString(R.string.player_reply) + userName);
        } else {
            inputField.setHint(getContext().getResources().getString(useAltHint ? R.string.player_kg_write_comment2 : R.string.player_kg_write_comment));
        }

        // A negative comment type keeps the previous replyType, e.g. -1 leaves an earlier 1 in
        // place.
        if (commentType >= 0) {
            this.replyType = commentType;
        }
    }

    /**
     * Unlocks send after an accepted onSubmit; the button is enabled even if the field is empty,
     * and later typing toggles it again.
     */
    public void enableSend() {
        sendButton.setEnabled(true);
        sendInProgress = false;
    }

    public void resetInput() {
        if (inputField != null) {
            // Clearing the text fires the watcher when it is attached; the button is still
            // disabled explicitly below for when it is not.
            inputField.setText("");
            inputField.setHint(getContext().getResources().getString(useAltHint ? R.string.player_kg_write_comment2 : R.string.player_kg_write_comment));
        }
        if (sendButton != null) {
            sendButton.setEnabled(false);
        }
        sendInProgress = false;

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes through dismiss() so the keyboard is hidden too, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Empty hook called at the start of show(); subclasses can override it.
     */
    public void onShowing() {

    }

    public void onDismissed(boolean sent) {

    }


    private class CommentTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables send only for non-blank text while no send is pending, e.g. "  " trims to
            // length 0 and keeps it disabled.
            sendButton.setEnabled(!sendInProgress && s.toString().trim().length() != 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s; setText below re-enters this watcher, which stops
            // once the text is within both limits.
            Editable editable = inputField.getText();
            int len = editable.length();

            // Over 600 characters the first 600 are kept, e.g. a 650-character paste loses its
            // last 50, and the caret moves to the end.
            if (len > maxLength) {
                String str = editable.toString().substring(0, maxLength);
                inputField.setText(str);
                inputField.setSelection(inputField.getText().length());
            } else if (inputField.getLineCount() > maxLines) {
                String str = s.toString();
                int cursorStart = inputField.getSelectionStart();
                int cursorEnd = inputField.getSelectionEnd();
                if (cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
                    str = str.substring(0, cursorStart - 1) + str.substring(cursorStart);
                } else {
                    str = str.substring(0, s.length() - 1);
                }
                inputField.setText(str);
                // The caret always goes to the end after trimming, even when the removed character
                // was mid-text.
                inputField.setSelection(inputField.getText().length());
            }
        }
    }

    /**
     * onSubmit returns whether the text was taken, which locks send until enableSend();
     * onDismissed receives the sent flag.
     */
    public interface CommentInputListener {
        boolean onSubmit(@NonNull String comment, int replyType);

        void onDismissed(boolean success);

        void onCommentChanged(String comment);

        void onCleared();
    }
}
