package com.zentetec.more.basil;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/** The one HttpClient of the module, so the captcha and the later posts share one session cookie. */
public class HttpClientProvider {

	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			client = new DefaultHttpClient();
		}
		return client;
	}
}
