/*
 * Shows a paged goods search result list under a three-tab drop-down menu: a sort list, a second
 * tab with no drop-down content, and a filter panel. Every sort or filter change funnels into
 * getData, which copies the activity's filter and sort fields into one reused request bean, runs
 * the request off the main thread through Server, and on success either fills a fresh list or
 * appends the next page. Paging state lives in number, the offset of the next page, and in the
 * footer view tv, which is recreated on each successful load. Taps on the filter grids only stage
 * choices in dataMmap; those choices reach the request fields only when the apply button is
 * pressed. The category and discount grids are filled from the first successful response.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.adapter.GirdAccountAdapter;
import com.nordetro.client.adapter.GoodsSearchResltAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Area;
import com.nordetro.client.bean.SearchListRequestBean;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;
import com.nordetro.client.netWork.GetSearchGoodsList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.MyGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yyydjk.library.DropDownMenu;
import com.yyydjk.library.GirdDropDownAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSearchListActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_search;
    private TextView tv_search;
    private LinearLayout ll_search_store_more;
    private ImageView iv_gotop;
    private ImageView iv_my_tracks;
    private GoodsSearchResltAdapter adapter;
    /**
     * List layout mode toggled by the menu's image button: column 1 pairs with adapter flag 0 and
     * column 2 with flag 1.
     */
    private int column = 1;
    private LinearLayout ll_pop;
    /**
     * Search text sent as goodsName; it stays at this empty default when the screen is opened with
     * a classId.
     */
    private String content = "";
    private RelativeLayout empty_view;
    private String from; //判断是哪个页面跳转过来的
    private PullToRefreshListView lv_search_result;
    /**
     * Offset of the next page, sent as requestBean.number; reset to 0 on every refresh and
     * advanced by the size of each page received.
     */
    private int number;
    /**
     * Page size sent as count; a returned page shorter than this ends paging by freezing the
     * footer and disabling pulls.
     */
    private int pagesize = 20;
    private SearchListRequestBean requestBean;
    private WholesaleSearchGoodsListBean response;
    /**
     * Current footer view; null until the first successful load, which is why every caller checks
     * it before re-enabling it.
     */
    private TextView tv;
    /**
     * sortBy and sortType are always set together, by the sort list and by the second tab's
     * button, and sent unchanged; for example, the sort list's third row gives sortBy 1 and
     * sortType 0.
     */
    private int sortBy = 0;
    /**
     * priceStart and priceEnd are set from the filter panel's boxes on apply and set back to null
     * by reset.
     */
    private String priceStart;
    private String priceEnd;
    private String provinceId;
    /**
     * Category filter; it starts as the intent's classId and falls back to that value whenever the
     * filter panel has no category chosen.
     */
    private String classId;

    private ImageView iv_discount;
    private DropDownMenu mDropDownMenu;
    private String goodsBrand;
    private String longitudeLatitude;
    private String storeId;
    private int sortType;

    private ImageView iv_address;
    private ImageView iv_category;
    /**
     * classList and brandList are kept from the first refresh that finds either of them null.
     */
    private List<WholesaleSearchGoodsListBean.Body.Category> classList;
    private List<WholesaleSearchGoodsListBean.Body.DisCount> disCounts;
    private List<WholesaleSearchGoodsListBean.Body.Brand> brandList;
    private List<Area> provinceList;

    /**
     * discount and category record whether those grids are expanded past three items;
     * isAddressShow records whether the dispatch-area section is open.
     */
    private boolean discount;
    private boolean isAddressShow;
    private boolean category;

    /**
     * Three tab labels; the sort tab's label is replaced by the chosen sort's text and restored
     * when row 0 is picked.
     */
    private String[] headers = {"综合排序", "销量优先", "筛选"};
    private String[] sorts = {"综合排序", "价格从低到高", "价格从高到低"};
    /**
     * Each entry is a display name and a numeric area id joined by a comma, split apart in
     * initPopView; an entry without a comma would give an Area with neither a name nor an id set.
     */
    private String[] areas = {"长沙,275", "广州,289", "义乌,2198", "台州,184", "宁波,176"};
    /**
     * Same name,id form as areas; these entries feed the port quick-pick grid.
     */
    private String[] ports = {"湖南,18", "北京,1", "上海,9", "广州,19"};
    // 列表数据源
    private ListView sortView;
    private TextView tv_reset;
    private TextView tv_sure;
    private MyGridView gv_discount;
    private MyGridView gv_normal_address;
    private MyGridView gv_normal_area;
    private MyGridView gv_goods_category;
    private GirdDropDownAdapter sortAdapter;
    private MyGridView gv_province;
    private LinearLayout ll_dispatch;
    /**
     * Built in initView in header order: the sort list, an empty placeholder for the second tab,
     * then the filter panel.
     */
    private List<View> popupViews = new ArrayList<View>();
    private TextView tv_selected_area;
    private TextView tv_goods_categorys;
    private EditText et_price_left;
    private EditText et_price_right;
    private GirdAccountAdapter girdAccountAdapter;
    private GirdAccountAdapter normalAreaAdapter;
    private GirdAccountAdapter normalAddressAdapter;
    private GirdAccountAdapter girdAddressAdapter;
    private GirdAccountAdapter girdCategoryAdapter;
    private List<Area> portList;
    private List<Area> areaList;
    //装载数据
    private Map<String, String> dataMmap;
    private View cutline_discount;
    /**
     * Index of the item last checked in each grid, -1 before any pick; it is used to uncheck the
     * old item when a new one is tapped, and the province, port and area indexes also let each of
     * those three grids clear the other two.
     */
    private int aresLastPosition = -1;
    private int disCountLastPosition = -1;
    private int portLastPosition= -1;
    private int addressLastPosition = -1;
    private int categoryLastPosition= -1;
    private View cutline_category;
    private RelativeLayout rl_discount;
    private LinearLayout ll_category;
    private FrameLayout contentView;
    /**
     * Items behind the category grid, taken from the first successful response; it stays null
     * until then, and the iv_category toggle checks for that.
     */
    private List<WholesaleSearchGoodsListBean.Body.Category> categories;
    /**
     * Applied discount filter, copied from dataMmap on apply; null when no discount is applied.
     */
    private String discountId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_search_list);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        // 创建排序列表
        sortView = new ListView(this);
        // The sort list shows only the three sorts entries, so its click positions run from 0 to
        // 2.
        sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sorts));
        sortView.setDividerHeight(0);
        sortView.setAdapter(sortAdapter);
        //设置筛选内容
        View view = getLayoutInflater().inflate(R.layout.pop_filter, null);

        // The filter panel's grids and dataMmap must exist before any response arrives, because
        // getData fills the category and discount grids.
        initPopupWindow();
        initPopView(view);
        //添加页
        popupViews.add(sortView);
        //第二个标签没有下拉内容,用空View占位
        popupViews.add(new View(this));
        // The filter panel becomes the third tab's drop-down.
        popupViews.add(view);
        //内容页
        contentView = (FrameLayout) getLayoutInflater().inflate(R.layout.search_contentview, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The menu takes the labels, their drop-downs and the result content together, so
        // contentView must be inflated and sized before this call.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_search.setOnClickListener(this);

        ll_search_store_more = (LinearLayout) findViewById(R.id.ll_search_store_more);
        ll_search_store_more.setOnClickListener(this);

        // These views live inside contentView, not in the activity layout, so they are looked up
        // through it.
        iv_gotop = (ImageView) contentView.findViewById(R.id.iv_gotop);
        iv_my_tracks = (ImageView) contentView.findViewById(R.id.iv_my_tracks);
        iv_gotop.setOnClickListener(this);
        iv_my_tracks.setOnClickListener(this);

        adapter = new GoodsSearchResltAdapter(this, 0);
        lv_search_result = (PullToRefreshListView) contentView.findViewById(R.id.lv_search_result);
        // Shows the back-to-top button once the list has scrolled past its first four positions:
        // firstVisibleItem 4 shows it, while 3 hides it again.
        lv_search_result.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚过前几项后显示回到顶部按钮
                if (firstVisibleItem > 3) {
                    iv_gotop.setVisibility(View.VISIBLE);
                } else {
                    iv_gotop.setVisibility(View.GONE);
                }
            }
        });


        empty_view = (RelativeLayout) contentView.findViewById(R.id.empty);

        // Must run after the adapter is created, because it attaches that adapter to the list.
        initListView();
        // Reads from, classId and the search text; storeId is read just below and copied unchanged
        // into every request, or stays null when the extra is absent.
        getIntentData();
        storeId = getIntent().getStringExtra("storeId");

    }

    private void initPopView(View view) {
        // Province choices come from Utils and are all shown; the province, port and area grids
        // share the single address key in dataMmap.
        provinceList = Utils.initProvinceDatas(this);
        // Holds staged filter choices under the keys discount, category and address until the
        // apply button copies them into the request fields.
        dataMmap = new HashMap<>();

        cutline_discount= view.findViewById(R.id.cutline_discount);
        cutline_category = view.findViewById(R.id.cutline_category);
        rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
        ll_category = (LinearLayout) view.findViewById(R.id.ll_category);


        et_price_left = (EditText) view.findViewById(R.id.et_price_left);
        et_price_right = (EditText) view.findViewById(R.id.et_price_right);

        iv_discount = (ImageView) view.findViewById(R.id.iv_discount);
        iv_address = (ImageView) view.findViewById(R.id.iv_address);
        iv_category = (ImageView) view.findViewById(R.id.iv_category);

        ll_dispatch = (LinearLayout) view.findViewById(R.id.ll_dispatch);

        tv_selected_area = (TextView) view.findViewById(R.id.tv_selected_area);
        tv_goods_categorys = (TextView) view.findViewById(R.id.tv_goods_categorys);

        gv_province = (MyGridView) view.findViewById(R.id.gv_province);

        gv_discount = (MyGridView) view.findViewById(R.id.gv_discount);
        gv_goods_category = (MyGridView) view.findViewById(R.id.gv_goods_category);
        gv_normal_address = (MyGridView) view.findViewById(R.id.gv_normal_address);
        gv_normal_area = (MyGridView) view.findViewById(R.id.gv_normal_area);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        tv_reset.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        iv_discount.setOnClickListener(this);
        iv_address.setOnClickListener(this);
        iv_category.setOnClickListener(this);

        areaList = new ArrayList<>();
        portList = new ArrayList<>();
        // Splits each entry at its first comma: for a two-character name followed by ",275" the
        // index is 2, so the name is the first two characters and the id is 275.
        for (int i = 0; i < areas.length; i++) {
            Area area = new Area();
            int index = areas[i].indexOf(",");
            if (index != -1) {
                area.setAreaName(areas[i].substring(0, index));
                area.setAreaId(Integer.parseInt(areas[i].substring(index + 1)));
            }
            areaList.add(area);
        }
        for (int i = 0; i < ports.length; i++) {
            Area area = new Area();
            int index = ports[i].indexOf(",");
            if (index != -1) {
                area.setAreaName(ports[i].substring(0, index));
                area.setAreaId(Integer.parseInt(ports[i].substring(index + 1)));
            }
            portList.add(area);
        }
        girdAccountAdapter = new GirdAccountAdapter(this);
        gv_discount.setAdapter(girdAccountAdapter);
        // Tapping an unchecked discount checks it, unchecks the one picked before it and stages
        // its discountId; tapping the checked one unchecks it and removes the staged value, so at
        // most one discount is staged at a time.
        gv_discount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!disCounts.get(position).isChecked()) {
                    if (disCountLastPosition !=-1) {
                        disCounts.get(disCountLastPosition).setIsChecked(false);
                    }
                    disCounts.get(position).setIsChecked(true);
                    dataMmap.put("discount",disCounts.get(position).discountId);
                    girdAccountAdapter.setCheckItem(position);
                    disCountLastPosition = position;
                } else {

                    disCounts.get(position).setIsChecked(false);
                    dataMmap.remove("discount");
                    girdAccountAdapter.setCheckItem(-1);
                }
            }
        });
        girdCategoryAdapter = new GirdAccountAdapter(this);
        gv_goods_category.setAdapter(girdCategoryAdapter);
        // Same single-choice toggle as the discount grid, staging the classId and copying the
        // chosen name to the category label, or the all-categories text when the choice is
        // cleared.
        gv_goods_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!categories.get(position).isChecked()) {
                    if (categoryLastPosition !=-1) {
                        categories.get(categoryLastPosition).setIsChecked(false);
                    }
                    categories.get(position).setIsChecked(true);
                    dataMmap.put("category",categories.get(position).classId);
                    girdCategoryAdapter.setCheckItem(position);
                    tv_goods_categorys.setText(categories.get(position).className);
                    categoryLastPosition = position;
                } else {

                    categories.get(position).setIsChecked(false);
                    dataMmap.remove("category");
                    girdCategoryAdapter.setCheckItem(-1);
                    tv_goods_categorys.setText("所有分类");
                }
            }
        });
        girdAddressAdapter = new GirdAccountAdapter(this);
        // The province grid shows every province at once; unlike the category and discount grids,
        // it has no collapse to three items.
        girdAddressAdapter.addData(provinceList);
        girdAddressAdapter.setCount(provinceList.size());
        gv_province.setAdapter(girdAddressAdapter);
        // The province, port and area grids act as one group: a pick here overwrites the staged
        // address and unchecks whatever was last picked in the other two, so only one location is
        // staged at a time.
        gv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (!provinceList.get(position).isChecked()) {
                    if (addressLastPosition != -1) {
                        provinceList.get(addressLastPosition).setIsChecked(false);
                    }
                    provinceList.get(position).setIsChecked(true);
                    dataMmap.put("address", provinceList.get(position).areaId+"");
                    if (aresLastPosition !=-1) {
                        areaList.get(aresLastPosition).setIsChecked(false);
                    }
                    if (portLastPosition !=-1) {
                        portList.get(portLastPosition).setIsChecked(false);
                    }

                    // The other two grids lose both their highlight and their items' checked
                    // flags, so they cannot look selected after this pick.
                    normalAreaAdapter.setCheckItem(-1);
                    normalAddressAdapter.setCheckItem(-1);
                    girdAddressAdapter.setCheckItem(position);
                    tv_selected_area.setText(provinceList.get(position).getAreaName());
                    addressLastPosition =position;
                } else {
                    tv_selected_area.setText("所有区域");

                    dataMmap.remove("address");
                    provinceList.get(position).setIsChecked(false);
                    girdAddressAdapter.setCheckItem(-1);
                }

            }
        });

        normalAddressAdapter = new GirdAccountAdapter(this);
        normalAddressAdapter.addData(portList);
        normalAddressAdapter.setCount(ports.length);
        gv_normal_address.setAdapter(normalAddressAdapter);
        // Mirror of the province handler for the port grid, using portLastPosition and clearing
        // the province and area picks.
        gv_normal_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!portList.get(position).isChecked()) {
                    if(portLastPosition !=-1) {
                        portList.get(portLastPosition).setIsChecked(false);
                    }
                    portList.get(position).setIsChecked(true);

                    dataMmap.put("address", portList.get(position).areaId+"");

                    if (aresLastPosition !=-1) {
                        areaList.get(aresLastPosition).setIsChecked(false);
                    }
                    if (addressLastPosition !=-1) {
                        provinceList.get(addressLastPosition).setIsChecked(false);
                    }

                    normalAreaAdapter.setCheckItem(-1);
                    girdAddressAdapter.setCheckItem(-1);
                    normalAddressAdapter.setCheckItem(position);
                    tv_selected_area.setText(portList.get(position).getAreaName());
                    portLastPosition =position;
                } else {
                    portList.get(position).setIsChecked(false);
                    dataMmap.remove("address");
                    tv_selected_area.setText("所有区域");
                    normalAddressAdapter.setCheckItem(-1);
                }

            }
        });

        normalAreaAdapter = new GirdAccountAdapter(this);
        normalAreaAdapter.addData(areaList);
        normalAreaAdapter.setCount(areas.length);
        gv_normal_area.setAdapter(normalAreaAdapter);
        // Mirror of the province handler for the area grid; area ids are staged under the same
        // address key, so provinceId can end up holding a province, port or area id.
        gv_normal_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!areaList.get(position).isChecked()) {
                    if(aresLastPosition !=-1) {
                        areaList.get(aresLastPosition).setIsChecked(false);
                    }
                    areaList.get(position).setIsChecked(true);

                    dataMmap.put("address",areaList.get(position).areaId+"");

                    if (portLastPosition !=-1) {
                        portList.get(portLastPosition).setIsChecked(false);
                    }
                    if (addressLastPosition != -1) {
                        provinceList.get(addressLastPosition).setIsChecked(false);
                    }

                    normalAddressAdapter.setCheckItem(-1);
                    girdAddressAdapter.setCheckItem(-1);
                    normalAreaAdapter.setCheckItem(position);
                    tv_selected_area.setText(areaList.get(position).getAreaName());
                    aresLastPosition =position;
                } else {
                    areaList.get(position).setIsChecked(false);
                    dataMmap.remove("address");
                    tv_selected_area.setText("所有区域");
                    normalAreaAdapter.setCheckItem(-1);
                }
            }
        });
    }


    private void initListView() {
        // BOTH enables pull-down refresh and pull-up load-more; a short page later switches this
        // to DISABLED, and every new search sets BOTH again.
        lv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
        // The true,false proxy sets the pull-down header labels, and the false,true proxy below
        // sets the pull-up labels.
        ILoadingLayout startLabels = lv_search_result
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = lv_search_result.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入");// 刷新时
        endLabels.setReleaseLabel("放开刷新");// 上拉达到一定距离时，显示的提示
        lv_search_result
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Each successful load adds a fresh footer through setFooder, so the old
                        // footer is removed first; otherwise footers would stack up.
                        lv_search_result.getRefreshableView().removeFooterView(tv);
                        // 下拉刷新
                        getData(true, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载更多
                        lv_search_result.getRefreshableView().removeFooterView(tv);
                        // isRefresh false keeps number, so the request asks for the page after the
                        // items already shown.
                        getData(false, false);

                    }
                });
        lv_search_result.setAdapter(adapter);
    }

    /**
     * Creates a new centred footer with the given text and adds it under the list; each call makes
     * a new view, so callers remove the previous tv first.
     */
    private void setFooder(String text) {
        tv = new TextView(this);
        tv.setTextColor(0xff333333);
        tv.setText(text);
        tv.setBackgroundColor(0xffffffff);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp2px(36)));
        lv_search_result.getRefreshableView().addFooterView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_search_result.setRefreshing(true);

            }
        });
    }

    /**
     * 获得页面跳转过来时所带的参数
     */
    private void getIntentData() {

        Intent intent = getIntent();
        from = getIntent().getStringExtra("from");
        // When a classId is passed, the query stays empty and the search box is left as it is;
        // otherwise the content extra becomes the query and is shown in the box.
        classId = intent.getStringExtra("classId");
        if (TextUtils.isEmpty(classId)) {
            content = intent.getStringExtra("content");
            tv_search.setText(content);
        }
    }


    @Override
    protected void initData() {
        lv_search_result.getRefreshableView().removeFooterView(tv);
        // The request bean is created once here and reused by every later getData call; the second
        // tab's button ignores clicks until it exists.
        requestBean = new SearchListRequestBean();
        // firstOpen true makes the first successful response fill the category and discount grids.
        getData(true,true);
    }

    /**
     * isRefresh restarts at offset 0 with a wait message and treats the page as a new list;
     * otherwise it fetches the next page with no wait message. firstOpen forces the category and
     * discount grids to be rebuilt from the response.
     */
    private void getData(final boolean isRefresh, final boolean firstOpen) {
        String waitMessage = "正在加载…";
        if (isRefresh) {
            number = 0;
        } else {
            waitMessage = null;
        }

        new Server(GoodsSearchListActivity.this, waitMessage) {

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Fields are copied inside the background task, so the request carries the
                    // filter and sort values the activity holds when the task runs.
                    requestBean.goodsName = content;
                    requestBean.number = number;
                    requestBean.sortBy = sortBy;
                    requestBean.priceStart = priceStart;
                    requestBean.priceEnd = priceEnd;
                    requestBean.provinceId = provinceId;
                    requestBean.classId = classId;
                    requestBean.goodsBrand = goodsBrand;
                    requestBean.longitudeLatitude = longitudeLatitude;
                    requestBean.storeId = storeId;
                    requestBean.count = pagesize;
                    requestBean.sortType = sortType;
                    requestBean.userId = String.valueOf(NordeTroApplication.getInstance().getUserId());
                    requestBean.discountId = discountId;
                    // Only IOException is caught, and it maps to result -1; a completed request
                    // returns 1 whatever its status.
                    response = new GetSearchGoodsList().request(requestBean);

                } catch (IOException e) {
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // On a network failure the listed items stay in place, and the empty view appears
                // only if nothing is listed.
                if (result == -1) {
                    Toast.makeText(GoodsSearchListActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
                    lv_search_result.onRefreshComplete();
                    if (adapter.goodsList.size() <= 0) {
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        empty_view.setVisibility(View.INVISIBLE);

                    }
                } else if (result == 1) {
                    // A response without a body or goods list shows the empty view and hides the
                    // list, even if items were listed before.
                    if (response.body != null && response.body.goodsList != null) {
                        List<WholesaleSearchGoodsListBean.Body.GoodsInfo> list = response.body.goodsList;
                        // Status 0 counts as success; any other status shows the server's msg and
                        // leaves the items and the offset unchanged.
                        if (response.status == 0) {
                            iv_my_tracks.setVisibility(View.VISIBLE);

                            // Categories and discounts are taken only from the first successful response.
                            // Later refreshes, sort changes and filter changes do not rebuild
                            // these grids.
                            if (firstOpen || categories == null || disCounts == null) {
                                categories = response.body.classList;
                                disCounts = response.body.discountList;
                                if(categories.size()>0){
                                    cutline_category.setVisibility(View.VISIBLE);
                                    girdCategoryAdapter.addData(categories);
                                    ll_category.setVisibility(View.VISIBLE);
                                    gv_goods_category.setVisibility(View.VISIBLE);
                                }else {
                                    cutline_category.setVisibility(View.GONE);
                                    ll_category.setVisibility(View.GONE);
                                    gv_goods_category.setVisibility(View.GONE);
                                }
                                if (disCounts.size()>0) {
                                    cutline_discount.setVisibility(View.VISIBLE);
                                    girdAccountAdapter.addData(disCounts);
                                    rl_discount.setVisibility(View.VISIBLE);
                                    gv_discount.setVisibility(View.VISIBLE);
                                }else {
                                    cutline_discount.setVisibility(View.GONE);
                                    rl_discount.setVisibility(View.GONE);
                                    gv_discount.setVisibility(View.GONE);
                                }

                                // Collapsed grids show at most three items: 5 categories show 3
                                // until expanded, while 2 categories show 2.
                                if (categories.size()>=3){
                                    girdCategoryAdapter.setCount(3);
                                } else{
                                    girdCategoryAdapter.setCount(categories.size());
                                }

                                if (disCounts.size()>=3){
                                    girdAccountAdapter.setCount(3);
                                } else{
                                    girdAccountAdapter.setCount(disCounts.size());
                                }
                            }

                            // Both branches add a fresh footer; a page shorter than pagesize turns
                            // it into the no-more-goods label, disables it and turns pulling off,
                            // so 12 items on a 20-item page end paging.
                            if (isRefresh) {
                                setFooder("点击或上拉加载更多");
                                if (list.size() < pagesize) {
                                    tv.setText("没有更多商品");
                                    tv.setEnabled(false);
                                    lv_search_result.setMode(PullToRefreshBase.Mode.DISABLED);
                                }

                                adapter.addGoodsData(response.body.goodsList);
                                if (classList == null || brandList == null) {
                                    brandList = response.body.brandList;
                                    classList = response.body.classList;
                                }

                            } else {
                                setFooder("点击或上拉加载更多");

                                if (list.size() < pagesize) {
                                    tv.setText("没有更多商品");
                                    tv.setEnabled(false);
                                    // Ends the pull-up indicator before pulling is disabled; the
                                    // call after the status check ends it again for every result-1
                                    // outcome.
                                    lv_search_result.onRefreshComplete();
                                    lv_search_result.setMode(PullToRefreshBase.Mode.DISABLED);
                                }

                                adapter.addMoreGoodsData(response.body.goodsList);
                            }
                            // Advances the offset by the page received: pages of 20 and then 7
                            // items leave number at 27 for the next request.
                            number += response.body.goodsList.size();

                        } else {

                            Toast.makeText(GoodsSearchListActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                        // After any response that has a goods list, visibility follows the
                        // adapter: an empty adapter shows the empty view in place of the list.
                        if (adapter.goodsList.size() <= 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            lv_search_result.setVisibility(View.GONE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                            lv_search_result.setVisibility(View.VISIBLE);
                        }
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                        lv_search_result.setVisibility(View.GONE);

                    }
                    lv_search_result.onRefreshComplete();
                }

            }
        }.execute("");
    }

    @Override
    protected void setListenr() {
        sortView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Maps the row to sortBy and sortType: row 0 gives 0 and 1, row 1 gives 1 and 1,
                // and row 2 gives 1 and 0.
                switch (position) {
                    case 0:
                        sortBy = 0;
                        sortType = 1;
                        break;
                    case 1:
                        sortBy = 1;
                        sortType = 1;
                        break;
                    case 2:
                        sortBy = 1;
                        sortType = 0;
                        break;
                    case 3:
                        sortBy = 4;
                        sortType = 0;
                        break;
                    default:
                        break;
                }
                sortAdapter.setCheckItem(position);
                // Row 0 shows the header's own label; rows 1 and 2 show the chosen sort's text.
                mDropDownMenu.setTabText(position == 0 ? headers[0] : sorts[position]);
                mDropDownMenu.setSortChecked(true);
                mDropDownMenu.closeMenu();
                // A new sort starts a fresh search: it clears the items, drops the old footer,
                // re-enables the footer and pulling in case a short page turned them off, then
                // reloads from offset 0.
                adapter.clearGoodsData();
                lv_search_result.getRefreshableView().removeFooterView(tv);
                if (tv != null) tv.setEnabled(true);
                lv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
                getData(true,false);
            }
        });

        mDropDownMenu.setButtonOnclickListener(new DropDownMenu.ButtonOnclickListener() {
            @Override
            public void buttonOnclick(View view) {
                // Clicks from the menu's text button request sortBy 3 with sortType 0 and restart
                // the search the same way; requestBean is non-null only after initData, so earlier
                // clicks are ignored.
                if (view instanceof TextView) {
                    if(requestBean!=null) {
                        sortBy = 3;
                        sortType = 0;
                        adapter.clearGoodsData();
                        if (tv != null) tv.setEnabled(true);
                        lv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
                        lv_search_result.getRefreshableView().removeFooterView(tv);
                        getData(true, false);
                    }
                }
                if (view instanceof ImageView) {
                    // The image button flips between one and two columns, swapping its icon and
                    // the adapter flag: column 1 becomes 2 with flag 1, and the next tap goes back
                    // to 1 with flag 0.
                    if (column == 1) {
                        column = 2;
                        ((ImageView) view).setImageResource(R.mipmap.more_bg);
                        adapter.setFlag(1);
                    } else if (column == 2) {
                        column = 1;
                        ((ImageView) view).setImageResource(R.mipmap.search_9);
                        adapter.setFlag(0);

                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_search:

                // Coming from the category page opens a new search screen first; from anywhere
                // else, this screen simply closes.
                if ((!TextUtils.isEmpty(from)) && from.equals("category")) {
                    Intent intent = new Intent(this, NewSearchActivity.class);
                    startActivity(intent);
                }

                finish();
                break;
            case R.id.ll_search_store_more:
                // Shows the more-options popup anchored under the header's more button, offset 2
                // pixels down.
                popuWindow.showAsDropDown(ll_search_store_more, 0, 2);
                break;
            case R.id.iv_my_tracks:
                Intent intent1;
                // A user id above zero counts as logged in; otherwise the login screen opens
                // instead of the history screen.
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    intent1 = new Intent(this, HistoryActivity.class);
                } else {
                    intent1 = new Intent(this, LoginActivity.class);
                }
                startActivity(intent1);

                break;
            case R.id.iv_gotop:
                lv_search_result.getRefreshableView().smoothScrollToPosition(0);
                break;
            case R.id.tv_message:

                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    Intent intent = new Intent(this, InsideLetterActivity.class);
                    startActivity(intent);
                    popuWindow.dismiss();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    popuWindow.dismiss();

                }

                break;

            case R.id.iv_discount:

                // The toggle acts only when there are more than three discounts: the first tap
                // expands to all of them and flips the arrow, and the next tap collapses back to
                // three.
                if (disCounts != null && disCounts.size()>3){
                    if (!discount){
                        iv_discount.setImageResource(R.mipmap.ic_arrow_top);
                        girdAccountAdapter.setCount(disCounts.size());
                    } else {
                        iv_discount.setImageResource(R.mipmap.ic_arrow_bottom);
                        girdAccountAdapter.setCount(3);
                    }
                    discount = !discount;
                }
                break;

            case R.id.iv_address:
                // Each tap shows or hides the dispatch-area section and flips its arrow; this
                // toggle does not depend on any response data.
                if (!isAddressShow){
                    iv_address.setImageResource(R.mipmap.ic_arrow_top);
                    ll_dispatch.setVisibility(View.VISIBLE);
                } else {
                    iv_address.setImageResource(R.mipmap.ic_arrow_bottom);
                    ll_dispatch.setVisibility(View.GONE);
                }
                isAddressShow = !isAddressShow;
                break;
            case R.id.iv_category:

                // Same expand and collapse as the discount toggle, applied to the category grid,
                // and only when there are more than three categories.
                if (categories != null && categories.size()>3){
                    if (!category){
                        iv_category.setImageResource(R.mipmap.ic_arrow_top);
                        girdCategoryAdapter.setCount(categories.size());
                    } else {
                        iv_category.setImageResource(R.mipmap.ic_arrow_bottom);
                        girdCategoryAdapter.setCount(3);
                    }
                    category = !category;
                }
                break;
            case R.id.tv_reset:
                // Clearing the filters also reruns the search at once from offset 0, unlike grid
                // taps, which wait for the apply button.
                reset();

                mDropDownMenu.setFilterChecked(false);
                adapter.clearGoodsData();
                if (tv != null) tv.setEnabled(true);
                lv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
                lv_search_result.getRefreshableView().removeFooterView(tv);
                getData(true,false);
                break;

            case R.id.tv_sure:

                // Prices are read as trimmed text, so an empty box gives an empty string rather
                // than null.
                priceEnd = et_price_right.getText().toString().trim();
                priceStart = et_price_left.getText().toString().trim();

                // Apply runs a new search when any grid choice is pending or either price box has
                // text. Grid choices are copied from dataMmap into the request fields; a missing
                // key becomes null, except the category, which falls back to the opening one.
                if ((dataMmap!=null&&dataMmap.size()>0)||!TextUtils.isEmpty(priceEnd) || !TextUtils.isEmpty(priceStart)){

                    mDropDownMenu.setFilterChecked(true);
                    discountId = dataMmap.get("discount")==null?null:dataMmap.get("discount");
                    provinceId = dataMmap.get("address") ==null? null:dataMmap.get("address");
                    classId = dataMmap.get("category") ==null? getIntent().getStringExtra("classId"):dataMmap.get("category");
                    adapter.clearGoodsData();
                    if (tv != null) tv.setEnabled(true);
                    lv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
                    lv_search_result.getRefreshableView().removeFooterView(tv);
                    getData(true, false);

                }else if(dataMmap.size()==0&&(discountId!=null||provinceId!=null||!TextUtils.equals(classId, getIntent().getStringExtra("classId")))&&TextUtils.isEmpty(priceEnd) && TextUtils.isEmpty(priceStart)){
                    mDropDownMenu.setFilterChecked(false);
                    adapter.clearGoodsData();
                    if (tv != null) tv.setEnabled(true);
                    lv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
                    lv_search_result.getRefreshableView().removeFooterView(tv);
                    classId = getIntent().getStringExtra("classId");
                    provinceId = null;
                    discountId = null;
                    getData(true, false);
                }
                // The menu closes even when neither branch ran and the list was left unchanged.
                mDropDownMenu.closeMenu();


                break;
            case R.id.ll_pop_content:
                // ll_pop_content is inflated with the popup, and tapping it dismisses the popup.
                popuWindow.dismiss();
                break;
            case R.id.tv_home:
                Intent intent = new Intent(this, MainActivity.class);
                // The popup is not dismissed here, unlike the message and help items.
                intent.putExtra("where", "Main");
                startActivity(intent);
                break;
            case R.id.tv_help:
                Intent in = new Intent(this, MyWebActivity.class);
                in.putExtra("activitytype", 1);
                in.putExtra("title", "帮助");
                startActivity(in);
                popuWindow.dismiss();
                break;
        }


    }

    private PopupWindow popuWindow;

    /**
     * Builds the full-screen more-options popup once; its items register this activity as their
     * click listener, and the cases in processClick handle them.
     */
    private void initPopupWindow() {
        View popup = View.inflate(this, R.layout.pop_search_result_more, null);
        LinearLayout ll_pop_content = (LinearLayout) popup.findViewById(R.id.ll_pop_content);
        ll_pop = (LinearLayout) popup.findViewById(R.id.ll_pop);
        ll_pop_content.setOnClickListener(this);

        TextView tv_message = (TextView) popup.findViewById(R.id.tv_message);
        TextView tv_home = (TextView) popup.findViewById(R.id.tv_home);
        TextView tv_help = (TextView) popup.findViewById(R.id.tv_help);
        tv_message.setOnClickListener(this);
        tv_home.setOnClickListener(this);
        tv_help.setOnClickListener(this);

        // The last argument makes the popup focusable; with outside touches enabled and a
        // background set, touches outside it can dismiss it.
        popuWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popuWindow.setTouchable(true);
        popuWindow.setOutsideTouchable(true);
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Clears the price boxes, every grid highlight and label, the staged choices, and the applied
     * discount and location, and sets the category back to the intent's classId; it does not start
     * a search itself.
     */
    private void reset(){
        et_price_left.setText("");
        et_price_right.setText("");

        girdAccountAdapter.setCheckItem(-1);
        girdCategoryAdapter.setCheckItem(-1);
        girdAddressAdapter.setCheckItem(-1);
        tv_goods_categorys.setText("所有分类");

        normalAddressAdapter.setCheckItem(-1);
        tv_selected_area.setText("所有区域");
        normalAreaAdapter.setCheckItem(-1);
        priceStart = null;
        priceEnd = null;
        dataMmap.clear();
        classId = getIntent().getStringExtra("classId");
        discountId = null;
        provinceId = null;
    }

    /**
     * The first back press closes an open drop-down, and only a press with no drop-down open
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        //退出activity前关闭菜单
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
