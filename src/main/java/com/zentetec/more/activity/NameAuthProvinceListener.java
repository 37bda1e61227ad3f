/*
 * Handles a province pick for NameAuthorizationActivity: it stores the chosen City from cityList
 * as selectedProvince, then starts an HTTP task that asks for that province's regions by its code.
 * Clearing the selection does nothing, so the previous province stays.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.HttpTask;
import com.zentetec.more.bean.City;

import java.util.HashMap;
import java.util.Map;

/**
 * 省份数据监听器
 *
 */
final class NameAuthProvinceListener implements AdapterView.OnItemSelectedListener {

	private NameAuthorizationActivity activity;
	
	NameAuthProvinceListener(NameAuthorizationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedProvince = (City) activity.cityList.get(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityId", activity.selectedProvince.getCode());
		HttpTask task = new HttpTask(ApiUrls.getBaseUrl() + ApiUrls.getCityRegionUrl(), params, 3);
		Bundle bundle =new Bundle();
		bundle.putString("procode", activity.selectedProvince.getCode());
		// The bundle repeats the province code under "procode" and is attached before start() is
		// called.
		task.setBundle(bundle);
		task.start();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
