/*
 * Carries the authorization request fields, checks them and turns them into the form posted to the
 * gateway. checkData first requires all four fields to be filled, then compares signData, a digest
 * over them, with the supplied signInfo. constructAuthData adds a fixed "phone" = "1" entry and
 * keeps its keys in insertion order.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

/** 授权数据: handed in by the app with the "data" extra of ControllerActivity (type 5). */
public class AuthData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mddid;
	private String platformdd;
	private String opentype;
	private String notifyURL;
	private String signInfo;

	public String signData() {
		return Sign.of(mddid, platformdd, opentype, notifyURL);
	}

	/** "" when the parameters are complete and signed; else the name of the faulty one. */
	public String checkData() {
		String missing = Sign.firstEmpty("MoneymoremoreId", mddid, "PlatformMoneymoremore",
				platformdd, "AuthorizeTypeOpen", opentype, "NotifyURL", notifyURL);
		if (missing.length() > 0) {
			return missing;
		}
		// Any mismatch, a null signInfo included, yields "SignInfo".
		return signData().equals(signInfo) ? "" : "SignInfo";
	}

	public Map<String, String> constructAuthData() {
		return Sign.map("phone", "1", "MoneymoremoreId", mddid, "PlatformMoneymoremore",
				platformdd, "AuthorizeTypeOpen", opentype, "NotifyURL", notifyURL,
				"SignInfo", signInfo);
	}

	public void setMddid(String mddid) {
		this.mddid = mddid;
	}

	public void setPlatformdd(String platformdd) {
		this.platformdd = platformdd;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	/**
	 * Stores the signature that checkData compares with signData().
	 */
	public void setSignData(String signInfo) {
		this.signInfo = signInfo;
	}
}
