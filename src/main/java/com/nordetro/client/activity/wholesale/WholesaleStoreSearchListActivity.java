/*
 * Shows the store results of a wholesale search for the text passed in the "content" intent extra,
 * and loads them in pages of 30 into a list that loads more when pulled up. getIntentData must run
 * before the first getData, because every request sends the stored content. Each getData call
 * starts a Server task. Its background step fills the shared storeList field, and its post-execute
 * step hands the stores to the adapter and advances number. Tapping a row opens PartnerShop for
 * that store, while the search text, search icon and back label each just close this screen.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.WholesaleStoreSearchResultAdapter;
import com.nordetro.client.bean.WholesaleSearchStoreListBean;
import com.nordetro.client.netWork.GetWholesaleSearchStoreList;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

/**
 * 批发搜索结果界面--商家
 */
public class WholesaleStoreSearchListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView tv_search;
    private ImageView iv_search;
    private PullToRefreshListView lv_store;
    private RadioGroup rg_sort;
    private TextView tv_none;

    private String content;
    /**
     * Sent with the page size of 30 on every request and grown by each page's size, so after pages
     * of 30 and 12 it is 42.
     */
    private int number;//已加载的数量
    private WholesaleSearchStoreListBean storeList;
    private WholesaleStoreSearchResultAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wholesale_store_search_list);

        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        lv_store = (PullToRefreshListView) findViewById(R.id.gv_search_result);
        tv_none = (TextView) findViewById(R.id.tv_none);
        //得到上一个页面传过来的内容
        getIntentData();

        //列表的适配器
        adapter = new WholesaleStoreSearchResultAdapter(this);
        //列表的上拉刷新
        lv_store.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //列表的上拉监听
        lv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(false);
            }
        });
        //给商家列表设置适配器
        lv_store.setAdapter(adapter);
        //列表的监听
        lv_store.setOnItemClickListener(this);


    }

    private void getIntentData() {
        //得到上一个页面传过来的内容
        content = getIntent().getStringExtra("content");
        //在搜索框中显示上一个页面的content
        tv_search.setText(content);
    }

    @Override
    protected void initData() {
        getData(true);
    }

    private void getData(final boolean firstTime) {
        // A first load starts counting again from zero, while later loads keep the running total.
        if (firstTime) {
            number = 0;
        }
        new Server(this, getString(R.string.searching)) {

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // The result is stored in a field and read later on the UI thread in
                    // onPostExecute, and an IOException becomes the failure code -1.
                    storeList = new GetWholesaleSearchStoreList().request(content, 0, 0, number, 30);
                } catch (IOException e) {
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 1) {
                    // Only a status of 0 changes the adapter or number, so any other status leaves
                    // both the list and the offset as they were.
                    if (storeList.status == 0) {

                        if (firstTime) {
                            // An empty first page adds nothing and leaves tv_none visible as it
                            // was.
                            if (storeList.body.storeList.size() != 0) {
                                tv_none.setVisibility(View.GONE);
                                //首次加载数据
                                adapter.addStoreData(storeList.body.storeList);
                            }
                        } else {
                            //加载更多数据
                            adapter.addMoreStoreData(storeList.body.storeList);
                        }

                        //当前位置的加载数量
                        number = number + storeList.body.storeList.size();
                    }
                } else {
                    // The failure text is shown even when earlier pages are still in the list.
                    tv_none.setVisibility(View.VISIBLE);
                    tv_none.setText("网络连接失败……");
                }
                //加载完成
                lv_store.onRefreshComplete();
            }
        }.execute("");
    }

    @Override
    protected void setListenr() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                finish();
                break;
            case R.id.iv_search:
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one higher than the adapter index, so tapping the first store gives
        // position 1 and reads item 0.
        WholesaleSearchStoreListBean.Body.StoreInfo info = adapter.getItem(position - 1);
        // The shop screen receives the store's id and a type value of 1.
        Intent intent = new Intent(this, PartnerShop.class);
        intent.putExtra("storeId", info.storeId);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
