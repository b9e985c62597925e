/*
 * Stand-in for the XmlParserHandler of the cascade province picker (com.mrwujay.cascade), which no
 * registry serves: a SAX handler that reads assets/province_data.xml, laid out as
 * <root><province name="湖南,18" id="18"><city name="长沙市,1801"><district name="岳麓区,180102"/>...
 */
package com.mrwujay.cascade.service;

import com.mrwujay.cascade.model.CityModel;
import com.mrwujay.cascade.model.DistrictModel;
import com.mrwujay.cascade.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class XmlParserHandler extends DefaultHandler {
	private final List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	/** The provinces read so far, in the file's order. */
	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String element = qName == null || qName.length() == 0 ? localName : qName;
		if ("province".equals(element)) {
			province = new ProvinceModel(attributes.getValue("name"), attributes.getValue("id"));
			provinceList.add(province);
		} else if ("city".equals(element) && province != null) {
			city = new CityModel(attributes.getValue("name"));
			province.getCityList().add(city);
		} else if ("district".equals(element) && city != null) {
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String element = qName == null || qName.length() == 0 ? localName : qName;
		if ("province".equals(element)) {
			province = null;
			city = null;
		} else if ("city".equals(element)) {
			city = null;
		}
	}
}
