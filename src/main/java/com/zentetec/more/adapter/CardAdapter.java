/*
 * Shows cards in a list, one row per Card, with a label built from the bank name and card tail
 * number and a check mark visible only when the card is selected. New rows cache their views in a
 * CardViewHolder set as the view tag, and recycled rows reuse it. setItems can swap the list, but
 * it must not be null, since getCount calls size on it.
 */
package com.zentetec.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.bean.Card;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private StringBuilder builder;

	public CardAdapter(List items, Context context) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		builder = new StringBuilder();
	}
	
	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		CardViewHolder holder;

		if (view == null) {
			holder = new CardViewHolder();
			view = inflater.inflate(ResourceIds.Layout.item_usercar_list, null);
			holder.name = (TextView) view.findViewById(ResourceIds.Id.bank_name);
			holder.choose = (ImageView) view.findViewById(ResourceIds.Id.choose);
			view.setTag(holder);
		} else {
			holder = (CardViewHolder) view.getTag();
		}
		
		builder.delete(0, builder.length());
		// With bank name "X" and tail "1234", the label reads "X(尾号1234)". Clearing the shared
		// builder first keeps the previous row's text out.
		holder.name.setText(builder.append(((Card)items.get(pos)).getBankName()).append("(尾号")
				.append(((Card)items.get(pos)).getTailNumber()).append(")").toString());
		
		// Both branches set visibility because a recycled row keeps the state of the card it
		// showed before.
		if(((Card)items.get(pos)).isSelected())
			holder.choose.setVisibility(View.VISIBLE);
		else
			holder.choose.setVisibility(View.GONE);

		return view;
	}

}
