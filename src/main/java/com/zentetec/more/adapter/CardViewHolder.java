package com.zentetec.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a card row's label and check-mark views.
 */
final class CardViewHolder {
	TextView name;
	
	ImageView choose;
}
