/*
 * Stand-in for the ProvinceModel of the cascade province picker (com.mrwujay.cascade), which no
 * registry serves: one province of assets/province_data.xml with its cities.
 */
package com.mrwujay.cascade.model;

import java.util.ArrayList;
import java.util.List;

public class ProvinceModel {
	private final String name;
	private final String id;
	private final List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(String name, String id) {
		this.name = name;
		this.id = id;
	}

	/** The name as the data file gives it, "name,id". */
	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
