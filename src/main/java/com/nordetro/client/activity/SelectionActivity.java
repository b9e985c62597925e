/*
 * Fetches the goods of one selection, identified by the "selectId" intent extra, and shows them in
 * a grid; tapping a cell opens the goods detail screen for that item. initView wires the grid's
 * click handler, initData posts the request, and the response callback stores the goods list in a
 * field and builds a new adapter over it. Until that callback runs the field is null, so taps do
 * nothing.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.SelectionGoodsListAdapter;
import com.nordetro.client.bean.SelectionList;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;

public class SelectionActivity extends BaseActivity {
    private SelectionGoodsListAdapter adapter;
    private GridView gvSelectionGoods;
    private ImageView ivBack;
    private String selectId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_selection);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        // Sent unchanged as the request's selectId parameter.
        selectId=getIntent().getStringExtra("selectId");
      gvSelectionGoods= (GridView) findViewById(R.id.gv_selections_goods);
        gvSelectionGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // goods is filled only by the network callback, so this check turns taps before
                // the response into no-ops; position indexes the same list the adapter was built
                // on.
                if (goods != null) {
                    Intent mIt = new Intent(SelectionActivity.this, GoodsDetailActivity.class);
                    // The goods id is sent as a string extra by appending an empty string.
                    mIt.putExtra("goodsId", goods.get(position).getGoodsId()+"");
                    startActivity(mIt);
                }
            }
        });
    }

    @Override
    protected void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("selectId", selectId);
        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/streetController/getSelectGoodsList.do",
                "getSelectGoodsList",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.info(response);
                        // The first element of the returned JSON array is mapped to SelectionList.
                        // The goods list in its body becomes both the field read by the click
                        // handler and the adapter's data.
                        JSONObject jo = JSONArray.parseArray(response).getJSONObject(0);
                        SelectionList selectionList = JSONObject.parseObject(jo.toJSONString(), SelectionList.class);
                        goods = selectionList.getBody().getGoodsList();
                        // Each response creates a fresh adapter over the new list instead of
                        // updating an existing one.
                        adapter = new SelectionGoodsListAdapter(SelectionActivity.this, goods);
                        gvSelectionGoods.setAdapter(adapter);
                    }
                }
                ,params);
    }

    /**
     * Shared between the response callback, which assigns it, and the grid click handler, which
     * reads it by position.
     */
    private List<SelectionList.BodyEntity.GoodsListEntity> goods;
    @Override
    protected void setListenr() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
