/*
 * Closes the soft keyboard of an activity, for example when the user comes back to it from a
 * picker.
 */
package com.zentetec.more.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面辅助
 */
final class ActivityHelper {

	/** Back on {@code activity} from a picker: the soft keyboard is closed. */
	static void onReturn(Activity activity) {
		// The keyboard is tied to the focused view's window token. With nothing focused there is
		// no token, so the hide call is skipped.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard even if it was shown explicitly.
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
