/*
 * Carries the withdrawal request, validates it and builds the posted form. checkData requires five
 * fields, then compares signData, a digest over eleven values in fixed order, with the supplied
 * signInfo. constructWithdrwaData posts the same values plus phone = 1.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

/** 提现数据: handed in by the app with the "data" extra of ControllerActivity (type 3). */
public class WithdrawData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String withdrawnum;
	private String platformmdd;
	private String orderno;
	private String amount;
	private String feequota;
	private String cardno;
	private int cardtype;
	/**
	 * bankCode, province and city are ints, so they are hashed and posted as decimal text and an
	 * unset one goes out as "0"; a code such as "0102" turned into an int by Integer.parseInt goes
	 * out as "102".
	 */
	private int bankCode;
	private int province;
	private int city;
	private String notifyURL;
	private String signInfo;

	public String signData() {
		// feequota and cardno are part of the digest but not required; null values are hashed as
		// empty strings.
		return Sign.of(withdrawnum, platformmdd, orderno, amount, feequota, cardno,
				String.valueOf(cardtype), String.valueOf(bankCode), String.valueOf(province),
				String.valueOf(city), notifyURL);
	}

	/** "" when the parameters are complete and signed; else the name of the faulty one. */
	public String checkData() {
		String missing = Sign.firstEmpty("WithdrawMoneymoremore", withdrawnum,
				"PlatformMoneymoremore", platformmdd, "OrderNo", orderno, "Amount", amount,
				"NotifyURL", notifyURL);
		if (missing.length() > 0) {
			return missing;
		}
		// Success is "", the same as in the other checkData methods except RegisterData.signParam.
		return signData().equals(signInfo) ? "" : "SignInfo";
	}

	public Map<String, String> constructWithdrwaData() {
		return Sign.map("phone", "1", "WithdrawMoneymoremore", withdrawnum,
				"PlatformMoneymoremore", platformmdd, "OrderNo", orderno, "Amount", amount,
				"FeeQuota", feequota, "CardNo", cardno, "CardType", String.valueOf(cardtype),
				"BankCode", String.valueOf(bankCode), "Province", String.valueOf(province),
				"City", String.valueOf(city), "NotifyURL", notifyURL, "SignInfo", signInfo);
	}

	public void setWithdrawnum(String withdrawnum) {
		this.withdrawnum = withdrawnum;
	}

	public void setPlatformmdd(String platformmdd) {
		this.platformmdd = platformmdd;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setFeequota(String feequota) {
		this.feequota = feequota;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}

	public void setBankCode(int bankCode) {
		this.bankCode = bankCode;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	/**
	 * Stores the signature that checkData compares with signData().
	 */
	public void setSignDate(String signInfo) {
		this.signInfo = signInfo;
	}
}
