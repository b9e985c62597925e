/*
 * Fetches the user's shared-goods messages from the server and stores each one through
 * InsideLetterDao. It then lists every stored message for the user, sorted, and a tapped row opens
 * the goods detail screen. initData posts the userId asynchronously. onResponse parses the first
 * element of the returned JSON array into ShareMessage, saves its list, reloads all rows from the
 * DAO and sets the adapter. onError does nothing, so a failed request leaves the list without an
 * adapter.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.ShareInfoAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ShareMessage;
import com.nordetro.client.bean.ShareMessage.BodyEntity.ShareMessageListEntity;
import com.nordetro.client.db.dao.InsideLetterDao;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 分享列表
 */
public class ShareListActivity extends BaseActivity {
	private ImageView ivBack;
	private ListView lvLetters;
	private ShareInfoAdapter adapter;
	private InsideLetterDao insideLetterDao;
	private ShareMessage shareMessage;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sharelist);
		insideLetterDao = new InsideLetterDao(this);
		lvLetters = (ListView) findViewById(R.id.lv_share_list);
		ivBack = (ImageView) findViewById(R.id.iv_back);

	}

	@Override
	protected void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
		OkHttpClientManager    
				.postSafeAsyn(
						"http://app.shop.example/shop-web/messageController/getShareGoodsMessage.do",
						"getShareGoodsMessage",

						new OkHttpClientManager.ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
							}

							@Override
							public void onResponse(String result) {
								LogUtils.info(result);
								// Only the first array element is read, and a null parse result
								// skips the whole update.
								JSONArray parseArray = JSON.parseArray(result);
								if (parseArray != null) {
									JSONObject jsonObject = parseArray
											.getJSONObject(0);
									shareMessage = JSON.parseObject(
											jsonObject.toJSONString(),
											ShareMessage.class);
									ArrayList<ShareMessageListEntity> newShareMessages = (ArrayList<ShareMessageListEntity>) shareMessage
											.getBody().getShareMessageList();
									if (newShareMessages != null
											&& newShareMessages.size() > 0) {
										for (ShareMessageListEntity shareMessageListEntity : newShareMessages) {
											insideLetterDao.addShareMessage(shareMessageListEntity);
										}
									}
									// Rows come from the local DAO rather than just this response,
									// so messages saved on earlier visits are shown too. The order
									// follows the natural ordering of ShareMessageListEntity.
									final ArrayList<ShareMessageListEntity> shareMessages = insideLetterDao
											.getShareMessages(NordeTroApplication.getInstance()
													.getUserId()+"");
									Collections.sort(shareMessages);
									adapter = new ShareInfoAdapter(
											ShareListActivity.this,
											shareMessages);
									lvLetters.setAdapter(adapter);
									// Replaces the listener from setListenr only when at least one
									// row exists. The tapped position then picks that row's goods
									// id.
									if (shareMessages.size() > 0) {

										lvLetters
												.setOnItemClickListener(new OnItemClickListener() {
													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position,
															long id) {
														Intent intent = new Intent(
																ShareListActivity.this,
																GoodsDetailActivity.class);
														intent.putExtra(
																"goodsId",
																shareMessages
																		.get(position)
																		.getGoodsId());
														startActivity(intent);
													}
												});
									}

								}
							}
						}, params);
	}

	@Override
	protected void setListenr() {
		ivBack.setOnClickListener(this);
		// Until onResponse installs its own listener, any tap opens goods id "100108" regardless
		// of the row.
		lvLetters.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShareListActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("goodsId", "100108");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}
}
