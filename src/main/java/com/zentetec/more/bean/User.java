/*
 * Receives the account holder object of the gateway's replies, which Gson fills in
 * JsonParser.parse under the key "user". Gson matches JSON keys to field names exactly, so each
 * field name must stay as the gateway spells it; a key the JSON lacks leaves a String null and an
 * int 0. Beyond the getters, only the two password fields have setters, so every other field keeps
 * the value Gson gave it.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The account holder as the gateway describes it for a flow (the "user" of its replies). loanList
 * rows are maps: transfer rows InName, InMoneymoremore, Amount; bind rows baseId, moneymoremoreId,
 * account1, account2 and, once chosen, selecter = "SELECTER".
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * amount, realAmount, sumAmount and fee stay as the text the gateway sent; nothing here parses
	 * or rounds them.
	 */
	private String amount;
	private String authorizeClose;
	private String authorizeOpen;
	private String authorizeOpened;
	private String authorizeTypeOpen;
	private String authorizeTypeClose;
	private String bankName;
	private String bindType;
	private String branchBankName;
	private String cardId;
	private String cardNo;
	private String checkCodeURL;
	private String cityInfo;
	private String companyName;
	private String email;
	private String emailVerify;
	private String fee;
	private String idcard;
	private String loanjsonList;
	private String loginpsd;
	private String mddAccount;
	private String mid;
	private String msgurl;
	private String name;
	private String notifyURL;
	private String paypsd;
	private String platformAccount;
	private String platformName;
	private String questionVerify;
	private String randomTimeStamp;
	private String realAmount;
	private String realname;
	private String recordId;
	private String remark1;
	private String remark2;
	private String remark3;
	private String rid;
	private String signInfo;
	private String smid;
	private String sumAmount;
	private String wid;
	/**
	 * A JSON number fills these fields; a missing key or a JSON null leaves 0, which callers
	 * cannot tell apart from a real 0.
	 */
	private int cardType;
	private int flag;
	private int loanType;
	private int msgflag;
	private int setupLoginPassword;
	/**
	 * Raw List: Gson fills it with its own map objects for the JSON rows, and any JSON number
	 * inside a row becomes a Double, so an amount sent as a number reads back as, for example,
	 * 100.0.
	 */
	private List loanList;

	public String getAmount() {
		return amount;
	}

	public String getAuthorizeClose() {
		return authorizeClose;
	}

	public String getAuthorizeOpen() {
		return authorizeOpen;
	}

	public String getAuthorizeOpened() {
		return authorizeOpened;
	}

	public String getAuthorizeTypeOpen() {
		return authorizeTypeOpen;
	}

	public String getAuthorizeTypeClose() {
		return authorizeTypeClose;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBindType() {
		return bindType;
	}

	public String getBranchBankName() {
		return branchBankName;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCheckCodeURL() {
		return checkCodeURL;
	}

	public String getCityInfo() {
		return cityInfo;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getEmail() {
		return email;
	}

	public String getEmailVerify() {
		return emailVerify;
	}

	public String getFee() {
		return fee;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getLoanjsonList() {
		return loanjsonList;
	}

	public String getLoginpsd() {
		return loginpsd;
	}

	public String getMddAccount() {
		return mddAccount;
	}

	public String getMid() {
		return mid;
	}

	public String getMsgurl() {
		return msgurl;
	}

	public String getName() {
		return name;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public String getPaypsd() {
		return paypsd;
	}

	public String getPlatformAccount() {
		return platformAccount;
	}

	public String getPlatformName() {
		return platformName;
	}

	public String getQuestionVerify() {
		return questionVerify;
	}

	public String getRandomTimeStamp() {
		return randomTimeStamp;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public String getRealname() {
		return realname;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getRemark1() {
		return remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public String getRemark3() {
		return remark3;
	}

	public String getRid() {
		return rid;
	}

	public String getSignInfo() {
		return signInfo;
	}

	public String getSmid() {
		return smid;
	}

	public String getSumAmount() {
		return sumAmount;
	}

	public String getWid() {
		return wid;
	}

	public int getCardType() {
		return cardType;
	}

	public int getFlag() {
		return flag;
	}

	public int getLoanType() {
		return loanType;
	}

	public int getMsgflag() {
		return msgflag;
	}

	public int getSetupLoginPassword() {
		return setupLoginPassword;
	}

	/**
	 * Returns the list held by this object, so changes a caller makes to it show here as well.
	 */
	public List getLoanList() {
		return loanList;
	}

	/**
	 * Overwrites any value Gson read for this field.
	 */
	public void setLoginpsd(String loginpsd) {
		this.loginpsd = loginpsd;
	}

	public void setPaypsd(String paypsd) {
		this.paypsd = paypsd;
	}
}
