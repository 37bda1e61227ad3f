/*
 * Gives every screen a shared base. It tracks the screen in front in a static field for the net
 * layer and builds the title bar. It also splits raw net results into body, bundle and extras, and
 * ends flows with a coded result. The back key and the title back button both go to onUserCancel,
 * which by default reports cancel code 102 under the stored flow code. Subclasses change this by
 * overriding handleResult, onUserCancel or returnToRegister.
 */
package com.zentetec.more.basil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Base of every screen of the module. The net layer hands each request result to
 * {@link #onResult(int, int, Object...)}, which passes it on to {@link #handleResult}; a screen
 * ends its flow with {@link #returnResult}, which answers its caller with
 * Intent{code, message, resultStr} under the flow code (100 register, 200 recharge, 300 withdraw,
 * 400 transfer, 500 authorize, 600 three-in-one).
 */
public class BaseActivity extends Activity {

	/** The flow code of the last result; a back press without a screen of its own answers under it. */
	protected int resultCode;
	protected Typeface typeface = Typeface.DEFAULT;
	/**
	 * Bound to the main looper, so anything posted runs on the UI thread, whichever thread posts
	 * it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	/** The screen in front, which receives the replies of {@link HttpTask}. */
	static BaseActivity current;

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

	/**
	 * Fills the title bar container: [0] back button, [1] title text, [2] right button (text
	 * {@code rightText}, "确定" when null). The back button cancels unless the screen sets its own
	 * listener.
	 */
	public View[] initTitleBar(View root, String title, String rightText) {
		// root must be a ViewGroup. Its old children are removed, so a second call rebuilds the
		// bar instead of adding to it.
		ViewGroup bar = (ViewGroup) root;
		bar.removeAllViews();
		Button back = new Button(this);
		back.setText("返回");
		TextView titleText = new TextView(this);
		titleText.setText(title);
		titleText.setGravity(Gravity.CENTER);
		Button right = new Button(this);
		right.setText(rightText == null ? "确定" : rightText);
		bar.addView(back);
		// Width 0 with weight 1 lets the title fill all the space between the two buttons.
		bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(right);
		// Only the back button gets a listener here. The right button is returned bare for the
		// caller to wire up.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUserCancel();
			}
		});
		return new View[] { back, titleText, right };
	}

	/** Ends this screen with {@code flow} as result code and {code, message, resultStr} as data. */
	public void returnResult(int flow, int code, String message, String resultStr) {
		Intent data = new Intent();
		data.putExtra("code", code);
		data.putExtra("message", message);
		data.putExtra("resultStr", resultStr);
		returnResult(flow, data);
	}

	public void returnResult(int flow, Intent data) {
		resultCode = flow;
		setResult(flow, data);
		finish();
	}

	/**
	 * Entry point of the net layer: (what, step, body, bundle, extras...) with what 321 for a reply
	 * and -1 for a failure (then the only datum is the error kind).
	 */
	public void onResult(int what, int step, Object... data) {
		// Examples: (s, bundle, a, b) gives body s, that bundle and extras [a, b]. (s) gives body
		// s and no extras. A single non-String datum, such as the error kind of a -1 failure,
		// gives body null and extras holding just that datum. A non-String first datum with at
		// most two items makes extras the whole array.
		String body = data.length > 0 && data[0] instanceof String ? (String) data[0] : null;
		Bundle bundle = data.length > 1 && data[1] instanceof Bundle ? (Bundle) data[1] : null;
		Object[] extras = data.length > 2 ? Arrays.copyOfRange(data, 2, data.length)
				: (body == null && data.length > 0 && data[0] != null ? data : new Object[0]);
		handleResult(what, step, body, bundle, extras);
	}

	/** Request result of this screen; see {@link #onResult}. */
	public void handleResult(int what, int step, String s, Bundle bundle, Object... extras) {
	}

	@Override
	public void onBackPressed() {
		// The default back handling is never called; the screen closes only if onUserCancel ends
		// it. One override of onUserCancel covers both the back key and the title back button.
		onUserCancel();
	}

	/** The user leaves this screen (back key, title back): by default a step back. */
	public void onUserCancel() {
		returnToRegister();
	}

	/**
	 * A step back in the flow. Registration steps go back to the previous step; by default the
	 * flow ends with the cancel code 102.
	 */
	public void returnToRegister() {
		// The flow is the stored resultCode, which is 0, the int default, unless returnResult or a
		// subclass has set it. resultStr is sent as null.
		returnResult(resultCode, 102, "用户中途停止操作", null);
	}

	public void onReset() {
	}

	public void initListeners() {
	}
}
