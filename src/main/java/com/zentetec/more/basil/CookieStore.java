/*
 * Holds one process-wide slot for an HttpClient cookie store, read and written through the shared
 * instance; the slot stays null until setCookie is first called.
 */
package com.zentetec.more.basil;

/** Keeps the cookies of the last afinal session for the later *WithCookies requests. */
public class CookieStore {

	private static final CookieStore instance = new CookieStore();
	private org.apache.http.client.CookieStore cookie;

	public static CookieStore getInstance() {
		return instance;
	}

	public void setCookie(org.apache.http.client.CookieStore cookie) {
		this.cookie = cookie;
	}

	public org.apache.http.client.CookieStore getCookie() {
		return cookie;
	}
}
