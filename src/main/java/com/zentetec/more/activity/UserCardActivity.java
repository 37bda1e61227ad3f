/*
 * Shows the Card list from the "cardList" intent extra in a ListView. Item clicks and the title
 * bar's back and confirm buttons go to separate listener classes, each given this activity. The
 * Back key sets result code 100 and is reported as not handled. The result, response and cancel
 * callbacks are empty.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.adapter.CardAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.Card;

import java.util.List;

public class UserCardActivity extends BaseActivity {

	private View[] titleButtons;
	List cards ;
	private CardAdapter adapter;
	private ListView cardListView;
	Card selectedCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_usercard);
		cards =getIntent().getParcelableArrayListExtra("cardList");
		titleButtons = initTitleBar(findViewById(ResourceIds.Id.card_title),
				"示例钱包银行选择",null);
		
		cardListView= (ListView)findViewById(ResourceIds.Id.card_list);
		
		if (adapter == null) {
			adapter = new CardAdapter(cards, UserCardActivity.this);
			cardListView.setAdapter(adapter);
		}else{
			adapter.setItems(cards);
			adapter.notifyDataSetChanged();
		}
		
		cardListView.setOnItemClickListener(new CardItemClickListener(this));
		
		// Index 0 of the buttons from initTitleBar is the left one and index 2 the right one.
		titleButtons[0].setOnClickListener(new CardBackClickListener(this));
		
		titleButtons[2].setOnClickListener(new CardConfirmClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(100);
			// Returning false after setResult leaves the key event unconsumed.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void handleResponse(Object... params) {
		
	}

	@Override
	public void onUserCancel() {
		
	}

	@Override
	public void handleResult(int what, int step,
			String body, Bundle bundle, Object... extras) {
		
	}

}
