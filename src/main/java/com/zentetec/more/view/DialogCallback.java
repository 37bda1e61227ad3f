/*
 * Single callback fired when the button of a one-button dialog is pressed; it receives that view.
 */
package com.zentetec.more.view;

import android.view.View;

/** The one button of a {@link MessageDialog} of type 7 was pressed. */
public interface DialogCallback {
	void onEntermsgListener(View view);
}
