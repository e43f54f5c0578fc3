/*
 * Emulates letter spacing by rewriting the text. Each character is lowercased and separated from
 * the next by a non-breaking space, and each such space is narrowed with a ScaleXSpan derived from
 * the spacing value. The raw text is kept in a field and returned by getText, while the spaced
 * copy is what the TextView shows. setText and setLetterSpacing both rebuild that copy through
 * applySpacing.
 */
package lab.com.commonview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import lab.com.commonview.R;

public class LetterSpacingTextView extends TextView {
	private float spacing = SpacingPresets.LARGE;
	private CharSequence text;

	public class SpacingPresets {
		public static final float NONE = 0.0f;
		public static final float SMALL = 0.025f;
		public static final float MEDIUM = 0.05f;
		public static final float LARGE = 0.2f;
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Field initialisers run only after super() returns, so text has no initialiser and keeps
		// the unspaced value that setText stored during super().
		if (text == null)
			text = "";
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LetterSpacingTextView, defStyle, 0);
		// The letterSpacingExtra attribute overrides the field default, falling back to the LARGE
		// preset.
		spacing = a.getFloat(
				R.styleable.LetterSpacingTextView_letterSpacingExtra,
				SpacingPresets.LARGE);
		a.recycle();
		applySpacing();
	}

	public LetterSpacingTextView(Context context) {
		this(context, null);
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public float getLetterSpacing() {
		return this.spacing;
	}

	@Override
	public void setLetterSpacing(float spacing) {
		this.spacing = spacing;
		applySpacing();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		this.text = text;
		applySpacing();
	}

	@Override
	public CharSequence getText() {
		return this.text;
	}

	/**
	 * For "Ab" the builder holds 'a', a non-breaking space and 'b'. The spaces sit at every odd
	 * index, which the span loop walks in steps of two. With LARGE spacing each space is scaled to
	 * (0.2 + 1) / 10 = 0.12 of its normal width. Empty text gives an empty string with no spans.
	 */
	private void applySpacing() {

		if (this == null || this.text == null)
			return;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			builder.append(("" + text.charAt(i)).toLowerCase());
			if (i + 1 < text.length()) {
				builder.append("\u00A0");
			}
		}
		SpannableString finalText = new SpannableString(builder.toString());
		if (builder.toString().length() > 1) {
			for (int i = 1; i < builder.toString().length(); i+=2) {
				finalText.setSpan(new ScaleXSpan(((spacing + 1) / 10)), i, i+1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		super.setText(finalText, BufferType.SPANNABLE);
	}

}
