/*
 * A View toggled by taps: each click flips the stored state, repaints the background, then
 * notifies the listener.
 */
package com.zentetec.more.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch; a tap turns it over and tells the listener. */
public class SlideButton extends View implements View.OnClickListener {

	private boolean on;
	private OnSlideCloseListener listener;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		// Every switch starts off; turnOn and turnOff change state and colour without calling the
		// listener.
		turnOff();
	}

	public void turnOn() {
		on = true;
		setBackgroundColor(Color.parseColor("#FF4CAF50"));
	}

	public void turnOff() {
		on = false;
		setBackgroundColor(Color.LTGRAY);
	}

	public boolean getStatus() {
		return on;
	}

	public void setOnSlideClickListener(OnSlideCloseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The state changes before the callback, so getStatus inside onOpen or onClose already
		// returns the new value.
		if (on) {
			turnOff();
			if (listener != null) {
				listener.onClose(this);
			}
		} else {
			turnOn();
			if (listener != null) {
				listener.onOpen(this);
			}
		}
	}
}
