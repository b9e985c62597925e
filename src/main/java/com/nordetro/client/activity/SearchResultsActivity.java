/*
 * Shows the goods found by a search. initView reads the request url, command and optional filters
 * from the launching intent, posts them asynchronously and fills the list from the reply. The
 * reply is a JSON array whose first element is mapped to SearchInfo. Its goods list drives
 * SearchListAdapter and item clicks, and an empty or missing list hides the list and switches the
 * no-data view instead. Tapping the search bar replaces this screen with NewSearchActivity, and
 * back simply finishes.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.SearchListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.SearchInfo;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.view.NoDataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultsActivity extends BaseActivity {
    private ListView lvSearch;
    private ArrayList<String> data ;
    private RelativeLayout llSsearch;
    private ImageView ivBack;
    private SearchListAdapter searchListAdapter;
    /**
     * Set from each response and read by the item click listener, so positions index into the list
     * last shown.
     */
    private List<SearchInfo.BodyEntity.GoodsListEntity> searches;
    private NoDataView layout_nodata;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_searchresults);
        lvSearch = (ListView)findViewById(R.id.lv_search_results);
        llSsearch = (RelativeLayout)findViewById(R.id.ll_search);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        layout_nodata = (NoDataView)findViewById(R.id.layout_nodata_search);
        layout_nodata.postHandle(0);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llSsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击搜索框开启输入界面
                Intent intent = new Intent(SearchResultsActivity.this,NewSearchActivity.class);
                startActivity(intent);
                // finish() removes this screen, so backing out of the new search does not return
                // to these results.
                finish();
            }
        });

        //联网获取json数据
        //搜索逻辑，得到关键字，地址，命令和用户
        String keywords = getIntent().getStringExtra("keywords");
        String url = getIntent().getStringExtra("url");
        String command = getIntent().getStringExtra("command");
        String classThreeId = getIntent().getStringExtra("classThreeId");
        String storeId = getIntent().getStringExtra("storeId");
        String classId = getIntent().getStringExtra("classId");
        String goodsId = getIntent().getStringExtra("goodsId");

        // Only non-empty extras become parameters, so absent filters are not sent. Example:
        // keywords "tea" alone gives keyWords=tea plus userId, size 2. The parameter key is
        // keyWords while the extra is keywords.
        HashMap<String,String> params= new HashMap<>();
        if(!TextUtils.isEmpty(keywords))
        params.put("keyWords", keywords);
        if(!TextUtils.isEmpty(classThreeId))
        params.put("classThreeId", classThreeId);
        if(!TextUtils.isEmpty(classId))
            params.put("classId", classId);
        if(!TextUtils.isEmpty(storeId))
            params.put("storeId", storeId);
        if(!TextUtils.isEmpty(goodsId))
            params.put("goodsId", goodsId);
        // userId is always sent, converted to a string.
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        LogUtils.info("" + params.size());
        // url and command come from the caller; SearchActivity, for example, passes doSearch.
        // params is passed last.
        OkHttpClientManager.postSafeAsyn(url, command, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                //json解析数据
                LogUtils.info("SearchResult+++++++++" + response);
                // A null parse result skips every update, leaving the screen as initView set it.
                JSONArray jsonArray = JSONArray.parseArray(response);
                if (jsonArray!=null){
                    // Only the first array element is read; an empty array counts as no results.
                    JSONObject jsonObject = jsonArray.isEmpty() ? null : jsonArray.getJSONObject(0);
                    // The element is serialized back to text and parsed as SearchInfo to map it
                    // onto the bean.
                    SearchInfo searchInfo = jsonObject == null ? null : JSONObject.parseObject(jsonObject.toJSONString(), SearchInfo.class);

                    // A missing body or goods list is handled the same as an empty one.
                    searches = (searchInfo != null && searchInfo.getBody() != null) ? searchInfo.getBody().getGoodsList() : null;
                    if(searches != null&& searches.size()>0) {
                        searchListAdapter = new SearchListAdapter(SearchResultsActivity.this, searches);
                        lvSearch.setAdapter(searchListAdapter);
                        // Image loading keeps going during slow scrolling but pauses during a
                        // fling.
                        lvSearch.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

                        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(SearchResultsActivity.this, GoodsDetailActivity.class);
                                // The goods id is sent as a string extra.
                                intent.putExtra("goodsId", searches.get(position).getGoodsId()+"");
                                startActivity(intent);
                            }
                        });
                    }else{
                        //数据为空
                        lvSearch.setVisibility(View.GONE);
                        //没有数据图
                        layout_nodata.postHandle(3);
                    }
                }

            }
        }, params);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {

    }

}
