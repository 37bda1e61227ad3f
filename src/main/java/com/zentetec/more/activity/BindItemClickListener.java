/*
 * Handles a tap in the bind list. It sets the "selecter" key to "SELECTER" in the tapped row's map
 * and clears it in every other row. It then records the index in BindActivity and redraws the list
 * through the activity's adapter.
 */
package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 绑定账户选择监听器: marks the tapped account as the one to bind.
 */
final class BindItemClickListener implements AdapterView.OnItemClickListener {

	private BindActivity activity;

	BindItemClickListener(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row is rewritten, not just the old and new ones, so exactly one map holds
		// "SELECTER" afterwards. The cast assumes every row is a Map<String, String>.
		for (int i = 0; i < activity.loanList.size(); i++) {
			((Map<String, String>) activity.loanList.get(i)).put("selecter", i == position ? "SELECTER" : "");
		}
		activity.selectedIndex = position;
		// The adapter is notified only after the maps change, so the rows rebind with the new
		// flag.
		activity.bindAdapter.notifyDataSetChanged();
	}
}
