/*
 * Shows an array of strings as single-text rows, reusing inflated rows through a QuestViewHolder
 * kept as the view tag. setItems swaps the array and getItems reads it back. The array must not be
 * null, since getCount reads its length.
 */
package com.zentetec.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;

public class QuestAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public QuestAdapter(String[] items, Context context) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(String[] items) {
		this.items = items;
	}
	
	public String[] getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.length;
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
		QuestViewHolder holder;

		if (view == null) {
			holder = new QuestViewHolder();
			view = inflater.inflate(ResourceIds.Layout.item_questlayout, null);
			holder.text = (TextView) view.findViewById(ResourceIds.Id.text);
			view.setTag(holder);
		} else {
			holder = (QuestViewHolder) view.getTag();
		}
		
		// The list widget passes pos in the range 0 to getCount() - 1, so it indexes the array
		// directly.
		holder.text.setText(items[pos]);

		return view;
	}

}
