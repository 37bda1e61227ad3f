/*
 * Reports the outcome of an asynchronous FinalHttp post to the activity held by HttpManager. The
 * report carries the request id given at construction and the manager's bundle as it is when the
 * post completes.
 */
package com.zentetec.more.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.http.AjaxCallBack;

final class BitmapCallback extends AjaxCallBack {
	private HttpManager manager;
	private final int requestId;

	BitmapCallback(HttpManager manager, int requestId) {
		this.manager = manager;
		this.requestId = requestId;
	}

	@Override
	public final void onSuccess(Object t) {
		super.onSuccess(t);
		Bitmap bitmap;
		try {
			byte[] data = t.toString().getBytes("UTF-8");
			// Re-encodes the response text as UTF-8 bytes and decodes them into a Bitmap.
			// decodeByteArray yields null for bytes that are not an image, and that null is still
			// passed on.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if(manager.activity != null){
				manager.activity.onResult(321, requestId, t, manager.bundle, bitmap);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(Throwable e, int errorNo, String result) {
		super.onFailure(e, errorNo, result);
		if(manager.activity != null){
			manager.activity.onResult(-1, requestId, result, manager.bundle);
		}
	}
}
