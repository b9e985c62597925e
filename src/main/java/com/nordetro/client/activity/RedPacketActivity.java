/*
 * Shows a user's red-packet summary and a paged, tabbed list of red packets fetched from the
 * server. initData first requests with couponType 0; when that succeeds, onPostExecute fills the
 * total and available amounts and chains a request for type 1. Tapping one of the three tab views
 * clears the adapter, sets couponType to 1, 2 or 3, requests the first page and moves the
 * highlight. Pulling up at the end of the list requests the next page, starting at the current
 * item count. Each request writes the shared fields redPacket and orderMsg in doInBackground, and
 * its onPostExecute reads them.
 */
package com.nordetro.client.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.RedPacketListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.RedPacket;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetRedPacketList;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/*
 *红包列表
 *
 * */
public class RedPacketActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mCouponList;
    private ImageView goback;
    private TextView totale_money,use_money;
    private LinearLayout unuse_view, use_view, out_time_view;
    /**
     * The *_tv labels take mainColor when their tab is selected and app_text_gray otherwise; the
     * *_image views are indicators made visible only under the selected tab.
     */
    private TextView unuse_tv, use_tv, out_time_tv, unuse_image, use_image, out_time_image;

    private RedPacketListAdapter redPacketListAdapter;
    /**
     * 0 only until the first successful response, which switches it to 1; the click handlers set
     * 1, 2 or 3. Pull-to-load reads it so paging continues in the selected tab.
     */
    private int couponType = 0;//类型
    /**
     * Page size sent with every request; the parameter of the same name in getRedPacketList
     * shadows it.
     */
    private int count = 30;
    /**
     * Last parsed response, written in doInBackground and read by the onPostExecute of the same
     * request.
     */
    RedPacket redPacket;
    /**
     * Shown on failure. A received response overwrites it with errorMsg, while a request that
     * throws leaves the previous text, so this default appears only if no response has arrived
     * yet.
     */
    String orderMsg = "红包列表获取失败";
    @Override
    protected void initView() {
        setContentView(R.layout.activity_red_packet);
        goback = (ImageView) findViewById(R.id.goback);
        unuse_view = (LinearLayout) findViewById(R.id.unuse_view);
        use_view = (LinearLayout) findViewById(R.id.use_view);
        out_time_view = (LinearLayout) findViewById(R.id.out_time_view);

        unuse_image = (TextView) findViewById(R.id.unuse_image);
        use_image = (TextView) findViewById(R.id.use_image);
        out_time_image = (TextView) findViewById(R.id.out_time_image);
        totale_money= (TextView) findViewById(R.id.totale_money);
        use_money= (TextView) findViewById(R.id.use_money);
        unuse_tv = (TextView) findViewById(R.id.unuse_tv);
        use_tv = (TextView) findViewById(R.id.use_tv);
        out_time_tv = (TextView) findViewById(R.id.out_time_tv);

        initListView();
    }

    @Override
    protected void initData() {
        getRedPacketList(NordeTroApplication.getInstance().getUserId(), count, 0, couponType, true);
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
        unuse_view.setOnClickListener(this);
        use_view.setOnClickListener(this);
        out_time_view.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.unuse_view:
                // Cleared before the request so the previous tab's items don't stay visible while
                // the new tab's first page, at offset 0, is loaded.
                redPacketListAdapter.removeAll();
                couponType = 1;
                getRedPacketList(NordeTroApplication.getInstance().getUserId(), count, 0, couponType, true);

                unuse_tv.setTextColor(getResources().getColor(R.color.mainColor));
                use_tv.setTextColor(getResources().getColor(R.color.app_text_gray));
                out_time_tv.setTextColor(getResources().getColor(R.color.app_text_gray));

                unuse_image.setVisibility(View.VISIBLE);
                use_image.setVisibility(View.INVISIBLE);
                out_time_image.setVisibility(View.INVISIBLE);
                break;
            case R.id.use_view:
                redPacketListAdapter.removeAll();
                couponType = 2;
                getRedPacketList(NordeTroApplication.getInstance().getUserId(), count, 0, couponType, true);

                unuse_tv.setTextColor(getResources().getColor(R.color.app_text_gray));
                use_tv.setTextColor(getResources().getColor(R.color.mainColor));
                out_time_tv.setTextColor(getResources().getColor(R.color.app_text_gray));

                unuse_image.setVisibility(View.INVISIBLE);
                use_image.setVisibility(View.VISIBLE);
                out_time_image.setVisibility(View.INVISIBLE);
                break;
            case R.id.out_time_view:
                redPacketListAdapter.removeAll();
                couponType = 3;
                getRedPacketList(NordeTroApplication.getInstance().getUserId(), count, 0, couponType, true);

                unuse_tv.setTextColor(getResources().getColor(R.color.app_text_gray));
                use_tv.setTextColor(getResources().getColor(R.color.app_text_gray));
                out_time_tv.setTextColor(getResources().getColor(R.color.mainColor));

                unuse_image.setVisibility(View.INVISIBLE);
                use_image.setVisibility(View.INVISIBLE);
                out_time_image.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initListView() {
        mCouponList = (PullToRefreshListView) findViewById(R.id.coupon_list);
        // Only the pull at the bottom is enabled, so pulling loads the next page rather than
        // refreshing from the top.
        mCouponList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        redPacketListAdapter = new RedPacketListAdapter(this);
        ILoadingLayout layoutProxy = mCouponList.getLoadingLayoutProxy(false, true);
        layoutProxy.setPullLabel("上拉加载更多");
        layoutProxy.setRefreshingLabel("正在载入");
        layoutProxy.setReleaseLabel("放开刷新");
        mCouponList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the number of items already in the adapter: after a first page of
                // 30, the next pull asks for items from index 30 of the current couponType.
                getRedPacketList(NordeTroApplication.getInstance().getUserId(), count, redPacketListAdapter.couponList.size(), couponType, false);
            }

        });
    }

    /**
     * Runs one request through Server: number is the offset, type the category, and firstTime
     * chooses between setting up the list (add data, attach adapter and empty view) and appending
     * a page after a pull.
     */
    private void getRedPacketList(final int userId, final int count, final int number, final int type, final boolean firstTime) {
        Server server = new Server(this, getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... params) {
                GetRedPacketList getRedPacketList = new GetRedPacketList();
                try {
                    CuncResponse resp = getRedPacketList.request(userId, count, number,type);
                    redPacket=getRedPacketList.getRedPacketList(resp.RespBody);
                    orderMsg = resp.errorMsg;
                    // Any exception, parsing included, becomes -1 so onPostExecute takes the
                    // failure branch.
                    return resp.RespCode;
                } catch (Exception e) {
                    Log.e("afei","Exception-- >"+e.toString());
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // Tests the field, not the type parameter; it is 0 only for the initial
                    // summary request.
                    if (couponType==0){
                        totale_money.setText("￥"+redPacket.rpTotalAmount);
                        use_money.setText("￥"+redPacket.rpAvailableAmount);
                        redPacketListAdapter.removeAll();
                        couponType = 1;
                        // Chained request for the first tab; because couponType is now 1, its
                        // response goes to the list branch.
                        getRedPacketList(NordeTroApplication.getInstance().getUserId(), count, 0, couponType, true);
                    }else {
                        if (firstTime) {
                            redPacketListAdapter.addData(redPacket.redPacketList, type);
                            // The adapter is attached only on a first-time load, so appended pages
                            // rely on it already being set.
                            mCouponList.setAdapter(redPacketListAdapter);
                            mCouponList.setEmptyView(findViewById(R.id.empty));
                        } else {
                            redPacketListAdapter.addMoreData(redPacket.redPacketList);
                            mCouponList.onRefreshComplete();
                        }
                    }


                } else {
                    // Ends any pull in progress so the footer leaves its loading state after a
                    // failed page.
                    mCouponList.onRefreshComplete();
                    Toast.makeText(RedPacketActivity.this, orderMsg, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

}
