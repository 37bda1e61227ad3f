/*
 * Holds a bank's code and name and moves them between components as a Parcelable.
 */
package com.zentetec.more.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetec.more.ResourceIds;

/** A bank of the gateway's bank lists. */
public class Bank implements Parcelable {

	private String bankCode;
	private String bankName;

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	/** The bank's icon; the module carries no bank art, so every bank shows the default icon. */
	public int getIconRes() {
		return ResourceIds.Drawable2.ic_launcher;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR must read in this same order: code, then name.
		dest.writeString(bankCode);
		dest.writeString(bankName);
	}

	public static final Parcelable.Creator<Bank> CREATOR = new Parcelable.Creator<Bank>() {
		@Override
		public Bank createFromParcel(Parcel source) {
			// The fields are set directly because the class has no setters; instances come only
			// from a Parcel or from Gson in JsonParser.parseBankList.
			Bank bank = new Bank();
			bank.bankCode = source.readString();
			bank.bankName = source.readString();
			return bank;
		}

		@Override
		public Bank[] newArray(int size) {
			return new Bank[size];
		}
	};
}
