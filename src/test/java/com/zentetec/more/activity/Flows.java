package com.zentetec.more.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvator.stubserver.GatewayServer;
import com.zentetec.more.basil.ApiUrls;

import java.io.Serializable;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: drives the module's screens as the app and the user do, against the gateway stand-in. */
final class Flows {

	/** child screen → {the screen that started it, the intent it was started with} */
	private static final Map<Activity, Object[]> parents = new IdentityHashMap<Activity, Object[]>();

	/** Where the module's requests go in tests: the free port `mvn test` picks, else the default. */
	static final String GATEWAY = System.getProperty(ApiUrls.GATEWAY_PROPERTY, ApiUrls.DEFAULT_GATEWAY);

	static void startGateway() throws Exception {
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, GATEWAY);
		GatewayServer.start(java.net.URI.create(GATEWAY).getPort());
	}

	/** ControllerActivity started as the app starts it: extras type and data. */
	static ControllerActivity controller(int type, Serializable data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
				.putExtra("type", type).putExtra("data", data);
		return Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The screen {@code from} starts next (for result), created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(type, started.intent).setup().get();
		parents.put(child, new Object[] { from, started.intent });
		return child;
	}

	/** Waits until {@code screen} closes and hands each closing screen's result to its starter. */
	static void closed(Activity screen) {
		waitFor(screen::isFinishing);
		for (Activity a = screen; a.isFinishing() && parents.containsKey(a);) {
			Object[] p = parents.remove(a);
			Activity parent = (Activity) p[0];
			shadowOf(parent).receiveResult((Intent) p[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
			a = parent;
		}
	}

	/** The flow code and the code the module answers the app with. */
	static void assertResult(Activity controller, int flow, int code) {
		assertTrue(controller.isFinishing());
		assertEquals(flow, shadowOf(controller).getResultCode());
		Intent data = shadowOf(controller).getResultIntent();
		assertEquals(data.getStringExtra("message"), code, data.getIntExtra("code", -1));
	}

	static void type(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the button with this text in the dialog shown last. */
	static void clickDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button button = find((ViewGroup) dialog.getWindow().getDecorView(), text);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the dialog shown last, "" when none is. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : find((ViewGroup) dialog.getWindow().getDecorView(), null).getText().toString();
	}

	/** The first Button with this text, or with text == null the first plain TextView. */
	private static <T extends TextView> T find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof ViewGroup) {
				TextView found = find((ViewGroup) v, text);
				if (found != null) {
					return (T) found;
				}
			} else if (text == null ? v instanceof TextView && !(v instanceof Button)
					: v instanceof Button && text.equals(((Button) v).getText().toString())) {
				return (T) v;
			}
		}
		return null;
	}
}
