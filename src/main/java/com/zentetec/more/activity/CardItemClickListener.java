/*
 * Handles a tap on the card list. It marks only the tapped Card as selected and stores it in the
 * activity's selectedCard, which the confirm button returns. It then refreshes the list through
 * the adapter behind the tapped view.
 */
package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zentetec.more.bean.Card;

/**
 * 银行卡选择监听器: marks the tapped card as the chosen one.
 */
final class CardItemClickListener implements AdapterView.OnItemClickListener {

	private UserCardActivity activity;

	CardItemClickListener(UserCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every card is cleared except the tapped one, so exactly one is selected afterwards.
		for (int i = 0; i < activity.cards.size(); i++) {
			((Card) activity.cards.get(i)).setSelected(i == position);
		}
		// The adapter comes from the parent view, so it must be a BaseAdapter or the cast throws.
		activity.selectedCard = (Card) activity.cards.get(position);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
