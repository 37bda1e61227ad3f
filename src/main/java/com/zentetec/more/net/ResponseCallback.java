/*
 * Forwards a FinalHttp post's result to HttpManager's activity with the request id and the bundle
 * current at completion. Success reports 321 with the response, failure reports -1 with the error
 * text, and nothing is sent without an activity.
 */
package com.zentetec.more.net;

import net.tsz.afinal.http.AjaxCallBack;

final class ResponseCallback extends AjaxCallBack {
	private HttpManager manager;
	private final int requestId;

	ResponseCallback(HttpManager httpManager, int requestId) {
		this.manager = httpManager;
		this.requestId = requestId;
	}

	@Override
	public final void onSuccess(Object response) {
		super.onSuccess(response);
		if(manager.activity != null){
			manager.activity.onResult(321, requestId, response, manager.bundle);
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
