/*
 * Parses the XML asset once in the constructor into ProvinceModel objects, then drives three
 * wheels where each upper wheel rebuilds the ones below it: a province change refills cities and
 * then districts, and a city change refills districts. The wheels' current positions are the only
 * selection state, and onSure reads them back through the same getCities and getDistricts lookups
 * used to fill the wheels.
 */
package com.nordetro.client.view.DatePicker;

import android.content.Context;

import com.mrwujay.cascade.model.CityModel;
import com.mrwujay.cascade.model.DistrictModel;
import com.mrwujay.cascade.model.ProvinceModel;
import com.mrwujay.cascade.service.XmlParserHandler;
import com.nordetro.client.view.DatePicker.adapter.ArrayWheelAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * 省/市/区三级滚轮选择框，数据来自assets/province_data.xml。确定后把选中的
 * province_name、province_id、city_name、city_id、area_name、area_id交给AddressPickerListener.finish。
 * 数据中的名称可写成"名称,id"，此时取逗号前为名称、逗号后为id。
 */
public class AddressPickerView extends WheelPickerDialog {
	private AddressPickerListener listener;
	/**
	 * Starts empty so a failed parse leaves a picker with empty wheels rather than a null list.
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private WheelView provinceWheel, cityWheel, districtWheel;

	public AddressPickerView(Context context, AddressPickerListener listener) {
		super(context, "选择地区");
		this.listener = listener;
		// Any failure here, such as a missing asset or a parse error, is only printed; the dialog
		// still opens with no data.
		try {
			InputStream input = context.getAssets().open("province_data.xml");
			XmlParserHandler handler = new XmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
			input.close();
			provinces = handler.getDataList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Wheels are added left to right in this order inside the shared wheel row.
		provinceWheel = addWheel();
		cityWheel = addWheel();
		districtWheel = addWheel();
		List<String> names = new ArrayList<String>();
		for (ProvinceModel province : provinces) {
			names.add(split(province.getName())[0]);
		}
		provinceWheel.setViewAdapter(new ArrayWheelAdapter(context, names));
		// Fills the city and district wheels for province 0, since setViewAdapter has just reset
		// the province wheel to its first item.
		updateCities();
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDistricts();
			}
		});
	}

	private List<CityModel> getCities() {
		if (provinces.isEmpty()) {
			return new ArrayList<CityModel>();
		}
		// Indexes by the province wheel's position; the wheel's names were built from this list in
		// the same order, so the indexes match.
		return provinces.get(provinceWheel.getCurrentItem()).getCityList();
	}

	private List<DistrictModel> getDistricts() {
		List<CityModel> cities = getCities();
		if (cities.isEmpty()) {
			return new ArrayList<DistrictModel>();
		}
		return cities.get(cityWheel.getCurrentItem()).getDistrictList();
	}

	private void updateCities() {
		List<String> names = new ArrayList<String>();
		for (CityModel city : getCities()) {
			names.add(split(city.getName())[0]);
		}
		// setViewAdapter resets the city wheel to item 0, so a new province always starts at its
		// first city.
		cityWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), names));
		// Needed because setViewAdapter resets the city wheel without firing its change listener,
		// so the district wheel would otherwise keep the old city's districts.
		updateDistricts();
	}

	private void updateDistricts() {
		List<String> names = new ArrayList<String>();
		for (DistrictModel district : getDistricts()) {
			names.add(split(district.getName())[0]);
		}
		districtWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), names));
	}

	@Override
	void onSure() {
		Map<String, String> data = new HashMap<String, String>();
		// These empty name and id defaults remain for any level that has no data.
		String[] province = {"", ""};
		String[] city = {"", ""};
		String[] district = {"", ""};
		if (!provinces.isEmpty()) {
			ProvinceModel model = provinces.get(provinceWheel.getCurrentItem());
			province = split(model.getName());
			// Only the province falls back to the model's own id when its name has no ",id" part;
			// city and district ids come only from the name.
			if (province[1].length() == 0 && model.getId() != null) {
				province[1] = model.getId();
			}
		}
		if (!getCities().isEmpty()) {
			city = split(getCities().get(cityWheel.getCurrentItem()).getName());
		}
		if (!getDistricts().isEmpty()) {
			district = split(getDistricts().get(districtWheel.getCurrentItem()).getName());
		}
		data.put("province_name", province[0]);
		data.put("province_id", province[1]);
		data.put("city_name", city[0]);
		data.put("city_id", city[1]);
		data.put("area_name", district[0]);
		data.put("area_id", district[1]);
		// Called once per press of the sure button, after the dialog has been dismissed.
		listener.finish(data);
	}

	/** "名称,id" 拆成 {名称, id}，没有逗号时id为空 */
	private static String[] split(String name) {
		// Splits at the first comma only: "A,1,2" gives {"A", "1,2"}, and "A" gives {"A", ""}.
		int index = name.indexOf(',');
		if (index < 0) {
			return new String[] {name, ""};
		}
		return new String[] {name.substring(0, index), name.substring(index + 1)};
	}

	public interface AddressPickerListener {
		void finish(Map<String, String> data);
	}
}
