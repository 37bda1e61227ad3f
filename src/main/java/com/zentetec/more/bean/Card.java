/*
 * Holds one saved card, passed between components as a Parcelable together with a selected flag
 * that callers toggle.
 */
package com.zentetec.more.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A bank card the user saved with the gateway. */
public class Card implements Parcelable {

	private String bankName;
	private String bankCode;
	private String cardNo;
	private String mobile;
	/**
	 * Defaults to false for cards parsed by JsonParser unless their JSON carries a selected key;
	 * it is kept when the card is parcelled.
	 */
	private boolean selected;

	public String getBankName() {
		return bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getMobile() {
		return mobile;
	}

	/** The last four digits of the card number. */
	public String getTailNumber() {
		// Numbers of four characters or fewer come back whole: "6222021234567890" gives "7890",
		// while "123" gives "123"; spaces count as characters here.
		return cardNo.length() <= 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bankName);
		dest.writeString(bankCode);
		dest.writeString(cardNo);
		dest.writeString(mobile);
		// The boolean is written as 1 or 0 and read back by comparing with 1, so the order here
		// must match createFromParcel.
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
		@Override
		public Card createFromParcel(Parcel source) {
			Card card = new Card();
			card.bankName = source.readString();
			card.bankCode = source.readString();
			card.cardNo = source.readString();
			card.mobile = source.readString();
			card.selected = source.readInt() == 1;
			return card;
		}

		@Override
		public Card[] newArray(int size) {
			return new Card[size];
		}
	};
}
