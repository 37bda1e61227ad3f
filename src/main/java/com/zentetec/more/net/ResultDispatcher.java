/*
 * A singleton that routes HttpTask results and BitmapLoader images to one activity's onResult. The
 * activity and request id are static and overwritten by each getInstance or request, so each
 * ResultCallback method reports to the activity set last, under the id held at that moment. The
 * handler is built when the singleton is first created, so that first call needs a thread with a
 * Looper.
 */
package com.zentetec.more.net;

import android.os.Bundle;
import android.os.Handler;

import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;

import java.util.Map;

public class ResultDispatcher implements ResultCallback{
	
	private static ResultDispatcher instance;
	static BaseActivity activity;
	static int requestId;
	
	Handler handler = new BitmapHandler(this);
	Bundle bundle;
	
	public static ResultDispatcher getInstance(BaseActivity _activity) {
		if (instance == null) {
			instance = new ResultDispatcher();
		}
		ResultDispatcher.activity = _activity;
		return instance;
	}
	
	private ResultDispatcher() {
	}
	
	@Override
	public void onError(int errorCode) {
		activity.onResult(-1, requestId, errorCode);
	}


	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onSuccess(String data) {
		activity.onResult(321, requestId, data, bundle);
	}

	public void loadBitmap(String url, int requestId) {
		// Each load and request carries its own id back, so overlapping ones keep theirs.
		ResultDispatcher.requestId = requestId;
		new Thread(new BitmapLoader(this, url, requestId)).start();
	}

	public void postRequest(String action, Map map, final int requestId) {
		ResultDispatcher.requestId = requestId;
		String url = StringUtils.joinUrl(ApiUrls.getBaseUrl(), action);
		HttpTask task = new HttpTask() {
			@Override
			protected void deliverResult(String data) {
				// Restores this task's id just before delivery, because a later postRequest may
				// have overwritten the static field.
				ResultDispatcher.requestId = requestId;
				super.deliverResult(data);
			}
		};
		task.setCallback(this);
		task.execute(url, map);
	}

	@Override
	public void onProgress(Integer... values) {
		activity.onResult(2, requestId, values);
		
	}



}
