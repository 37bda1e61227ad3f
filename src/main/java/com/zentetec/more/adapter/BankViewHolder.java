package com.zentetec.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a bank row's icon and name views, kept as the row's tag.
 */
final class BankViewHolder {
	ImageView image;
	
	TextView name;
}
