/*
 * Ends the card list and hands the chosen card back to the caller under the "card" extra, with
 * result code 100.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.view.View;

/**
 * 银行卡选择确定: returns the chosen card with result code 100.
 */
final class CardConfirmClickListener implements View.OnClickListener {

	private UserCardActivity activity;

	CardConfirmClickListener(UserCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent data = new Intent();
		// selectedCard holds the card last stored in it, for example by CardItemClickListener on a
		// row tap.
		data.putExtra("card", activity.selectedCard);
		activity.setResult(100, data);
		activity.finish();
	}
}
