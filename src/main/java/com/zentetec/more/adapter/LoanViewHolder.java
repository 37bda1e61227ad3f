package com.zentetec.more.adapter;

import android.widget.TextView;

/**
 * Caches a loan row's name, account-name and amount views.
 */
final class LoanViewHolder {
	TextView name;
	
	TextView mddName;
	
	TextView amount;
}
