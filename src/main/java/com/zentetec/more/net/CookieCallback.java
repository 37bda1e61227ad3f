/*
 * Handles a FinalHttp post whose response may set a session. On success it copies the shared
 * client's cookies into CookieStore and reports 321. On failure it reports -1 with the error text;
 * nothing is sent when no activity is set.
 */
package com.zentetec.more.net;

import com.zentetec.more.basil.CookieStore;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.impl.client.DefaultHttpClient;

final class CookieCallback extends AjaxCallBack {
	private HttpManager manager;
	private final int requestId;

	CookieCallback(HttpManager httpManager, int requestId) {
		manager = httpManager;
		this.requestId = requestId;
	}

	@Override
	public final void onSuccess(Object response) {
		super.onSuccess(response);
		// 保存本次响应的Cookie供后续请求使用
		DefaultHttpClient client = (DefaultHttpClient) manager.http.getHttpClient();
		CookieStore.getInstance().setCookie(client.getCookieStore());
		if(manager.activity !=null){
			manager.activity.onResult(321, requestId, response, manager.bundle);
		}
	}

	@Override
	public final void onFailure(Throwable e, int errorNo, String result) {
		super.onFailure(e, errorNo, result);
		if(manager.activity !=null){
			manager.activity.onResult(-1, requestId, result, manager.bundle);
		}
	}
	
}
