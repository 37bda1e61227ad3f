/*
 * Lazily builds one HttpClient per process and hands the same object to every caller, so all
 * requests share its connections and cookies.
 */
package com.zentetec.more.basil;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The one HttpClient of the module, so the captcha and the later posts share one session cookie.
 * It is used from several worker threads at once, hence the pooling connection manager.
 */
public class HttpClientProvider {

	private static HttpClient client;

	/**
	 * synchronized so two threads asking at once cannot each build their own client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
			// At most 20 open connections to one host and 40 in all; further requests wait for a
			// free connection.
			connections.setDefaultMaxPerRoute(20);
			connections.setMaxTotal(40);
			client = new DefaultHttpClient(connections);
		}
		return client;
	}
}
