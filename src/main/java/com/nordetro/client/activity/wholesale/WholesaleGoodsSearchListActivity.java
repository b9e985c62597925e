/*
 * Shows wholesale goods search results in a list that loads further pages when pulled up, starting
 * from a keyword or a class id taken from the launching intent. Every load goes through getData,
 * which copies the current keyword, sort order, filters and coordinates into a request, runs it in
 * a Server task's doInBackground, and then replaces or appends the adapter's goods in
 * onPostExecute. The field number is the shared paging offset: a first load resets it to 0 and
 * each successful page adds its size. A sort radio change, a new intent carrying filter extras
 * (onNewIntent) and a pull-up all lead into getData. The filter screen receives the brand and
 * class lists captured from an earlier result.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.WholesaleGoodsSearchResltAdapter;
import com.nordetro.client.bean.SearchListRequestBean;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;
import com.nordetro.client.netWork.GetWholesaleSearchGoodsList;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索结果
 */
public class WholesaleGoodsSearchListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    // 搜索结果
    private WholesaleSearchGoodsListBean response;
    // 列表布局
    private PullToRefreshListView lv_search_result;
    // 显示布局
    private int column = 1;
    // 本地适配器
    private WholesaleGoodsSearchResltAdapter adapter;
    // 搜索内容组件
    private TextView tv_search;
    // 搜索内容
    private String content = "";
    // 来源
    private String from;
    // 切换显示按钮
    private ImageButton btn_switch;

    // 请求商品条数
    private int number;
    // 搜索类别
    private int sortBy = 0; // 综合排序
    // 起始价格
    private String priceStart;
    // 结束价格
    private String priceEnd;
    // 商品省份
    private String provinceId;
    // 商品子类
    private String classId;
    // 商品品牌
    private String goodsBrand;
    // 商品经纬度
    private String longitudeLatitude;

    /**
     * Made visible when the adapter holds no goods after a load, and hidden while a new sort order
     * reloads.
     */
    private RelativeLayout empty_view;
    /**
     * Rebuilt from the current fields inside doInBackground on every request, so each load uses
     * the sort and filter values that were set before it started.
     */
    private SearchListRequestBean requestBean;
    /**
     * Brand and class lists taken from a first-time response. They are passed unchanged to the
     * filter screen and stay null until a first-time load succeeds with a body.
     */
    private List<WholesaleSearchGoodsListBean.Body.Brand> brandList;
    private List<WholesaleSearchGoodsListBean.Body.Category> classList;

    /**
     * Binds the header buttons and the sort group to this activity and creates the adapter before
     * initListView, so the list can be given it. It then reads the launch extras.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_wholesale_goods_search_list);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        btn_switch = (ImageButton) findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(this);

        TextView btn_filtrate = (TextView) findViewById(R.id.btn_filtrate);
        btn_filtrate.setOnClickListener(this);

        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        // 条件排序
        RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
        rg_sort.setOnCheckedChangeListener(this);

        // 适配器
        adapter = new WholesaleGoodsSearchResltAdapter(this, 0);

        // 空页
        empty_view = (RelativeLayout) findViewById(R.id.empty);

        initListView();

        getIntentData();
    }

    private void initListView() {
        lv_search_result = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        // Only pulling up from the end of the list is enabled, so the refresh listener only ever
        // means "load the next page" and calls getData with firstTime false.
        lv_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout layoutProxy = lv_search_result.getLoadingLayoutProxy(false, true);
        layoutProxy.setPullLabel("上拉加载更多");
        layoutProxy.setRefreshingLabel("正在载入");
        layoutProxy.setReleaseLabel("放开刷新");

        lv_search_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(false);
            }
        });

        lv_search_result.setAdapter(adapter);
    }

    /**
     * A non-empty classId means the screen was opened for a category, so the keyword extra is
     * ignored and content stays "". Otherwise the keyword is shown in the search box and sent as
     * goodsName.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        from = getIntent().getStringExtra("from");
        classId = intent.getStringExtra("classId");
        if (TextUtils.isEmpty(classId)) {
            // 搜索内容
            content = intent.getStringExtra("content");
            tv_search.setText(content);
        }
    }

    @Override
    protected void initData() {
        // This is the initial load: firstTime true resets the offset to 0 and passes the loading
        // text to Server.
        getData(true);
    }


    /**
     * firstTime 是否是第一次加载
     */
    private void getData(final boolean firstTime) {
        String loading = "正在加载……";
        // Pages after the first pass null to Server instead of the loading text and keep the
        // running offset in number.
        if (firstTime) {
            number = 0;
        } else {
            loading = null;
        }
        new Server(this,loading) {
            @Override
            protected Integer doInBackground(String... params) {
                // An IOException maps to -1. Every other completed request returns 1, even when
                // the server reports a non-zero status; onPostExecute checks that status.
                try {
                    // 请求对象
                    requestBean = new SearchListRequestBean();
                    requestBean.goodsName = content;
                    requestBean.number = number;
                    // 排序
                    requestBean.sortBy = sortBy;
                    // 筛选
                    requestBean.priceStart = priceStart;
                    requestBean.priceEnd = priceEnd;
                    requestBean.provinceId = provinceId;
                    requestBean.classId = classId;
                    requestBean.goodsBrand = goodsBrand;
                    requestBean.longitudeLatitude = longitudeLatitude;

                    response = new GetWholesaleSearchGoodsList().request(requestBean);
                } catch (IOException e) {
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // 网络连接失败
                if (result == -1) {
                    // On network failure the goods already shown are kept, and the empty page
                    // appears only if nothing was loaded before.
                    Toast.makeText(WholesaleGoodsSearchListActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
                    // 无数据时显示空页
                    if (adapter.goodsList.size() > 0) {
                        empty_view.setVisibility(View.INVISIBLE);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                    lv_search_result.onRefreshComplete();
                }
                // 获取数据成功
                else if (result == 1) {
                    // A missing body or goods list skips both the list update and the empty-page
                    // toggle, so the screen stays as it was and only the pull indicator is reset
                    // below.
                    if (response.body != null && response.body.goodsList != null) {
                        List<WholesaleSearchGoodsListBean.Body.GoodsInfo> list = response.body.goodsList;
                        // 请求成功
                        if (response.status == 0) {
                            // A first load replaces the list, or clears it when the page is empty,
                            // while later pages are appended.
                            if (firstTime) {
                                if (list == null || list.size() == 0) {
                                    adapter.removeAll();
                                } else {
                                    adapter.addGoodsData(response.body.goodsList);
                                }
                                // The brand and class lists are captured from a first-time
                                // response only while one of them is null. Later reloads after a
                                // sort or filter change leave them as they are once both are set.
                                if (classList==null || brandList==null) {
                                    brandList = response.body.brandList;
                                    classList = response.body.classList;
                                }
                            } else {
                                adapter.addMoreGoodsData(response.body.goodsList);
                            }

                            // Advances the paging offset by the page size. For example, a first
                            // load of 20 goods sets number to 20, so the next pull requests from
                            // 20, and 20 more goods raise it to 40.
                            number += response.body.goodsList.size();
                        }
                        // 请求失败
                        else {
                            // A non-zero status shows the server's msg and leaves the list and the
                            // offset unchanged.
                            Toast.makeText(WholesaleGoodsSearchListActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        }

                        // 无数据时显示空页
                        if (adapter.goodsList.size() > 0) {
                            empty_view.setVisibility(View.INVISIBLE);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs on every result-1 path, so the pull indicator is reset after each
                    // completed load.
                    lv_search_result.onRefreshComplete();
                }
            }
        }.execute("");
    }

    @Override
    protected void setListenr() {
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // 搜索
                if (!TextUtils.isEmpty(from) && from.equals("category")) {
                    startActivity(new Intent(this, WholesaleSearchActivity.class));
                }
                finish();
                break;
            case R.id.ll_back:
                // 返回
                finish();
                break;
            case R.id.btn_switch:
                // 切换显示
                if (column == 1) {
                    column = 2;
                    // 切换显示
                    btn_switch.setBackgroundResource(R.mipmap.search_9);

                    // 设置listView 显示样式
                    adapter.setFlag(1);
                } else if (column == 2) {
                    column = 1;
                    // 切换显示
                    btn_switch.setBackgroundResource(R.mipmap.more_bg);
                    adapter.setFlag(0);
                }
                break;
            case R.id.btn_filtrate:
                // 筛选
                Intent intent = new Intent(this, WholesaleSearcheFiltrateActivity.class);
                Bundle bundle = new Bundle();
                // Passes the lists captured from a first-time response; they are null if no such
                // load has succeeded yet.
                bundle.putParcelableArrayList("brand", (ArrayList<? extends Parcelable>) brandList);
                bundle.putParcelableArrayList("category", (ArrayList<? extends Parcelable>) classList);
                intent.putExtras(bundle);
                startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the goods id by position in the goods list of the most recent response.
        Intent intent = new Intent(this, WholesaleGoodsDetailActivity.class);
        intent.putExtra("goodsId", response.body.goodsList.get(position).goodsId);
        startActivity(intent);
    }

    /**
     * 改变搜索类别
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clears the current results and hides the empty page before reloading, so old goods do
        // not remain under the new order. getData(true) then resets the offset to 0.
        adapter.removeAll();
        empty_view.setVisibility(View.INVISIBLE);

        switch (checkedId) {
            case R.id.rb_multiple:
                // The sortBy codes sent to the server are 0 for rb_multiple, 1 for rb_price and 2
                // for rb_distance.
                sortBy = 0;
                break;
            case R.id.rb_price:
                sortBy = 1;
                break;
            case R.id.rb_distance:
                sortBy = 2;
                // The location is read before the reload runs. If GPS is off or no fix is
                // available, the request goes out with whatever longitudeLatitude held before.
                getLocation();
                break;
        }
        getData(true);
    }

    /**
     * 获取经纬度
     */
    private void getLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则开启
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With GPS off the user is sent to the location settings screen with request code 0,
            // and no coordinates are stored.
            Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
            // 返回开启GPS导航设置界面
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
        } else {
            //为获取地理位置信息时设置查询条件
            String bestProvider = lm.getBestProvider(getCriteria(), true);
            //获取位置信息
            Location location = lm.getLastKnownLocation(bestProvider);
            // getLastKnownLocation returns only a cached fix, so a null result keeps the previous
            // coordinates.
            if (location != null) {
                // Stored as the longitude, then the latitude, joined by ";".
                longitudeLatitude = location.getLongitude() + ";" + location.getLatitude();
            }
        }
    }

    /**
     * Asks for fine accuracy at low power, with no speed, bearing, altitude or cost allowed.
     * getBestProvider with enabledOnly true chooses among enabled providers against these
     * criteria.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // from still holds the value read from the launching intent, because this intent's own
        // from extra is never read.
        super.onNewIntent(intent);
        // 从分类搜索过来
        if (from != null && from.equals("category")) {
            // On the category path, an empty begin, end or category extra keeps the previous price
            // range or class id, but brand and province fall back to "".
            priceStart = getStr(intent.getStringExtra("begin"), priceStart);
            priceEnd = getStr(intent.getStringExtra("end"), priceEnd);
            classId = getStr(intent.getStringExtra("category"), classId);
            goodsBrand = getStr(intent.getStringExtra("brand"));
            provinceId = getStr(intent.getStringExtra("id"));
        }
        // 正常搜索进来
        else {
            // On the normal path, every filter missing from the new intent becomes "". For
            // example, an intent with only begin "10" clears the end price, class, brand and
            // province.
            priceStart = getStr(intent.getStringExtra("begin"));
            priceEnd = getStr(intent.getStringExtra("end"));
            classId = getStr(intent.getStringExtra("category"));
            goodsBrand = getStr(intent.getStringExtra("brand"));
            provinceId = getStr(intent.getStringExtra("id"));
        }
        // 刷新数据
        getData(true);
    }

    // str 有值返回 str ，否则返回 old
    private String getStr(String str, String old) {
        // Null also counts as empty. For example, getStr("", "5") gives "5" and getStr("8", "5")
        // gives "8".
        return !TextUtils.isEmpty(str) ? str : old;
    }

    // 返回 str 为空时 返回"",否则返回 str
    private String getStr(String str) {
        // Turns null or empty into "", so cleared filters are sent as empty strings rather than
        // null.
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
