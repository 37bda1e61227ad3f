package com.zentetec.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a binding row's marker, account, name and ID card views.
 */
final class BindViewHolder {
	ImageView selectIcon;
	
	TextView account;
	
	TextView userName;
	
	TextView idCard;
}
