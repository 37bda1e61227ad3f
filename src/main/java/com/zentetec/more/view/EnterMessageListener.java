/*
 * Callbacks a countdown button reports to; each receives the button view and returns an int, and
 * onTimeTick also gets the seconds.
 */
package com.zentetec.more.view;

import android.view.View;

/** The countdown of a {@link TimeButton}: started, one tick per second, ended. */
public interface EnterMessageListener {
	int onTimeCheck(View view);

	int onTimeTick(int seconds, View view);

	int onTimeReset(View view);
}
