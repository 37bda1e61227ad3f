/*
 * A button that stays disabled while a self-rescheduling Runnable counts down once a second,
 * showing the seconds left and reporting each tick; at zero it re-enables and reports the reset.
 */
package com.zentetec.more.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A send-code button that is disabled and counts down the seconds until a new code may be sent. */
public class TimeButton extends Button {

	private EnterMessageListener listener;
	private int seconds;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds--;
			if (seconds > 0) {
				setText(seconds + "秒后重新发送");
				if (listener != null) {
					listener.onTimeTick(seconds, TimeButton.this);
				}
				postDelayed(this, 1000);
			} else {
				setEnabled(true);
				if (listener != null) {
					listener.onTimeReset(TimeButton.this);
				}
			}
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeListener(EnterMessageListener listener) {
		this.listener = listener;
	}

	public void startCountdown(int seconds) {
		// Cancels a running countdown so two chains never tick together.
		removeCallbacks(tick);
		// One extra second because tick.run() decrements at once: startCountdown(60) shows 60
		// straight away, and startCountdown(0) re-enables immediately.
		this.seconds = seconds + 1;
		setEnabled(false);
		if (listener != null) {
			listener.onTimeCheck(this);
		}
		tick.run();
	}
}
