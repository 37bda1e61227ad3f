/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), written for this project: the members the
 * payment module calls. Posts run on a worker thread over one Apache HttpClient; the callback
 * gets the reply body on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs each post on its own new thread, whereas afinal's FinalHttp queues requests on a shared
 * fixed thread pool.
 */
public class FinalHttp {

	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	public <T> void post(String url, AjaxCallBack<T> callBack) {
		post(url, null, callBack);
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost post = new HttpPost(url);
				try {
					if (params != null) {
						post.setEntity(params.getEntity());
					}
					HttpResponse response = httpClient.execute(post);
					final int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), "UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (status < 300) {
								callBack.onSuccess((T) body);
							} else {
								callBack.onFailure(null, status, body);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}
}
