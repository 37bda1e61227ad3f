/*
 * Carries the three-in-one request: two required account ids and an action number, checked by
 * checkData and posted as a form by constructTernData. Unlike the other request beans it carries
 * no signature, so checkData only reports the first empty id.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 三合一数据 (type 6): the account (mddid), the platform's account (platformmdd) and the action,
 * 1 real-name authentication, 2 card binding.
 */
public class TernData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mddid;
	private String platformmdd;
	private int action;

	/** "" when the parameters are complete; else the name of the missing one. */
	public String checkData() {
		return Sign.firstEmpty("MoneymoremoreId", mddid, "PlatformMoneymoremore", platformmdd);
	}

	public Map<String, String> constructTernData() {
		// An action that was never set is posted as "0".
		return Sign.map("phone", "1", "MoneymoremoreId", mddid, "PlatformMoneymoremore",
				platformmdd, "Action", String.valueOf(action));
	}

	public int getAction() {
		return action;
	}

	public String getPlatformmdd() {
		return platformmdd;
	}

	public void setMddid(String mddid) {
		this.mddid = mddid;
	}

	public void setPlatformmdd(String platformmdd) {
		this.platformmdd = platformmdd;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
