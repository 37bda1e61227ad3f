/*
 * Lists account entries, each a map of strings, in rows that show the entry's joined account
 * numbers, the same user's real name and ID card number on every row, and a selected or unselected
 * marker. Rows cache their views in a BindViewHolder kept as the view tag. update swaps in a new
 * user and list together. items must be non-null because getCount reads its size directly.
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
import com.zentetec.more.bean.User;
import com.zentetec.more.net.StringUtils;

import java.util.List;
import java.util.Map;

public class BindAccountAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private User user;
	/**
	 * Scratch buffer shared by every getView call; it is cleared before each row's text is built.
	 */
	private StringBuilder builder;

	public BindAccountAdapter(List items, Context context, User user) {
		this.items = items;
		this.user = user;
		builder = new StringBuilder();
		inflater = LayoutInflater.from(context);
	}
	
	public void update(User user, List items) {
		if(builder == null)
			builder = new StringBuilder();
		else
			builder.delete(0, builder.length());
		this.items = items;
		this.user = user;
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
		BindViewHolder holder;

		if (view == null) {
			holder = new BindViewHolder();
			view = inflater.inflate(ResourceIds.Layout.item_bind, null);
			holder.selectIcon = (ImageView) view.findViewById(ResourceIds.Id.selecter);
			holder.account = (TextView) view.findViewById(ResourceIds.Id.mdd_account);
			holder.userName = (TextView) view.findViewById(ResourceIds.Id.user_name);
			holder.idCard = (TextView) view.findViewById(ResourceIds.Id.user_idcard);
			view.setTag(holder);
		} else {
			holder = (BindViewHolder) view.getTag();
		}
		
		// Join the non-empty accounts with "|"
		builder.delete(0, builder.length());
		// For example, account1 "A" and account2 "B" give "A|B". Only account1 gives "A" with no
		// bar, only account2 gives "B", and neither gives an empty string.
		if(!StringUtils.isEmpty((String)((Map)items.get(pos)).get("account1")))
			builder.append((String)((Map)items.get(pos)).get("account1")).append(!StringUtils.isEmpty((String)((Map)items.get(pos)).get("account2"))  ? "|" : "");
		builder.append(StringUtils.isEmpty((String)((Map)items.get(pos)).get("account2")) 
				? "" : (String)((Map)items.get(pos)).get("account2"));
		
		holder.account.setText(builder.toString());
		holder.userName.setText(user.getRealname());
		holder.idCard.setText(user.getIdcard());
		
		Map<String, String> map = (Map<String, String>)items.get(pos);
		// Only the exact value "SELECTER" under the key "selecter" shows the selected icon; a
		// missing key or any other value shows the unselected one.
		if("SELECTER".equals(map.get("selecter")))
			holder.selectIcon.setImageResource(ResourceIds.Drawable2.selecter);
		else
			holder.selectIcon.setImageResource(ResourceIds.Drawable2.no_selecter);

		return view;
	}

}
