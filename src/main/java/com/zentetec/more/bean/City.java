/*
 * Holds a province or city name and code parsed by JsonParser.parseList; cityList stays null until
 * setCityList stores that province's cities.
 */
package com.zentetec.more.bean;

import java.util.List;

/** A province or city of the gateway's area lists; a province keeps its cities once loaded. */
public class City {

	private String name;
	private String code;
	private List cityList;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public List getCityList() {
		return cityList;
	}

	public void setCityList(List cityList) {
		this.cityList = cityList;
	}
}
