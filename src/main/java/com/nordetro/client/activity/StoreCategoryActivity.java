/*
 * Lists a store's goods categories. initData posts the store id from the launching intent, parses
 * the first element of the JSON array reply as a StoreCategory, and passes its first-level class
 * list and the store id to a new adapter. A failed request or an empty reply leaves the list as it
 * was. The back button finishes the activity.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.StoreCategoryListAdapter;
import com.nordetro.client.bean.StoreCategory;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class StoreCategoryActivity extends BaseActivity {

	private ImageView ivBack;
	private ListView lvCategory;
	private StoreCategoryListAdapter adapter;
	private String storeId;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_store_category);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		lvCategory = (ListView) findViewById(R.id.lv_category);

	}
	
	private void fillData(StoreCategory storeCategory) {
		// A new adapter replaces any earlier one each time a response arrives.
		adapter = new StoreCategoryListAdapter(this, storeCategory.getBody().getCalssOneList(), storeId);
		lvCategory.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		storeId = getIntent().getStringExtra("storeId");
		HashMap<String, String> params  = new HashMap<String, String>();
		params.put("storeId", storeId);
		OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/storeController/getShopClassList.do", "getShopCalssList", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				
				
			}

			@Override
			public void onResponse(String response) {
				LogUtils.info(response);
				JSONArray jsonArray = JSON.parseArray(response);
				// A null or empty array is ignored, so the list keeps whatever it showed before.
				if (jsonArray != null && jsonArray.size() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					StoreCategory storeCategory = JSON.parseObject(jsonObject.toJSONString(), StoreCategory.class);
					// fillData reads storeId, which is assigned before the request is sent.
					fillData(storeCategory);
				}
				
			}
		}, params);
	
		
	}

	@Override
	protected void setListenr() {
		ivBack.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
