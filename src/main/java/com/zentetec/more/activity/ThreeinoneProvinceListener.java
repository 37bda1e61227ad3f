/*
 * Handles a province pick in ThreeinoneActivity: it stores the chosen City from cityList as
 * selectedProvince and posts a region request for its code through the ResultDispatcher obtained
 * for the activity. Clearing the selection does nothing.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.bean.City;
import com.zentetec.more.net.ResultDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 省份数据监听器
 *
 */
final class ThreeinoneProvinceListener implements AdapterView.OnItemSelectedListener {

	private ThreeinoneActivity activity;

	ThreeinoneProvinceListener(ThreeinoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedProvince = (City) activity.cityList.get(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityId", activity.selectedProvince.getCode());
		ResultDispatcher.getInstance(this.activity).postRequest(
				ApiUrls.getCityRegionUrl(), params,
				3);
		// The "procode" bundle is set on the dispatcher only after the request has been posted.
		Bundle bundle =new Bundle();
		bundle.putString("procode", activity.selectedProvince.getCode());
		ResultDispatcher.getInstance(this.activity).setBundle(bundle);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
