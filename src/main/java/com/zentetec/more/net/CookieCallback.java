package com.zentetec.more.net;

import com.zentetec.more.basil.CookieStore;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Saves the afinal client's cookies on success so later *WithCookies calls reuse that session.
 * Results are skipped when no activity is set.
 */
final class CookieCallback extends AjaxCallBack {
	private HttpManager activity;
	private final int requestId;

	CookieCallback(HttpManager httpManager, int requestId) {
		activity = httpManager;
		this.requestId = requestId;
	}

	@Override
	public final void onSuccess(Object response) {
		super.onSuccess(response);
		// 保存本次响应的Cookie供后续请求使用
		DefaultHttpClient client = (DefaultHttpClient) activity.http.getHttpClient();
		CookieStore.getInstance().setCookie(client.getCookieStore());
		if(activity.activity !=null){
			activity.activity.onResult(321, requestId, response, activity.bundle);
		}
	}

	@Override
	public final void onFailure(Throwable e, int i, String result) {
		super.onFailure(e, i, result);
		if(activity.activity !=null){
			activity.activity.onResult(-1, requestId, result, activity.bundle);
		}
	}
	
}
