package com.zentetec.more.adapter;

import android.widget.TextView;

/**
 * Caches the single text view of a recycled row.
 */
final class QuestViewHolder {
	TextView text;
}
