/*
 * Starts ControllerActivity the way the app does and checks what it answers, for the flow tests in
 * this package. GATEWAY is read once when the class loads. This lets startGateway and the tests'
 * tearDown methods restore the gateway property after a test has pointed it elsewhere or cleared
 * it.
 */
package com.zentetec.more.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velvator.gezilicai.AppTestSupport;
import com.zentetec.more.basil.ApiUrls;

import java.io.Serializable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the module entered as the app enters it, against the gateway stand-in (screen steps: AppTestSupport). */
final class Flows {

	/** Where the module's requests go in tests: the free port `mvn test` picks, else the default. */
	static final String GATEWAY = System.getProperty(ApiUrls.GATEWAY_PROPERTY, ApiUrls.DEFAULT_GATEWAY);

	static void startGateway() throws Exception {
		// The property is set before the gateway starts, so requests go to GATEWAY even if an
		// earlier test changed it.
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, GATEWAY);
		AppTestSupport.startGateway();
	}

	/** ControllerActivity started as the app starts it: extras type and data. */
	static ControllerActivity controller(int type, Serializable data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
				.putExtra("type", type).putExtra("data", data);
		return Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
	}

	/** The flow code and the code the module answers the app with. */
	static void assertResult(Activity controller, int flow, int code) {
		// The module must finish itself. Its result code must equal the flow code, and the code
		// extra (-1 when missing) must equal the answer code; if the codes differ, the message
		// extra is shown.
		assertTrue(controller.isFinishing());
		assertEquals(flow, shadowOf(controller).getResultCode());
		Intent data = shadowOf(controller).getResultIntent();
		assertEquals(data.getStringExtra("message"), code, data.getIntExtra("code", -1));
	}
}
