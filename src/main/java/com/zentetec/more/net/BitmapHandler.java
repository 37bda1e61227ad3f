/*
 * Delivers each BitmapLoader message to the static activity on this handler's thread. A null
 * bitmap reports -1; otherwise it reports 321 with the owner's bundle and the image.
 */
package com.zentetec.more.net;

import android.os.Handler;
import android.os.Message;

final class BitmapHandler extends Handler {
	private ResultDispatcher owner;

	BitmapHandler(ResultDispatcher resultDispatcher) {
		owner = resultDispatcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj == null) {
			ResultDispatcher.activity.onResult(-1, msg.arg1, -1);
		} else {
			ResultDispatcher.activity.onResult(321, msg.arg1, null, owner.bundle, msg.obj);
		}
	}
}
