/*
 * Builds a PopupWindow that holds a frame animation and a line of text, shows it centred over an
 * anchor's window and closes it with dismiss. The animation runs only after showAt with loading
 * set to true, or after startLoading. dismiss stops the animation and closes the window, on the
 * given handler's thread if one was set and otherwise on the caller's.
 */
package com.zentetec.more.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetec.more.R;

/**
 * A waiting sign (the loading animation and a message) shown over a screen while a request runs.
 * Type 1 is the small inline sign, type 2 the one that blocks the screen.
 */
public class LoadingDialog {

	private final PopupWindow window;
	private final TextView messageText;
	private final AnimationDrawable animation;
	private Handler handler;

	public LoadingDialog(Activity activity, int type) {
		LinearLayout content = new LinearLayout(activity);
		content.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(activity);
		image.setBackgroundResource(R.anim.anim_mdd_loading);
		// The animation is taken from the image's background, so the resource must be an animation
		// list; otherwise this cast throws ClassCastException.
		animation = (AnimationDrawable) image.getBackground();
		messageText = new TextView(activity);
		content.addView(image);
		content.addView(messageText);
		// Type 1 is only as tall as its content; every other type fills the screen height, and
		// only type 2 makes the window focusable.
		int height = type == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
		window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height, type == 2);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setTypeface(Typeface typeface) {
		messageText.setTypeface(typeface);
	}

	/** Closing is then posted to this handler, so it may be called from any thread. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Shows the sign over the window of {@code anchor}, its animation running when {@code loading}. */
	public void showAt(View anchor, boolean loading) {
		window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		if (loading) {
			startLoading();
		}
	}

	public void showAt(View anchor) {
		showAt(anchor, false);
	}

	public void startLoading() {
		animation.start();
	}

	public void dismiss() {
		Runnable close = new Runnable() {
			@Override
			public void run() {
				animation.stop();
				window.dismiss();
			}
		};
		// Without a handler the window is closed on the calling thread, which must then be the UI
		// thread.
		if (handler != null) {
			handler.post(close);
		} else {
			close.run();
		}
	}
}
