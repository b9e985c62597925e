/*
 * Shows a product's details as two switchable tabs: an HTML image-and-text page in a WebView and a
 * list of specification attributes. onCreateView binds the views, takes the product id from the
 * hosting activity's intent and installs WebView callbacks that record load failures.
 * onViewCreated posts the id to the server, loads the returned page URL into the WebView and
 * flattens the returned attribute maps into the list adapter. The flags isSelectionError and
 * isSpecSelected are shared by the WebView callbacks and onClick, and together they decide which
 * of the WebView, the error image and the attribute list is visible.
 */
package com.nordetro.client.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.GoodsAttrListAdapter;
import com.nordetro.client.bean.GoodsAttrs;
import com.nordetro.client.custom.ScrollViewForBottom;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.view.MyListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 商品详情fragment
 */
public class GoodsDetailFragmentTwo extends Fragment implements View.OnClickListener {
    private LinearLayout llImageTextDetail,llGoodsAttrs;
    private TextView tvImageText,tvImageTextBg,tvSpec,tvSpecBg;
    private MyListView lvGoodsAttrs;
    private GoodsAttrListAdapter goodsAttrListAdapter;
    private ScrollViewForBottom scrollView;
    private WebView webView;
    private String goodsId;
    /**
     * Shown in place of the WebView when the page fails to load; tapping it hides it and reloads
     * the page.
     */
    private ImageView webview_selections_error;
    /**
     * Set by onReceivedError and cleared only when the error image is tapped; read when loading
     * reaches 100% and when the user returns to the image-text tab.
     */
    boolean isSelectionError = false;
    /**
     * True while the specification tab is active, so that the WebView callbacks do not show the
     * WebView or the error image over the attribute list.
     */
    boolean isSpecSelected = false;
    /**
     * 初始化视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodsdetailtwo, null, false);
        // The id is only stored here and is sent in onViewCreated, which runs after this method
        // returns.
        goodsId = getActivity().getIntent().getStringExtra("goodsId");
        llImageTextDetail = (LinearLayout) view.findViewById(R.id.ll_imagetext_detail);
        llGoodsAttrs = (LinearLayout) view.findViewById(R.id.ll_goods_attrs);
        tvImageText = (TextView) view.findViewById(R.id.tv_imagetext);
        tvImageTextBg = (TextView) view.findViewById(R.id.tv_imagetext_bg);
        // The image-text tab starts highlighted, matching the default isSpecSelected = false.
        tvImageText.setTextColor(getResources().getColor(R.color.detailtext));//默认显示图文详情
        tvSpec = (TextView) view.findViewById(R.id.tv_spec);
        tvSpecBg = (TextView)view.findViewById(R.id.tv_spec_bg);
        webview_selections_error=(ImageView)view.findViewById(R.id.webview_selections_error);
        webview_selections_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview_selections_error.setVisibility(View.GONE);
                // The flag is cleared before the reload so that a successful reload reaching 100%
                // shows the WebView again; if it fails again, onReceivedError sets the flag back.
                isSelectionError=false;
                webView.reload();
            }
        });
        llImageTextDetail.setOnClickListener(this);
        llGoodsAttrs.setOnClickListener(this);

        scrollView = ( ScrollViewForBottom) view.findViewById(R.id.sv_goodsdetailtwo);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Always hides the page, but shows the error image only when the image-text tab is
                // active; otherwise onClick shows it when the user switches back.
                webView.setVisibility(View.GONE);
                isSelectionError=true;
                if (!isSpecSelected) {
                    webview_selections_error.setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        //进度条
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Progress also reaches 100 after a failed load, so the error flag decides what to
                // show; while the specification tab is active, nothing changes here.
                if (newProgress == 100 && !isSpecSelected)
                {
                    if (isSelectionError) {
                        webView.setVisibility(View.GONE);
                        webview_selections_error.setVisibility(View.VISIBLE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        webview_selections_error.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);

            }
        });
        //启用js代码
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Used as the encoding for pages that do not declare their own charset.
        webSettings.setDefaultTextEncodingName("UTF-8");//解决乱码问题
        lvGoodsAttrs = (MyListView) view.findViewById(R.id.lv_goods_attrs);
        return view;
    }

    /**
     * 获取图文详情和规格参数
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        // onError is empty, so a failed request leaves the WebView blank and the list with no
        // adapter.
        OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-shop-web/goodsController/getGoodsBody.do", "getImageText", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.info("goodsTwo===============" + response);
                // Only the first element of the response array is used; a null or empty array
                // leaves both tabs unfilled.
                JSONArray jsonArray = JSONObject.parseArray(response);
                if (jsonArray != null && jsonArray.size() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The element is serialised back to a string so that it can be bound to the
                    // GoodsAttrs bean.
                    GoodsAttrs goodsAttrs = JSONObject.parseObject(jsonObject.toJSONString(), GoodsAttrs.class);
                    //加载图文详情的Html
                    webView.loadUrl(goodsAttrs.getBody().getImageTextUrl());
                    //规格和自定义属性的Map
                    TreeMap<Integer, TreeMap<Object, String>> fixedAttrs;
                    TreeMap<Integer, TreeMap<String, String>> customAttrs;
                    // Both maps are keyed by Integer, so their entries come out in ascending key
                    // order, with fixed attributes placed before custom ones.
                    fixedAttrs = goodsAttrs.getBody().getSpecList().getGoodsAttr();
                    customAttrs = goodsAttrs.getBody().getSpecList().getGoodsCustom();
                    List<GoodsAttrs.Attr> attrs = new ArrayList<>();
                    if (fixedAttrs != null && fixedAttrs.size() > 0) {
                        Iterator<Integer> it = fixedAttrs.keySet().iterator();
                        while (it.hasNext()) {
                            TreeMap<Object, String> tmAttr = fixedAttrs.get(it.next());
                            Iterator<Object> it2 = tmAttr.keySet().iterator();
                            // Each inner map becomes one Attr: the "name" entry gives the name and
                            // any other entry gives the value; for example, {name: Color, value:
                            // Red} becomes Attr(Color, Red). If a map has several non-name keys,
                            // the one last in key order wins.
                            GoodsAttrs.Attr attr = new GoodsAttrs.Attr();
                            while (it2.hasNext()) {
                                Object key = it2.next();
                                if (((String) key).equals("name")) {
                                    attr.setName(tmAttr.get(key));
                                } else {
                                    attr.setValue(tmAttr.get(key));
                                }
                            }
                            // An Attr is added even if its inner map lacks a name or a value.
                            attrs.add(attr);
                        }
                    }
                    if (customAttrs != null && customAttrs.size() > 0) {
                        Iterator<Integer> it = customAttrs.keySet().iterator();
                        while (it.hasNext()) {
                            TreeMap<String, String> tmAttr = customAttrs.get(it.next());
                            Iterator<String> it2 = tmAttr.keySet().iterator();
                            GoodsAttrs.Attr attr = new GoodsAttrs.Attr();
                            while (it2.hasNext()) {
                                Object key = it2.next();
                                if (((String) key).equals("name")) {
                                    attr.setName(tmAttr.get(key));
                                } else {
                                    attr.setValue(tmAttr.get(key));
                                }
                            }
                            attrs.add(attr);
                        }
                    }
                    // attrs is never null at this point, so the adapter is always set, even for an
                    // empty list.
                    if (attrs != null) {
                        goodsAttrListAdapter = new GoodsAttrListAdapter(getActivity(), attrs);
                        lvGoodsAttrs.setAdapter(goodsAttrListAdapter);
                    }
                }
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Image-text tab: it restores the error image instead of the WebView if the last load
            // failed.
            case R.id.ll_imagetext_detail:
                //点击了图文详情
                isSpecSelected = false;
                //高亮图文详情文字
                tvImageText.setTextColor(getResources().getColor(R.color.detailtext));
                //规格参数文字置灰
                tvSpec.setTextColor(getResources().getColor(R.color.gray_666666));
                if (isSelectionError) {
                    webView.setVisibility(View.GONE);
                    webview_selections_error.setVisibility(View.VISIBLE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
                // The attribute list is hidden in both branches so that only one tab's content
                // shows.
                lvGoodsAttrs.setVisibility(View.GONE);
                break;
            case R.id.ll_goods_attrs:
                //点击了规格参数
                isSpecSelected = true;
                // The error image is hidden so that it cannot cover the attribute list; returning
                // to the image-text tab shows it again if the error flag is still set.
                webview_selections_error.setVisibility(View.GONE);
                //高亮规格参数文字
                tvSpec.setTextColor(getResources().getColor(R.color.detailtext));
                //图文详情文字置灰
                tvImageText.setTextColor(getResources().getColor(R.color.gray_666666));
                webView.setVisibility(View.GONE);
                lvGoodsAttrs.setVisibility(View.VISIBLE);
                break;
        }
    }
}
