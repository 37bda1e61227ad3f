package com.zentetec.more.adapter;

import android.widget.TextView;

/**
 * Caches the city name view of a recycled row.
 */
final class CityViewHolder {
	TextView name;
}
