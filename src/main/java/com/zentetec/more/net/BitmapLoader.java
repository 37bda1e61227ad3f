/*
 * Fetches a captcha image on a background thread through HttpManager.fetchCaptcha. It then posts
 * the image, with the request id in arg1, to the owner's handler, so the result reaches the
 * activity on that handler's thread.
 */
package com.zentetec.more.net;

import android.graphics.Bitmap;
import android.os.Message;

final class BitmapLoader implements Runnable {
	private String url;
	private ResultDispatcher owner;
	private int requestId;

	public BitmapLoader(ResultDispatcher resultDispatcher, String url, int requestId) {
		this.owner = resultDispatcher;
		this.url = url;
		this.requestId = requestId;
	}

	public final void run() {
		Bitmap bitmap = HttpManager.getInstance().fetchCaptcha(url);
		Message message = new Message();
		message.obj = bitmap;
		message.arg1 = requestId;
		owner.handler.sendMessage(message);
	}
}
