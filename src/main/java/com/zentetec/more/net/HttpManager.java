/*
 * Sends HTTP posts to the server under ApiUrls' base URL in two ways. executePost, fetchCaptcha
 * and postForm block the calling thread on an Apache HttpClient and return the body, a Bitmap or
 * marker strings. getWithCookies, postWithCallback and postWithCookies go through one shared
 * FinalHttp and hand results to BitmapCallback, CookieCallback or ResponseCallback. Those
 * callbacks read the activity and bundle fields set here when a request completes, not when it
 * starts, so setActivity and setBundle must be called before the request and stay valid until it
 * finishes.
 */
package com.zentetec.more.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.CookieStore;
import com.zentetec.more.basil.HttpClientProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpManager {
	private static HttpManager instance;

	/**
	 * Null means async results are dropped; replacing it while a request is pending redirects that
	 * request's result to the new activity.
	 */
	BaseActivity activity;
	Bundle bundle;
	/**
	 * One FinalHttp is shared by every async call, and the cookie methods reconfigure its cookie
	 * store before posting.
	 */
	FinalHttp http = new FinalHttp();

	/**
	 * Creates the single shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	private HttpManager() {
	}

	/**
	 * 执行post请求
	 */
	public static String executePost(String action, Map form, HttpClient httpClient) {
		// Returns the body only on status 200 and null for any other status.
		// ClientProtocolException and UnsupportedEncodingException are IOExceptions but are caught
		// first, so they also yield null, while other IOExceptions yield TIMEOUT.
		System.out.println("test===>开始连接数据");
		HttpPost post = new HttpPost(StringUtils.joinUrl(ApiUrls.getBaseUrl(), action));
		System.out.println("url===>" + StringUtils.joinUrl(ApiUrls.getBaseUrl(), action));
		try {
			// 请求参数进行封装
			if (form != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (Object key : form.keySet()) {
					// Every key and value is cast to String, so a non-String entry throws
					// ClassCastException, which is not caught here.
					NameValuePair param = new BasicNameValuePair((String) key,(String) form.get(key));
					System.out.println(key + "----->" + "***");
					params.add(param);
				}
				// Encodes the pairs as a URL-encoded form body in UTF-8.
				post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			}
			// 获取请求数据返回信息
			HttpResponse httpResponse = httpClient.execute(post);
			httpResponse.getStatusLine().getStatusCode();
			// 对返回信息进行判断处理
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return "TIMEOUT";
		}
		return null;
	}
	

	public Bitmap fetchCaptcha(String url) {
		// A url that isEmpty judges blank (null, whitespace or the text null) falls back to the
		// checkCode.jsp path under the base URL.
		if(StringUtils.isEmpty(url))url = StringUtils.joinUrl(ApiUrls.getBaseUrl(),"/merchant/checkCode.jsp");	
		HttpPost post = new HttpPost(url);
		
		try {
			// Uses HttpClientProvider's client, not the FinalHttp instance, so this request does
			// not go through the FinalHttp cookie configuration.
			HttpResponse response = HttpClientProvider.getHttpClient().execute(post);
			int code = response.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				InputStream in = response.getEntity().getContent();
				// decodeStream returns null when the body is not a decodable image.
				return BitmapFactory.decodeStream(in); 
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * post 表单
	 */
	public String postForm(String url, Map params) {
		
		// Takes a full URL and never returns null. It gives the body on 200, ERROR for other
		// statuses or for encoding and protocol errors, and TIMEOUT for other IOExceptions;
		// HttpTask.deliverResult sorts results by these two markers.
		HttpPost post = new HttpPost(url);
		try {
			HttpClient httpClient = HttpClientProvider.getHttpClient();
			// 请求参数进行封装
			if (params != null) {
				List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
				for (Object key : params.keySet()) {
					NameValuePair param = new BasicNameValuePair((String) key,(String) params.get(key));
					httpParams.add(param);
				}
				post.setEntity(new UrlEncodedFormEntity(httpParams, "utf-8"));
			}
			// 获取请求数据返回信息
			HttpResponse httpResponse = httpClient.execute(post);
			// 对返回信息进行判断处理
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}else{
				return "ERROR";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return "TIMEOUT";
		}
		return "ERROR";
	}

	
	

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	public void getWithCookies(String action, final int requestId) {
		String url = StringUtils.joinUrl(ApiUrls.getBaseUrl(), action);
		// Loads the saved cookies, then sends a POST with no parameters; BitmapCallback tries to
		// decode the reply as an image.
		http.configCookieStore(CookieStore.getInstance().getCookie());
		http.post(url, new BitmapCallback(this, requestId));
	}

	public void postWithCallback(String action, Map params,final int requestId) {
		String url = StringUtils.joinUrl(ApiUrls.getBaseUrl(), action);
		// Does not load saved cookies first; CookieCallback saves the client's cookies after
		// success, for use by later cookie-loading calls.
		AjaxParams p = new AjaxParams(params);
		http.post(url, p, new CookieCallback(this, requestId));
	}

	public BaseActivity getActivity() {
		return this.activity;
	}

	public void postWithCookies(String action, Map params,final int requestId) {
		String url = StringUtils.joinUrl(ApiUrls.getBaseUrl(), action);
		AjaxParams p = new AjaxParams(params);
		// Restores the saved cookies before posting, but ResponseCallback does not save any
		// cookies from the reply.
		http.configCookieStore(CookieStore.getInstance().getCookie());
		http.post(url, p, new ResponseCallback(this, requestId));
	}

	public Bundle getBundle() {
		return bundle;
	}
	
	
	
	
}
