/*
 * Lists the partner's distributed goods in a pull-to-refresh list, sorted by time or by storage
 * through a radio group. Each load runs GetPtrGoodsList inside a Server task and passes the
 * running count number. The first load and each sort change replace the adapter's rows, while
 * pulling at the list's end appends the next batch. Taking an item off sale calls
 * UpdatePtrGoodsState and removes its row. The background step stores responses in the
 * ptrGoodsList and baseBean fields, which the matching onPostExecute then reads.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.PartnerDistributionAdapter;
import com.nordetro.client.bean.BaseBean;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.netWork.GetPtrGoodsList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.UpdatePtrGoodsState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

public class PartnerDistributionGoodsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private PullToRefreshListView lv_goods;
    private PartnerDistributionAdapter distributionAdapter;
    private BaseBean baseBean;
    private PtrGoodsList ptrGoodsList;
    /**
     * Sort code for later pulls: 0 for time, 2 for storage, as set in onCheckedChanged; it starts
     * at 0.
     */
    private int sortType;
    private Context mContext;
    /**
     * Number of rows loaded so far, passed with each request, grown by each non-empty batch,
     * reduced on each removal and reset to 0 on a sort change.
     */
    private int number;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_partner_distribution);
        mContext = this;
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
        rg_sort.setOnCheckedChangeListener(this);
        lv_goods = (PullToRefreshListView) findViewById(R.id.lv_goods);
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        distributionAdapter = new PartnerDistributionAdapter(this);
        distributionAdapter.setListener(new PartnerDistributionAdapter.distributionListener() {
            @Override
            public void edit(String goodsId, int position) {
                // Editing is not done in the app; the user is only shown a message.
                Toast.makeText(mContext, "请到pc端编辑……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void soldOut(String goodsId, int position) {
                updateGoodsState(goodsId, position);
            }
        });
        // Only pulling from the end triggers onRefresh, which appends with the current sortType
        // and count.
        lv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_goods.setAdapter(distributionAdapter);
        lv_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(sortType, false);
            }
        });
    }

    @Override
    protected void initData() {
        // Initial load with sortType 0 and number 0, replacing any rows.
        getData(sortType, true);
    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void updateGoodsState(final String goodsId, final int position) {
        new Server(mContext, getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    baseBean = new UpdatePtrGoodsState().request(goodsId, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == -1) {
                    Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                } else {
                    // On status 0 the row is removed and the count is lowered by one, so the next
                    // batch request does not skip an item; the server message is shown whether or
                    // not the status is 0.
                    if (baseBean.status == 0) {
                        number--;
                        distributionAdapter.removeItem(position);
                    }
                    Toast.makeText(mContext, baseBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute("");
    }

    private void getData(final int sortType, final boolean deleteOldData) {
        new Server(mContext, getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Reads the count through the outer instance, since it changes between calls.
                    ptrGoodsList = new GetPtrGoodsList().request(6, sortType, 0, PartnerDistributionGoodsActivity.this.number, 30, 0, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 1) {
                    if (ptrGoodsList.status == 0) {
                        // An empty or missing batch leaves both the rows and number unchanged; a
                        // batch of 12 after 30 loaded rows sets number to 42.
                        if (ptrGoodsList.body != null && ptrGoodsList.body.goodsList != null && ptrGoodsList.body.goodsList.size() != 0) {
                            if (deleteOldData) {
                                distributionAdapter.addDataAndRemoveOld(ptrGoodsList.body.goodsList);
                            } else {
                                distributionAdapter.addData(ptrGoodsList.body.goodsList);
                            }
                            number += ptrGoodsList.body.goodsList.size();
                        }
                    }
                    Toast.makeText(mContext, ptrGoodsList.msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
                // The refresh spinner is stopped on every result, so the list can be pulled again.
                lv_goods.onRefreshComplete();
            }
        }.execute("");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The count is reset before the request so the new sort starts from the beginning; the
        // sort is passed directly to getData, so updating sortType afterwards only affects later
        // pulls.
        number = 0;
        switch (checkedId) {
            case R.id.rb_sort_time:
                getData(0, true);
                sortType = 0;
                break;

            case R.id.rb_sort_storage:
                getData(2, true);
                sortType = 2;
                break;
        }
    }
}
