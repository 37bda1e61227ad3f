/*
 * Carries the transfer request, validates it and builds the posted form. checkData requires the
 * loan list, the platform account and the notify URL, then compares signData, a digest over seven
 * values, with the supplied signInfo. constructTransferData posts the same values plus phone = 1.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

/** 转账数据: handed in by the app with the "data" extra of ControllerActivity (type 4). */
public class TransferData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hashed and posted as one opaque string; this class never parses it.
	 */
	private String loanJsonList;
	private String platformdd;
	private int transferAction;
	private int action;
	private int transferType;
	private String needAudit;
	private String notifyurl;
	private String signInfo;

	public String signData() {
		// The three int fields are hashed as their decimal text, so an unset one adds "0"; a null
		// needAudit is hashed as empty.
		return Sign.of(loanJsonList, platformdd, String.valueOf(transferAction),
				String.valueOf(action), String.valueOf(transferType), needAudit, notifyurl);
	}

	/** "" when the parameters are complete and signed; else the name of the faulty one. */
	public String checkData() {
		String missing = Sign.firstEmpty("LoanJsonList", loanJsonList, "PlatformMoneymoremore",
				platformdd, "NotifyURL", notifyurl);
		if (missing.length() > 0) {
			return missing;
		}
		// Success is "", the same as in the other checkData methods; any difference, a null
		// signInfo included, gives "SignInfo".
		return signData().equals(signInfo) ? "" : "SignInfo";
	}

	public Map<String, String> constructTransferData() {
		return Sign.map("phone", "1", "LoanJsonList", loanJsonList, "PlatformMoneymoremore",
				platformdd, "TransferAction", String.valueOf(transferAction), "Action",
				String.valueOf(action), "TransferType", String.valueOf(transferType),
				"NeedAudit", needAudit, "NotifyURL", notifyurl, "SignInfo", signInfo);
	}

	public void setLoanJsonList(String loanJsonList) {
		this.loanJsonList = loanJsonList;
	}

	public void setPlatformdd(String platformdd) {
		this.platformdd = platformdd;
	}

	public void setTransferAction(int transferAction) {
		this.transferAction = transferAction;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public void setNeedAudit(String needAudit) {
		this.needAudit = needAudit;
	}

	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}

	/**
	 * Stores the signature that checkData compares with signData().
	 */
	public void setSignData(String signInfo) {
		this.signInfo = signInfo;
	}
}
