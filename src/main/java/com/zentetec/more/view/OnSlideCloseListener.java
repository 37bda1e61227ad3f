/*
 * SlideButton tap callbacks: onOpen after switching on, onClose after off.
 */
package com.zentetec.more.view;

import android.view.View;

/** A {@link SlideButton} was switched on or off by the user. */
public interface OnSlideCloseListener {
	void onOpen(View view);

	void onClose(View view);
}
