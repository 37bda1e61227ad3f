package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zentetec.more.bean.City;

/**
 * 城市数据监听器
 *
 */
final class NameAuthCityListener implements AdapterView.OnItemSelectedListener {

	private NameAuthorizationActivity activity;
	
	NameAuthCityListener(NameAuthorizationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// selectedProvince is null until a province has been chosen, and then nothing happens. position
		// indexes that province's city list.
		if (this.activity.selectedProvince != null) {
			City city = (City) this.activity.selectedProvince.getCityList().get(position);
			activity.selectCity(city);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// With nothing selected, this falls back to the first city, so the province's city list
		// must not be empty.
		if (this.activity.selectedProvince != null) {
			City city = (City) this.activity.selectedProvince.getCityList().get(0);
			this.activity.selectCity(city);
		}
	}
	
}
