package com.zentetec.more.net;

import android.graphics.Bitmap;
import android.os.Message;

final class BitmapLoader implements Runnable {
	private String url;
	private ResultDispatcher owner;

	public BitmapLoader(ResultDispatcher resultDispatcher, String url) {
		this.owner = resultDispatcher;
		this.url = url;
	}

	public final void run() {
		// Blocking fetch on the worker thread. The bitmap, or null, is handed to the handler's
		// thread.
		Bitmap bitmap = HttpManager.getInstance().fetchCaptcha(url);
		Message message = new Message();
		message.obj = bitmap;
		owner.handler.sendMessage(message);
	}
}
