/*
 * Callback pair for a confirm-or-cancel dialog; each method receives the view that was pressed.
 */
package com.zentetec.more.view;

import android.view.View;

/** The buttons of a {@link MessageDialog} of type 6. */
public interface ChoiceListener {
	void onEnterListener(View view);

	void onCancelListener(View view);
}
