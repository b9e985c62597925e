/*
 * Shows three switchable panels of product detail inside WholesaleGoodsDetailActivity: a web page
 * for the image-and-text body, a list of goods attributes and a grid of recommended goods.
 * onCreateView binds the views and click handlers. onViewCreated then fills the attribute list and
 * loads the body URL from the host activity's mGoodsInfo, so the fragment only works when attached
 * to that activity. onClick recolors the three tab labels and shows one panel. The recommended
 * goods are fetched the first time that tab is chosen with no list, through a background Server
 * task. Tapping a grid item hands its goodsId to the listener given to setListener.
 */
package com.nordetro.client.fragment.wholesale;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.adapter.GoodsDetailStoreAdapter;
import com.nordetro.client.adapter.WholesaleGoodsAttrListAdapter;
import com.nordetro.client.bean.WholesaleGoodsDetailItem;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetPtrGoodsBody;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.MyGridView;
import com.nordetro.client.view.MyListView;

import java.util.List;

/**
 * 商品详情
 */
public class WholesaleGoodsDetailFragmentTwo extends Fragment implements View.OnClickListener {
    private LinearLayout llImageTextDetail, llGoodsAttrs, ll_goods_recommend;
    private MyListView lvGoodsAttrs;
    private MyGridView mGoodsList;
    private TextView tvImageText, tvSpec, tv_recommend;
    /**
     * Backs both the grid adapter and the grid's item click handler; it stays null until
     * getPtrGoodsBody's background request assigns it.
     */
    private List<WholesaleGoodsDetailItem> goodsDetailItemList;
    private GoodsDetailStoreAdapter goodsDetailStoreAdapter;
    private WholesaleGoodsAttrListAdapter goodsAttrListAdapter;
    private WebView webView;
    /**
     * The grid click handler calls this directly, so it has to be set through setListener before
     * the grid can be tapped.
     */
    private ChangeGoodsListener changeGoodsListener;

    public void setListener(ChangeGoodsListener listener) {
        changeGoodsListener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout params declared on the XML root are not applied against the
        // container.
        View view = inflater.inflate(R.layout.wholesale_fragment_goodsdetailtwo, null, false);
        llImageTextDetail = (LinearLayout) view.findViewById(R.id.ll_imagetext_detail);
        llGoodsAttrs = (LinearLayout) view.findViewById(R.id.ll_goods_attrs);
        ll_goods_recommend = (LinearLayout) view.findViewById(R.id.ll_goods_recommend);

        tvImageText = (TextView) view.findViewById(R.id.tv_imagetext);
        tvSpec = (TextView) view.findViewById(R.id.tv_spec);
        tv_recommend= (TextView) view.findViewById(R.id.tv_recommend);

        llImageTextDetail.setOnClickListener(this);
        llGoodsAttrs.setOnClickListener(this);
        ll_goods_recommend.setOnClickListener(this);

        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the body page that iniData loads; UTF-8 is used when the page
        // itself declares no encoding.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        lvGoodsAttrs = (MyListView) view.findViewById(R.id.lv_goods_attrs);
        mGoodsList = (MyGridView) view.findViewById(R.id.lv_goods_list);
        mGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes goodsDetailItemList directly, the same list the current grid
                // adapter was built from.
                changeGoodsListener.chnageGoods(goodsDetailItemList.get(i).goodsId);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is filled here, after onCreateView has bound every view field that iniData uses.
        iniData();
    }

    /**
     * 初始化数据
     */
    private void iniData() {
        // Casts the host activity; attaching the fragment to any other activity throws
        // ClassCastException here.
        goodsAttrListAdapter = new WholesaleGoodsAttrListAdapter(getActivity(), ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.goodsAttr);
        lvGoodsAttrs.setAdapter(goodsAttrListAdapter);
        webView.loadUrl(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.goodsBodyUrl);
        // On first creation the list is still null, so the grid stays empty until the recommend
        // tab starts a fetch; if the view is recreated, a list from an earlier fetch is reused.
        if (goodsDetailItemList != null) {
            goodsDetailStoreAdapter = new GoodsDetailStoreAdapter(getActivity(), goodsDetailItemList);
            mGoodsList.setAdapter(goodsDetailStoreAdapter);
        }
    }

    /**
     * Runs the request off the UI thread and fills the grid once it succeeds; goodsType and
     * storeId are captured by the anonymous task.
     */
    private void getPtrGoodsBody(int goodsType, String storeId) {
        Server server = new Server(null, null) {
            @Override
            protected Integer doInBackground(String... params) {
                // -1 stays the result if the request or the parsing throws, so onPostExecute
                // leaves the grid untouched.
                Integer result = -1;
                GetPtrGoodsBody getMemberInfo = new GetPtrGoodsBody();
                try {
                    CuncResponse resp = getMemberInfo.request(goodsType, storeId);
                    // Assigned on the background thread; the UI thread reads it only in
                    // onPostExecute and in later clicks.
                    goodsDetailItemList = getMemberInfo.getGoodsList(resp.RespBody);
                    result = resp.RespCode;
                } catch (Exception e) {
                    // 请求失败时返回 -1
                }

                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                // Only code 0 rebuilds the adapter; any other code, including -1 from an
                // exception, keeps the grid as it was.
                if (result == 0) {
                    goodsDetailStoreAdapter = new GoodsDetailStoreAdapter(getActivity(), goodsDetailItemList);
                    mGoodsList.setAdapter(goodsDetailStoreAdapter);
                }
            }

        };
        // The empty-string argument reaches doInBackground as params, which it never reads.
        server.execute("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_imagetext_detail:
                //点击了图文详情切换按钮
                tvImageText.setTextColor(getResources().getColor(R.color.mainColor));

                tvSpec.setTextColor(getResources().getColor(R.color.title_color));
                tv_recommend.setTextColor(getResources().getColor(R.color.title_color));
                webView.setVisibility(View.VISIBLE);
                lvGoodsAttrs.setVisibility(View.GONE);
                mGoodsList.setVisibility(View.GONE);
                break;

            case R.id.ll_goods_attrs:
                //点击了商品参数切换按钮
                tvSpec.setTextColor(getResources().getColor(R.color.mainColor));

                tvImageText.setTextColor(getResources().getColor(R.color.title_color));
                tv_recommend.setTextColor(getResources().getColor(R.color.title_color));
                webView.setVisibility(View.GONE);
                lvGoodsAttrs.setVisibility(View.VISIBLE);
                mGoodsList.setVisibility(View.GONE);
                break;
            case R.id.ll_goods_recommend:
                tv_recommend.setTextColor(getResources().getColor(R.color.mainColor));

                tvSpec.setTextColor(getResources().getColor(R.color.title_color));
                tvImageText.setTextColor(getResources().getColor(R.color.title_color));
                webView.setVisibility(View.GONE);
                lvGoodsAttrs.setVisibility(View.GONE);
                mGoodsList.setVisibility(View.VISIBLE);
                // A list with items is reused as is; a null or empty list starts a new request, so
                // an empty result is fetched again on every tap of this tab.
                if (goodsDetailItemList != null && goodsDetailItemList.size() != 0) {
                    goodsDetailStoreAdapter = new GoodsDetailStoreAdapter(getActivity(), goodsDetailItemList);
                    mGoodsList.setAdapter(goodsDetailStoreAdapter);
                } else {
                    getPtrGoodsBody(((WholesaleGoodsDetailActivity) getActivity()).goodsType, ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.storeId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host to switch the page to another product by its id.
     */
    public interface ChangeGoodsListener {
        void chnageGoods(int goodsId);
    }
}
