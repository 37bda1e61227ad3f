/*
 * Keeps ThreeinoneActivity.selectedCity in step with the city spinner by taking the City at the
 * chosen position from the selected province's city list. Both callbacks do nothing until a
 * province has been chosen.
 */
package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zentetec.more.bean.City;

/**
 * 城市数据监听器
 * 
 */
final class ThreeinoneCityListener implements AdapterView.OnItemSelectedListener {

	private ThreeinoneActivity activity;

	ThreeinoneCityListener(ThreeinoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.selectedProvince != null) {
			activity.selectedCity = (City) activity.selectedProvince
					.getCityList().get(position);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		if (activity.selectedProvince != null) {
			activity.selectedCity = (City) activity.selectedProvince
					.getCityList().get(0);
		}
	}

}
