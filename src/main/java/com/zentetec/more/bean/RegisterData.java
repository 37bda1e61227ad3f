/*
 * Carries the account-opening fields, checks them and builds the posted form. signParam first
 * requires platAccount, loanPlatAccount and notifyURL, then compares signDate, a digest of six
 * fields, with the supplied signInfo. constructRegisterData sends all eight data fields and the
 * signature, plus phone = 1.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

/** 开户数据: handed in by the app with the "data" extra of ControllerActivity (type 1). */
public class RegisterData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String realName;
	private String identificationNo;
	private String email;
	private String accountType;
	private String platAccount;
	private String loanPlatAccount;
	private String notifyURL;
	private String signInfo;

	/** The signature of the fields the app sets. */
	public String signDate() {
		// email and accountType are posted but left out of the digest, so changing them does not
		// affect the signature check.
		return Sign.of(mobile, realName, identificationNo, platAccount, loanPlatAccount, notifyURL);
	}

	/** null when the parameters are complete and signed; else the name of the faulty one. */
	public String signParam() {
		// Mobile, real name and ID number are not required here; null values are hashed and posted
		// as empty strings.
		String missing = Sign.firstEmpty("PlatAccount", platAccount, "LoanPlatformAccount",
				loanPlatAccount, "NotifyURL", notifyURL);
		if (missing.length() > 0) {
			return missing;
		}
		// Unlike the checkData methods of the other beans, success here is null rather than "", so
		// a caller must test for null.
		return signDate().equals(signInfo) ? null : "SignInfo";
	}

	public Map<String, String> constructRegisterData() {
		return Sign.map("phone", "1", "Mobile", mobile, "RealName", realName,
				"IdentificationNo", identificationNo, "Email", email, "AccountType", accountType,
				"PlatAccount", platAccount, "LoanPlatformAccount", loanPlatAccount,
				"NotifyURL", notifyURL, "SignInfo", signInfo);
	}

	public String getAccountType() {
		return accountType;
	}

	public String getLoanPlatAccount() {
		return loanPlatAccount;
	}

	public void setLoanPlatAccount(String loanPlatAccount) {
		this.loanPlatAccount = loanPlatAccount;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdentificationNo() {
		return identificationNo;
	}

	public void setIdentificationNo(String identificationNo) {
		this.identificationNo = identificationNo;
	}

	public void setPlatAccount(String platAccount) {
		this.platAccount = platAccount;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	/**
	 * Stores the signature that signParam compares with signDate().
	 */
	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}
}
