/*
 * Stand-in for the DistrictModel of the cascade province picker (com.mrwujay.cascade), which no
 * registry serves: one district of a city.
 */
package com.mrwujay.cascade.model;

public class DistrictModel {
	private final String name;

	public DistrictModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
