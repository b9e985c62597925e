/*
 * Builds the wholesale category screen: a vertical scroll strip of first-level class names on one
 * side and a fragment area for the selected class's contents. initData runs getClassList once,
 * until a load succeeds. The callback parses the response into cateGoryType and then calls
 * createClass. createClass fills toolsList, builds the strip with showToolsView and shows the
 * first class through createView. Tapping a strip item is debounced, highlights the item, scrolls
 * it to the middle of the strip and replaces the fragment with one for that class's id. The
 * cateGoryType, toolsTextViews and views arrays are indexed in step, with a strip item's view id
 * equal to its index.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.bean.CateGoryType;
import com.nordetro.client.fragment.wholesale.CategoryConFragment2;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 批发板块--分类
 */
public class PartnerCategory extends BaseActivity {
    // 滚动工具栏
    private ScrollView scrollView;
    /**
     * Parsed result of the first-level class request, and the source of both the strip names and
     * the class ids passed to fragments; stays null until a load succeeds.
     */
    private CateGoryType cateGoryType;
    /**
     * Cached strip height and half-height in pixels; 0 means not yet measured, because layout may
     * not have happened when they are first needed.
     */
    private int scrllViewWidth = 0, scrollViewMiddle = 0;
    private FragmentManager fragmentmanager;
    private TextView[] toolsTextViews;
    private LayoutInflater inflater;
    private String[] toolsList;
    private View[] views;
    private LinearLayout category_content_ll;
    // 判断是否已加载过数据
    private boolean mHasLoadedOnce = false;
    private RelativeLayout category_search;
    private ImageView category_back;
    /**
     * Time in milliseconds of the last accepted strip click, used by the 300 ms debounce; starting
     * at 0 lets the first click through.
     */
    private long time = 0;
    private NoDataView layout_nodata_category;

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_category_pf);
        // 获得LayoutInflater对象
        inflater = LayoutInflater.from(this);
        // 获得FragmentManager
        fragmentmanager = getSupportFragmentManager();
        findId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the same no-data state code and content visibility that the success path sets,
        // each time the screen comes back to the front.
        layout_nodata_category.postHandle(0);
        category_content_ll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The flag becomes true only after a successful parse and is reset to false on every
        // failure, so a later initData call retries the request.
        if (!mHasLoadedOnce) {
            getClassList();
        }
    }

    @Override
    protected void setListenr() {
        // 为各种点击区域设立监听
        category_search.setOnClickListener(this);
        category_back.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.category_search: // 搜索
                Intent search = new Intent(this, WholesaleSearchActivity.class);
                startActivity(search);
                break;
            case R.id.category_back: // 返回
                finish();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void findId() {
        scrollView = (ScrollView) findViewById(R.id.tools_scrlllview);
        // 无数据提示框
        layout_nodata_category = (NoDataView) findViewById(R.id.layout_nodata_category);
        layout_nodata_category.postHandle(0);
        category_content_ll = (LinearLayout) findViewById(R.id.category_content_ll);
        category_search = (RelativeLayout) findViewById(R.id.category_search);
        category_back = (ImageView) findViewById(R.id.category_back);
    }

    /**
     * 一级分类
     */
    private void getClassList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends an empty parameter map; the success and failure UI states are set only inside the
        // callbacks below.
        OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-pifa-web/goodsClassController/getGoodsClassOneList.do", "getGoodsClassOneList", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // A request error hides the content area and switches the no-data view to state 3,
                // the same pairing every failure branch below uses.
                category_content_ll.setVisibility(View.GONE);
                layout_nodata_category.postHandle(3);
                mHasLoadedOnce = false;
            }

            @Override
            public void onResponse(String response) {
                LogUtils.info(PartnerCategory.class, "response=====>>>" + response);
                // An empty response string falls through without touching the UI or the loaded
                // flag.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The response is expected to be a JSON array whose first element carries
                        // status and body; an empty array also leaves the UI unchanged.
                        JSONArray jsonArray = JSONArray.parseArray(response);
                        if (jsonArray != null) {
                            if (jsonArray.size() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // A missing status makes unboxing the Integer throw, and the catch
                                // below turns that into the failure state.
                                int status = jsonObject.getInteger("status");
                                if (status == 0) {
                                    if (!TextUtils.isEmpty(jsonObject.getString("body"))) {
                                        // The whole first element, not just its body, is mapped
                                        // onto CateGoryType.
                                        cateGoryType = JSONObject.parseObject(jsonObject.toJSONString(), CateGoryType.class);
                                        layout_nodata_category.postHandle(0);
                                        category_content_ll.setVisibility(View.VISIBLE);
                                        mHasLoadedOnce = true;
                                        // 创建界面
                                        createClass();
                                    } else {
                                        category_content_ll.setVisibility(View.GONE);
                                        layout_nodata_category.postHandle(3);
                                        mHasLoadedOnce = false;
                                    }
                                } else {
                                    category_content_ll.setVisibility(View.GONE);
                                    layout_nodata_category.postHandle(3);
                                    mHasLoadedOnce = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        category_content_ll.setVisibility(View.GONE);
                        layout_nodata_category.postHandle(3);
                        mHasLoadedOnce = false;
                    }
                }
            }
        }, params);
    }

    /**
     * 创建分类的views
     */
    private void createClass() {
        // Expects at least one first-level class, since the first entry is shown by default.
        if (cateGoryType != null) {
            // 记录一级分类名称
            toolsList = new String[cateGoryType.getBody().getClassOneList().size()];
            for (int i = 0; i < cateGoryType.getBody().getClassOneList().size(); i++) {
                toolsList[i] = cateGoryType.getBody().getClassOneList().get(i).getClassOneName();
            }
            // 创建调用显示滚动view
            showToolsView();
            // 创建商品类别view
            createView(cateGoryType.getBody().getClassOneList().get(0).getClassOneId());
        }
    }

    /**
     * 创建一级分类的滚动条
     */
    private void showToolsView() {
        // Items are appended to the existing tools layout.
        LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.tools);
        toolsTextViews = new TextView[toolsList.length];
        views = new View[toolsList.length];
        // 通过for循环来填充布局和添加监听
        for (int i = 0; i < toolsList.length; i++) {
            View view = inflater.inflate(R.layout.category_scrollview, null);
            // The view id is set to the loop index, so the click listener can read v.getId()
            // straight back as the position in toolsList and classOneList.
            view.setId(i);
            view.setOnClickListener(toolsItemListener);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(toolsList[i]);
            toolsLayout.addView(view);
            toolsTextViews[i] = textView;
            views[i] = view;
        }
        // Highlights item 0 to match the fragment createClass shows for the first class.
        changeTextColor(0);
    }

    /**
     * 将点击的条目变色
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long timeCurrent = System.currentTimeMillis();
            // Clicks less than 300 ms after the last accepted one are ignored; with time at 1000,
            // a click at 1200 is dropped, while one at 1350 is handled and sets time to 1350.
            if (timeCurrent - time > 300) {
                int clickPosition = v.getId();
                changeTextColor(clickPosition);
                changeTextLocation(clickPosition);
                if (cateGoryType != null) {
                    createView(cateGoryType.getBody().getClassOneList().get(clickPosition).getClassOneId());
                }
                time = timeCurrent;
            }
        }
    };

    /**
     * 改变textview的大小、颜色及背景色
     */
    private void changeTextColor(int clickPosition) {
        // Resets every other item to the plain style, then highlights the chosen one; only the
        // selected text view is left clickable, while clicks are handled on its parent item view.
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != clickPosition) {
                toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
                toolsTextViews[i].setTextColor(Color.BLACK);
                toolsTextViews[i].setTextSize(16f);
                toolsTextViews[i].setClickable(false);
            }
        }
        toolsTextViews[clickPosition].setBackgroundResource(android.R.color.white);
        toolsTextViews[clickPosition].setTextColor(0xffff5d5e);
        toolsTextViews[clickPosition].setTextSize(18f);
        toolsTextViews[clickPosition].setClickable(true);
    }

    /**
     * 创建显示商品类别的view
     */
    private void createView(int classOneId) {
        // Each selection builds a new fragment that receives the class id through the classOneId
        // argument and replaces whatever is in fl_category.
        FragmentTransaction transaction = fragmentmanager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("classOneId", classOneId);
        CategoryConFragment2 fragment = new CategoryConFragment2();
        fragment.setArguments(bundle);
        transaction.replace(R.id.fl_category, fragment);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws when this
        // runs after the activity's state is saved, for example from the network callback.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将点击的条目滚动到滚动View的中间
     */
    private void changeTextLocation(int clickPosition) {
        // Vertical scroll target that centres the item: its top minus half the strip height plus
        // half its own height. For a top of 400, item height 60 and strip height 500, that is 400
        // − 250 + 30 = 180, which puts the item's centre (430) at 180 + 250.
        int x = views[clickPosition].getTop() - getScrollViewMiddle() + getViewheight(views[clickPosition]) / 2;
        scrollView.smoothScrollTo(0, x);
    }

    /**
     * 获取滚动view的中间值
     */
    private int getScrollViewMiddle() {
        // If the measured height is 0, the cache never sticks and is recomputed on each call.
        if (scrollViewMiddle == 0)
            scrollViewMiddle = getScrollViewheight() / 2;
        return scrollViewMiddle;
    }

    /**
     * 获取滚动view的高度
     */
    private int getScrollViewheight() {
        if (scrllViewWidth == 0) {
            // Uses bottom minus top, so it is only correct after the strip has been laid out.
            scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
        }
        return scrllViewWidth;
    }

    /**
     * 获取view的高度
     */
    private int getViewheight(View view) {
        return view.getBottom() - view.getTop();
    }

}
