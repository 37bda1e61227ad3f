/*
 * Closes the card list on tap without setting a result in this listener.
 */
package com.zentetec.more.activity;

import android.view.View;

/**
 * 银行卡选择返回: leaves the list without a card.
 */
final class CardBackClickListener implements View.OnClickListener {

	private UserCardActivity activity;

	CardBackClickListener(UserCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
