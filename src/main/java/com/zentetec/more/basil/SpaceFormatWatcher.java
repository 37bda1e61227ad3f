/*
 * Reformats an edit field after each change by stripping every space and putting one back before
 * each full group of characters.
 */
package com.zentetec.more.basil;

import android.text.Editable;
import android.text.TextWatcher;

/** Groups a number being typed with spaces: type 1, a bank card number, in groups of four. */
public class SpaceFormatWatcher implements TextWatcher {

	private final int group;
	private boolean formatting;

	public SpaceFormatWatcher(int type) {
		this.group = type == 1 ? 4 : 3;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// s.replace below fires this callback again; the flag makes that nested call return at
		// once instead of formatting recursively.
		if (formatting) {
			return;
		}
		String plain = s.toString().replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < plain.length(); i++) {
			if (i > 0 && i % group == 0) {
				grouped.append(' ');
			}
			grouped.append(plain.charAt(i));
		}
		// The text is rewritten only when grouping changes it: with groups of four "12345" becomes
		// "1234 5", and with groups of three "1234567" becomes "123 456 7".
		if (!grouped.toString().equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), grouped);
			formatting = false;
		}
	}
}
