/*
 * Filters wholesale goods by area, using three shortcut views for 北京, 上海 and 广州 plus a grid of the
 * other entries from the bundled province_data.xml. initView parses the asset into list and the
 * three shortcut fields, then builds AreaAdapter over that list. A grid pick and a shortcut click
 * both go through startToSearch. It opens WholesaleGoodsSearchListActivity with the chosen id and
 * passes the incoming begin and end extras through unchanged.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.AreaAdapter;
import com.nordetro.client.bean.ProvinceBean;
import com.mrwujay.cascade.model.ProvinceModel;
import com.mrwujay.cascade.service.XmlParserHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 批发商品按地区筛选
 */
public class FiltrateByAreaAcitvity extends BaseActivity {

	private GridView gv;
	
	/**
	 * This field and the next two are filled in initProvinceDatas. Each stays null when no
	 * province name contains its city, and that null is then passed as the search id.
	 */
	private String BEI_JING;
	
	private String SHANG_HAI;
	
	private String GUANG_ZHOU;
	
	private String begin;
	
	private String end;
	
	private List<ProvinceBean> list = new ArrayList<ProvinceBean>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_filtrate_by_area_acitvity);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		View tv_bei_jing = findViewById(R.id.tv_bei_jing);
		tv_bei_jing.setOnClickListener(this);
		View tv_shang_hai = findViewById(R.id.tv_shang_hai);
		tv_shang_hai.setOnClickListener(this);
		View tv_guang_zhou = findViewById(R.id.tv_guang_zhou);
		tv_guang_zhou.setOnClickListener(this);
		gv = (GridView) findViewById(R.id.gv);
		Intent intent = getIntent();
		begin = intent.getStringExtra("begin");
		end = intent.getStringExtra("end");
		
		// Must run before the adapter is built, because list is populated only here.
		initProvinceDatas();
		AreaAdapter adapter = new AreaAdapter(this, list);
		gv.setAdapter(adapter);
		adapter.setmListener(new AreaAdapter.Listener() {
			
			@Override
			public void passId(String id) {
				startToSearch(id);
			}
		});
	}

	@Override
	protected void initData() {
	}

	/**
	 * Click listeners are already attached in initView, so nothing remains to register here.
	 */
	@Override
	protected void setListenr() {
	}

	@Override
	protected void processClick(View view) {
		String temp = "";
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			// Uses return rather than break, so closing the screen does not fall through to
			// startToSearch.
			return;
		case R.id.tv_bei_jing:
			temp = BEI_JING;
			break;
		case R.id.tv_shang_hai:
			temp = SHANG_HAI;
			break;
		case R.id.tv_guang_zhou:
			temp = GUANG_ZHOU;
			break;

		default:
			break;
		}
		startToSearch(temp);
	}

	private void startToSearch(String id) {
		Intent intent = new Intent(FiltrateByAreaAcitvity.this,WholesaleGoodsSearchListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("begin", begin);
		intent.putExtra("end", end);
		startActivity(intent);
	}

	private void initProvinceDatas() {
		AssetManager asset = this.getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			List<ProvinceModel> provinceList = handler.getDataList();
			for (ProvinceModel model : provinceList) {
				if (model.getName().contains("北京")) {
					// The shortcut keeps the second comma-separated part of the name, so "北京,abc"
					// yields "abc". A name without a comma throws, the catch below swallows the
					// exception, and every entry after it is left out of the grid.
					BEI_JING = model.getName().split(",")[1];
					continue;
				} else if (model.getName().contains("上海")) {
					SHANG_HAI = model.getName().split(",")[1];
					continue;
				} else if (model.getName().contains("广州")) {
					GUANG_ZHOU = model.getName().split(",")[1];
					continue;
				}
				// Other entries become ProvinceBeans carrying the model's own name and id, whereas
				// the shortcuts use part of the name.
				String name = model.getName();
				String id = model.getId();
				ProvinceBean bean = new ProvinceBean();
				bean.name = name;
				bean.id = id;
				list.add(bean);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
