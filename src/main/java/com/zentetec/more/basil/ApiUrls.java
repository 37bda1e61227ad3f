/*
 * Picks the gateway base address when a request is built and lists the fixed request paths that go
 * with it. The base is resolved on every call: the system property wins over the host set by
 * setBaseUrl, which wins over the built-in default. Setting the property therefore redirects every
 * flow at once. The paths begin with a slash and carry no host.
 */
package com.zentetec.more.basil;

import com.zentetec.more.net.DateUtils;

/**
 * Addresses of the payment gateway. The app names the gateway host of each flow with
 * {@link #setBaseUrl}; the module sends its requests there, unless the system property
 * {@code zentetec.gateway} names one address for all of them (default, when neither is set: the
 * gateway on this machine). The get*Url values are paths under that address.
 */
public class ApiUrls {

	public static final String GATEWAY_PROPERTY = "zentetec.gateway";
	public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8090";

	/** The gateway host the app named for the current flow. */
	private static String host;

	public static void setBaseUrl(String baseUrl) {
		host = baseUrl;
	}

	public static String getBaseUrl() {
		// System.getProperty returns its second argument when the property is unset. So with the
		// property unset and a host set, the result is the host; with the property set, it is the
		// property, whatever the host is.
		return System.getProperty(GATEWAY_PROPERTY, host != null ? host : DEFAULT_GATEWAY);
	}

	/** A new id for each flow, from the current time. */
	public static String getRequestId() {
		// Not cached: each call reads the current time again through DateUtils.
		return DateUtils.currentTimestamp();
	}

	public static String getRegisterUrl() {
		return "/register/mobileRegister.action";
	}

	public static String getOpenAccountUrl() {
		return "/register/openAccount.action";
	}

	public static String getBindUrl() {
		return "/register/bindAccount.action";
	}

	public static String getRechargeUrl() {
		return "/recharge/mobileRecharge.action";
	}

	public static String getBankListUrl() {
		return "/bank/bankList.action";
	}

	public static String getSmsCodeUrl() {
		return "/bank/sendSms.action";
	}

	public static String getVoiceCodeUrl() {
		return "/bank/sendVoice.action";
	}

	public static String getWithdrawUrl() {
		return "/withdraw/mobileWithdraw.action";
	}

	public static String getTransferUrl() {
		return "/transfer/mobileTransfer.action";
	}

	public static String getAuthorizeUrl() {
		return "/authorize/mobileAuthorize.action";
	}

	public static String getTernUrl() {
		return "/bind/threeInOne.action";
	}

	public static String getSubmitRemitUrl() {
		return "/bind/submitBind.action";
	}

	public static String getProvinceUrl() {
		return "/area/provinces.action";
	}

	public static String getCityRegionUrl() {
		return "/area/cities.action";
	}
}
