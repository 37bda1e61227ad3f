/*
 * Carries the recharge request fields set by the caller, validates them and builds the form map
 * posted to the gateway. checkData reports the first empty required field by its form name, then
 * compares signDate, a digest of six fields in fixed order, with the supplied signInfo.
 * constructRechargeData sends the same fields plus phone = 1, in insertion order.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

/** 充值数据: handed in by the app with the "data" extra of ControllerActivity (type 2). */
public class RechargeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rechargemdd;
	private String platformdd;
	private String orderno;
	private String amount;
	private String feeType;
	private String notifyURL;
	private String signInfo;

	public String signDate() {
		// feeType is part of the digest but is not a required field, so a null feeType is hashed
		// as an empty string.
		return Sign.of(rechargemdd, platformdd, orderno, amount, feeType, notifyURL);
	}

	/** "" when the parameters are complete and signed; else the name of the faulty one. */
	public String checkData() {
		String missing = Sign.firstEmpty("RechargeMoneymoremore", rechargemdd,
				"PlatformMoneymoremore", platformdd, "OrderNo", orderno, "Amount", amount,
				"NotifyURL", notifyURL);
		if (missing.length() > 0) {
			return missing;
		}
		// Success is "", so callers test for an empty string rather than for null.
		return signDate().equals(signInfo) ? "" : "SignInfo";
	}

	public Map<String, String> constructRechargeData() {
		return Sign.map("phone", "1", "RechargeMoneymoremore", rechargemdd,
				"PlatformMoneymoremore", platformdd, "OrderNo", orderno, "Amount", amount,
				"FeeType", feeType, "NotifyURL", notifyURL, "SignInfo", signInfo);
	}

	public String getPlatformdd() {
		return platformdd;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setRechargemdd(String rechargemdd) {
		this.rechargemdd = rechargemdd;
	}

	public void setPlatformdd(String platformdd) {
		this.platformdd = platformdd;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public void setSignDate(String signInfo) {
		this.signInfo = signInfo;
	}
}
