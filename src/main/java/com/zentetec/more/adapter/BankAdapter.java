/*
 * Supplies a list widget with one row per Bank, showing the bank's icon and, only when that icon
 * is the default launcher drawable, the bank's name. A new row is inflated once and its views are
 * cached in a BankViewHolder stored as the view tag, so recycled rows skip the lookups. setItems
 * can replace the list, and a null list yields zero rows.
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
import com.zentetec.more.bean.Bank;

import java.util.List;

public class BankAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to Bank when rows are drawn.
	 */
	private List items;

	public BankAdapter(List items, Context context) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	public List getItems() {
		return items;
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
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		BankViewHolder holder;

		if (view == null) {
			holder = new BankViewHolder();
			view = inflater.inflate(ResourceIds.Layout.item_bank, null);
			holder.image = (ImageView) view.findViewById(ResourceIds.Id.bank_image);
			holder.name = (TextView) view.findViewById(ResourceIds.Id.bank_name);
			view.setTag(holder);
		} else {
			holder = (BankViewHolder) view.getTag();
		}

		holder.image.setImageResource(((Bank)items.get(pos)).getIconRes());
		// Only banks shown with the default icon get their name as text
		if(ResourceIds.Drawable2.ic_launcher == ((Bank)items.get(pos)).getIconRes()){
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(((Bank)items.get(pos)).getBankName());
		}else{
			// Hiding the name is required because a recycled row may still show the name it was
			// given for an earlier bank.
			holder.name.setVisibility(View.GONE);
		}
		return view;
	}

}
