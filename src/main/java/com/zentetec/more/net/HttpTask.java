/*
 * Runs a form post on an AsyncTask. The worker thread passes params[0] as the URL and params[1] as
 * a Map or null to postForm. On the UI thread, the returned text is sorted into success or an
 * error code. The callback is read only when results arrive, and if it is null they are dropped.
 */
package com.zentetec.more.net;

import android.os.AsyncTask;

import java.util.Map;

/**
 * 利用AsyncTask异步的传送请求
 */
public class HttpTask extends AsyncTask{
	
	private ResultCallback callback;
	public ResultCallback getCallback() {
		return callback;
	}
	/**
	 * 网络处理逻辑
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return fetch(params);
	}
	
	/**
	 * 请求返回之后处理逻辑
	 */
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		dispatchProgress((Integer[]) values);
	}
	
	/**
	 * 当任务进过progress时调用
	 */
	protected void dispatchProgress(Integer... values) {
		super.onProgressUpdate(values);
		if (callback != null)
			callback.onProgress(values);
	}
	
	protected String fetch(Object... objects) {
		// Requires at least two params; a second value that is not a Map fails the cast.
		Map map = objects[1] != null ? (Map) objects[1] : null;
		return HttpManager.getInstance().postForm(String.valueOf(objects[0]), map);
	}
	
	protected void deliverResult(String data) {
		super.onPostExecute(data);
		// ERROR maps to onError(-1) and TIMEOUT to onError(0). Any other text is treated as
		// success and passed on unchanged.
		if("ERROR".equals(data)){
			if(callback != null)callback.onError(-1);
		}else if("TIMEOUT".equals(data)){
			if(callback != null)callback.onError(0);
		}else{
			if(callback !=null)callback.onSuccess(data);
		}
	}
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	
	
	
}
