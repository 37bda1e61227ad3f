/*
 * Receives an HttpTask outcome: the body text, an error type, or progress values.
 */
package com.zentetec.more.net;

public interface ResultCallback {
	public abstract void onSuccess(String json);

	public abstract void onError(int type);
	
	public abstract void onProgress(Integer... values);
}
