/*
 * Posts a parameter map to one URL through the base task's execute, then routes the reply to
 * BaseActivity.current, tagged with the op code given at construction.
 */
package com.zentetec.more.basil;

import android.os.Bundle;

import java.util.Map;

/**
 * One form post to a full URL, its reply handed to the screen in front as (321, op, body, bundle), or
 * (-1, op, -1) when it failed.
 */
public class HttpTask extends com.zentetec.more.net.HttpTask {

	private final String url;
	private final Map<String, String> params;
	private final int op;
	private Bundle bundle;

	public HttpTask(String url, Map<String, String> params, int op) {
		this.url = url;
		this.params = params;
		this.op = op;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void start() {
		execute(url, params);
	}

	@Override
	protected void deliverResult(String data) {
		super.deliverResult(data);
		// BaseActivity.current is read at delivery time, so the reply goes to whichever screen is
		// current then, not to the one that started the task.
		BaseActivity target = BaseActivity.current;
		// The base task's error and timeout markers and a null body all count as failure; the
		// bundle from setBundle travels only with a successful reply.
		if ("ERROR".equals(data) || "TIMEOUT".equals(data) || data == null) {
			target.onResult(-1, op, -1);
		} else {
			target.onResult(321, op, data, bundle);
		}
	}
}
