/*
 * Lists loan records given as maps, with each row showing the map's "InName", "InMoneymoremore"
 * and "Amount" values in three text views. Rows are created once and reused through a
 * LoanViewHolder stored as the view tag. The list field is assigned only in the constructor and
 * must be non-null for getCount.
 */
package com.zentetec.more.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;

import java.util.List;
import java.util.Map;

public class LoanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public LoanAdapter(List items, Activity activity) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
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
		LoanViewHolder holder;

		if (view == null) {
			holder = new LoanViewHolder();
			view = inflater.inflate(ResourceIds.Layout.item_loan_list, null);
			holder.name = (TextView) view.findViewById(ResourceIds.Id.name);
			holder.mddName = (TextView) view.findViewById(ResourceIds.Id.mdd_name);
			holder.amount = (TextView) view.findViewById(ResourceIds.Id.amount);
			view.setTag(holder);
		} else {
			holder = (LoanViewHolder) view.getTag();
		}

		// Each value is cast to CharSequence, so the maps must hold text under these keys; a
		// missing key passes null to setText.
		holder.name.setText((CharSequence)((Map)items.get(pos)).get("InName"));
		holder.mddName.setText((CharSequence)((Map)items.get(pos)).get("InMoneymoremore"));
		holder.amount.setText((CharSequence)((Map)items.get(pos)).get("Amount"));

		return view;
	}

}
