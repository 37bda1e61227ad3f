/*
 * Lists City objects by name, one text row each, and reuses inflated rows through a CityViewHolder
 * kept as the view tag. setItems replaces the list, and a null list gives zero rows.
 */
package com.zentetec.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.bean.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public CityAdapter(Context context, List items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, so callers read the City from their own list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		CityViewHolder holder;

		if (view == null) {
			holder = new CityViewHolder();
			view = inflater.inflate(ResourceIds.Layout.item_city_list, null);
			holder.name = (TextView) view.findViewById(ResourceIds.Id.city_name);
			view.setTag(holder);
		} else {
			holder = (CityViewHolder) view.getTag();
		}

		// Elements are cast to City, so the list must hold only City objects.
		holder.name.setText(((City)items.get(pos)).getName());

		return view;
	}

}
