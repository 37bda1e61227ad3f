/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), written for this project: the result
 * hooks of a FinalHttp request, called on the main thread.
 */
package net.tsz.afinal.http;

/**
 * Lacks afinal's onStart and onLoading hooks.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
