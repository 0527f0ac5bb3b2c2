/*
 * Adds an InputFilter that scans each insertion code point by code point and drops those isEmoji
 * accepts. Each constructor appends the filter after any filters the layout already set. The
 * filter returns null to keep an insertion unchanged, or a copy without the dropped code points.
 */
package com.talmerix.vicinity.commonlibrary.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses emoji: typed or pasted emoji are dropped, the rest of the text stays.
 */
public class ShieldEmojiEditText extends EditText {

	public ShieldEmojiEditText(Context context) {
		super(context);
		addEmojiFilter();
	}

	public ShieldEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addEmojiFilter();
	}

	public ShieldEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addEmojiFilter();
	}

	/** Keeps the filters set in the layout (e.g. maxLength) and adds the emoji filter. */
	private void addEmojiFilter() {
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new EmojiFilter();
		// A later setFilters call that replaces the array also removes the emoji filter, since
		// only this method adds it.
		setFilters(filters);
	}

	static boolean isEmoji(int codePoint) {
		return codePoint >= 0x1F000 // pictographs, emoticons, transport, flags, ...
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // misc symbols, dingbats
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF) // misc technical (watch, hourglass)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows, stars
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // variation selectors
				|| codePoint == 0x200D || codePoint == 0x20E3 // joiner, keycap
				|| codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x00A9
				|| codePoint == 0x00AE || codePoint == 0x2122;
	}

	private static class EmojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {
			// Stays null until the first emoji, so insertions with none allocate nothing and are
			// kept as they are.
			StringBuilder kept = null;
			int i = start;
			while (i < end) {
				int codePoint = Character.codePointAt(source, i);
				// Capped at end - i, so a surrogate pair cut by the end of the range cannot step
				// past end.
				int count = Math.min(Character.charCount(codePoint), end - i);
				if (isEmoji(codePoint)) {
					if (kept == null) {
						// On the first emoji, everything before it is copied in; for a, b, an
						// emoji and c, a and b are copied here, c is appended later, and ab c
						// without the emoji is returned.
						kept = new StringBuilder(source.subSequence(start, i));
					}
				} else if (kept != null) {
					// Kept code points are appended whole, so both halves of a surrogate pair stay
					// together.
					kept.append(source, i, i + count);
				}
				i += count;
			}
			// null keeps the input as it is.
			return kept;
		}
	}
}
