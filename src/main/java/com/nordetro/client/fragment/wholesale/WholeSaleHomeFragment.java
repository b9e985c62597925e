/*
 * Builds the wholesale home screen: an auto-scrolling banner, four fixed ad images, a grid of
 * shortcut functions and two embedded web pages. Views are wired in onCreateView, then
 * onViewCreated starts the banner timer and fetches the home data on a background AsyncTask. When
 * the fetch fails, the last cached JSON is parsed instead. The parsed response is split into
 * banner items, ad slots and function entries, and each piece is pushed into its own view. Taps on
 * the search bar, category, scanner, ads, grid items and JavaScript calls from the web pages each
 * open a different activity.
 */
package com.nordetro.client.fragment.wholesale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.CodeScannerActivity;
import com.nordetro.client.activity.IntentActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.wholesale.PartnerCategory;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsSearchListActivity;
import com.nordetro.client.activity.wholesale.WholesaleSearchActivity;
import com.nordetro.client.activity.wholesale.WholesaleStreetActivity;
import com.nordetro.client.adapter.WholeHomeGridViewAdapter;
import com.nordetro.client.adapter.WholesaleBannerAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.HomeIndexItem;
import com.nordetro.client.bean.WholesaleHomeListBean;
import com.nordetro.client.netWork.GetWholesaleHomeList;
import com.nordetro.client.utils.CacheUtil;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.MyGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WholeSaleHomeFragment extends Fragment implements Runnable,View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the scanner and matched again in
     * onActivityResult.
     */
    private final int SCANNER_RESULT = 0;
    private ViewPager banner;
    private ImageView iv_tuhuo;
    private ImageView iv_kezhong;
    private ImageView iv_zhongpin;
    private ImageView iv_zuanshi;
    private LinearLayout ll_points;
    private MyGridView gv_function;
    private RelativeLayout rl_container;
    private Context mContext;
    private DisplayMetrics dm;
    private WebView webview_1;
    private WebView webview_2;
    private ImageView webview_street_error;
    private ImageView webview_selections_error;
    /**
     * Remembers a load error so that the final progress callback keeps the error image showing
     * instead of the failed page.
     */
    boolean isStreetError = false;
    boolean isSelectionError = false;
    private Timer timer;
    private TimerTask timerTask;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private ImageView[] tips;
    /**
     * Target page for the next auto-scroll step; the timer advances it and onPageSelected
     * overwrites it after any page change.
     */
    private int currentPositon = 0;
    /**
     * Auto-scroll only advances while this is false.
     */
    private boolean mIsUserTouched = false;
    /**
     * Upper bound on the banner page index used by the timer; the position wraps back to 0 after
     * reaching it.
     */
    private final int FAKE_BANNER_SIZE = 100;
    /**
     * Design sizes of the banner and ad images; only their width to height ratio is used to size
     * the views to the screen width.
     */
    private static final int BANNER_PIC_WIDTH = 750;
    private static final int BANNER_PIC_HEIGHT = 300;
    private static final int ADV1_PIC_WIDTH = 750;
    private static final int ADV1_PIC_HEIGHT = 102;
    private static final int ADV2_PIC_WIDTH = 750;
    private static final int ADV2_PIC_HEIGHT = 300;
    private static final int ADV3_PIC_WIDTH = 750;
    private static final int ADV3_PIC_HEIGHT = 300;
    private static final int ADV4_PIC_WIDTH = 750;
    private static final int ADV4_PIC_HEIGHT = 300;
    private List<WholesaleHomeListBean.Body.AdvBean> vpDataList;
    private WholesaleHomeListBean.Body.AdvBean adv1_bean;
    private WholesaleHomeListBean.Body.AdvBean adv2_bean;
    private WholesaleHomeListBean.Body.AdvBean adv3_bean;
    private WholesaleHomeListBean.Body.AdvBean adv4_bean;
    /**
     * Written on the AsyncTask background thread and read afterwards on the UI thread by every
     * setData method.
     */
    private WholesaleHomeListBean response;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<HomeIndexItem> homeIndexItems;
    private WholeHomeGridViewAdapter adapter;
    /**
     * Screen width in dp, computed once in onCreate and used by suitableForWindow to scale image
     * heights.
     */
    private int windowWithDip;
    private WebAppInterface webAppInterface;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the window width and the default grid items are set up before onCreateView runs,
        // because later view setup reads them.
        mContext = getActivity();
        getWindowWidthDp();
        initFunction();
    }

    /**
     * Reads the display metrics into dm and converts the pixel width to dp; dm.widthPixels is
     * later reused as the width of every sized view.
     */
    private void getWindowWidthDp() {
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWithDip = Utils.px2dip(getActivity(),dm.widthPixels);
    }

    /**
     * Five placeholder grid entries with types 9 to 13; setDataToFunction later replaces their
     * status, image, name and URL by list index.
     */
    private void initFunction() {
        homeIndexItems = new ArrayList<HomeIndexItem>();
        homeIndexItems.add(new HomeIndexItem(R.mipmap.home_logistics,"农资",9));
        homeIndexItems.add(new HomeIndexItem(R.mipmap.home_recharge,"预售",10));
        homeIndexItems.add(new HomeIndexItem(R.mipmap.home_groupbuy,"囤货",11));
        homeIndexItems.add(new HomeIndexItem(R.mipmap.home_market,"求购",12));
        homeIndexItems.add(new HomeIndexItem(R.mipmap.home_shopping,"零售",13));
        // Starts empty so that getData can test its size before any response has arrived.
        vpDataList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The JavaScript bridge must exist before initWebView registers it on both WebViews.
        View v= inflater.inflate(R.layout.wholesale_fragment_home,null,false);
        webAppInterface = new WebAppInterface(getActivity());
        rl_container = (RelativeLayout) v.findViewById(R.id.rl_container);
        iv_tuhuo = (ImageView) v.findViewById(R.id.iv_adv1);
        iv_kezhong = (ImageView) v.findViewById(R.id.iv_adv2);
        iv_zhongpin = (ImageView) v.findViewById(R.id.iv_adv3);
        iv_zuanshi = (ImageView) v.findViewById(R.id.iv_adv4);
        iv_tuhuo.setOnClickListener(this);
        iv_kezhong.setOnClickListener(this);
        iv_zhongpin.setOnClickListener(this);
        iv_zuanshi.setOnClickListener(this);
        webview_1 = (WebView) v.findViewById(R.id.webview_1);
        webview_2 = (WebView) v.findViewById(R.id.webview_2);
        webview_street_error = (ImageView) v.findViewById(R.id.webview_street_error);
        webview_selections_error = (ImageView) v.findViewById(R.id.webview_selections_error);
        ll_points = (LinearLayout) v.findViewById(R.id.ll_points);
        gv_function = (MyGridView) v.findViewById(R.id.gv_function);
        RelativeLayout ll_search = (RelativeLayout) v.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        LinearLayout ll_type = (LinearLayout) v.findViewById(R.id.ll_type);
        ll_type.setOnClickListener(this);
        LinearLayout ll_scanner = (LinearLayout) v.findViewById(R.id.ll_scanner);
        ll_scanner.setOnClickListener(this);
        // initAdv needs the ad ImageViews and rl_container found above, and initWebView needs
        // webAppInterface, so these calls must follow the lookups.
        initAdv();
        initWebView();
        initFunctionSix();
        initTimer();
        initImageLoader();
        return v;
    }

    private void initImageLoader() {
        // Only the shared loader instance and the display options are prepared here; the
        // placeholder banner image is shown while loading, for an empty URI and on failure.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.home_banner_bg)
                .showImageForEmptyUri(R.mipmap.home_banner_bg)
                .showImageOnFail(R.mipmap.home_banner_bg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Creates the timer and the scroll task only when they are missing, so a view rebuilt after
     * onDestroyView gets fresh ones; a cancelled Timer cannot accept new tasks.
     */
    private void initTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == timerTask) {
            timerTask = new TimerTask() {//添加了一个定时器的任务
                @Override
                public void run() {
                    if (!mIsUserTouched) {
                        // Runs on the timer thread and advances the page index modulo 100. For
                        // example, 99 becomes 0, so the banner jumps back to the first page.
                        currentPositon = (currentPositon + 1) % FAKE_BANNER_SIZE;
                        // ViewPager may only be changed on the UI thread, so the fragment itself
                        // is posted as the Runnable and run() performs the scroll.
                        getActivity().runOnUiThread(WholeSaleHomeFragment.this);
                    }
                }
            };
        }
    }
    private void goToCategory() {
        Intent intent = new Intent(getActivity(), PartnerCategory.class);
        startActivity(intent);
    }
    /**
     * Binds the function grid to homeIndexItems; the same list objects are later updated in place,
     * and notifyDataSetChanged redraws them.
     */
    private void initFunctionSix() {
        adapter = new WholeHomeGridViewAdapter(getActivity(),homeIndexItems);
        gv_function.setAdapter(adapter);
        gv_function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeIndexItem item = adapter.getItem(position);
                // A user id above 0 counts as logged in; otherwise every grid tap leads to the
                // login screen.
                if(NordeTroApplication.getInstance().getUserId()>0){
                    Intent intent = new Intent(getActivity(), PartnerShop.class);

                    // Types 9 to 12 open PartnerShop with the item's title and URL only when the
                    // server status is 1, and otherwise show a short toast. Type 13 opens
                    // MainActivity and type 8 opens the category screen.
                    switch (item.getType()){
                        case 8:
                            goToCategory();
                            break;
                        case 9:
                            if (item.getStatus() == 1) {
                                intent.putExtra("title",item.getName());
                                intent.putExtra("url",item.getFunctionUrl());
                                getActivity().startActivity(intent);
                            }else {
                                Toast.makeText(getActivity(),"即将开通，敬请期待^_^",Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case 10:
                            if (item.getStatus() == 1) {
                                intent.putExtra("title",item.getName());
                                intent.putExtra("url",item.getFunctionUrl());
                                getActivity().startActivity(intent);
                            }else {
                                Toast.makeText(getActivity(),"即将开通，敬请期待^_^",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 11:
                            if (item.getStatus() == 1) {
                                intent.putExtra("title",item.getName());
                                intent.putExtra("url",item.getFunctionUrl());
                                getActivity().startActivity(intent);
                            }else {
                                Toast.makeText(getActivity(),"即将开通，敬请期待^_^",Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case 12:
                            if (item.getStatus() == 1) {
                                intent.putExtra("title",item.getName());
                                intent.putExtra("url",item.getFunctionUrl());
                                getActivity().startActivity(intent);
                            }else {
                                Toast.makeText(getActivity(),"即将开通，敬请期待^_^",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 13:

                            startActivity(new Intent(getActivity(), MainActivity.class));
                            break;
                    }
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }


            }
        });
    }
    private void initWebView() {
        // Both pages run JavaScript and share one bridge object, exposed as "street" on the first
        // WebView and as "selection" on the second.
        WebSettings streetWBS = webview_1.getSettings();
        streetWBS.setJavaScriptEnabled(true);
        streetWBS.setDefaultTextEncodingName("UTF-8");
        //selection WebView设置
        WebSettings selectionsWBS = webview_2.getSettings();
        selectionsWBS.setJavaScriptEnabled(true);
        selectionsWBS.setDefaultTextEncodingName("UTF-8");
        webview_1.addJavascriptInterface(webAppInterface, "street");
        webview_2.addJavascriptInterface(webAppInterface, "selection");
        // Tapping an error image reloads its page and clears the error flag first, so the next
        // progress callback at 100 shows the page again.
        webview_selections_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview_2.reload();
                isSelectionError = false;
                webview_selections_error.setVisibility(View.GONE);
            }
        });
        webview_street_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview_1.reload();
                isStreetError = false;
                webview_street_error.setVisibility(View.GONE);
            }
        });
        // On a load error the page is hidden and the flag is set, because onProgressChanged still
        // reaches 100 after a failure and would otherwise show the broken page.
        webview_2.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webview_2.setVisibility(View.GONE);
                isSelectionError = true;
                webview_selections_error.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webview_1.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webview_1.setVisibility(View.GONE);
                isStreetError = true;
                webview_street_error.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // At 100 percent progress the flag decides which of the page and the error image is shown.
        webview_2.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100){
                    if (isSelectionError){
                        webview_2.setVisibility(View.GONE);
                        webview_selections_error.setVisibility(View.VISIBLE);
                    }else {
                        webview_2.setVisibility(View.VISIBLE);
                        webview_selections_error.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webview_1.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100){
                    if (isStreetError){
                        webview_1.setVisibility(View.GONE);
                        webview_street_error.setVisibility(View.VISIBLE);
                    }else {
                        webview_1.setVisibility(View.VISIBLE);
                        webview_street_error.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * The banner ViewPager is created in code rather than inflated, then sized and inserted at
     * index 0 so it sits beneath the container's other children.
     */
    private void initAdv() {
        banner = new ViewPager(mContext);
        suitableForWindow(BANNER_PIC_WIDTH, BANNER_PIC_HEIGHT, banner);
        suitableForWindow(ADV1_PIC_WIDTH, ADV1_PIC_HEIGHT, iv_tuhuo);
        suitableForWindow(ADV2_PIC_WIDTH, ADV2_PIC_HEIGHT, iv_kezhong);
        suitableForWindow(ADV3_PIC_WIDTH, ADV3_PIC_HEIGHT, iv_zhongpin);
        suitableForWindow(ADV4_PIC_WIDTH, ADV4_PIC_HEIGHT, iv_zuanshi);
        rl_container.addView(banner,0);
    }
    /**
     * Scales a design size to the screen width. For example, with a 360 dp screen and a 750 by 102
     * image, 360 / 750 * 102 = 48.96, which is truncated to 48 dp and converted to pixels. The
     * width is set to the full screen width in pixels.
     */
    private void suitableForWindow(int width, int height, View view) {
        double d =windowWithDip *1.0/width * height;
        int heightPx = Utils.dip2px(getActivity(), (int) d);
        view.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, heightPx));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The timer starts before any data arrives; until an adapter is set, its scroll requests
        // find no pages.
        startTimer();
        getData();
    }

    private void getData() {
        new AsyncTask<String,Integer,Integer>(){

            @Override
            protected Integer doInBackground(String... params) {
                GetWholesaleHomeList getWholesaleHomeList = new GetWholesaleHomeList();
                int result = 0;
                try {
                    response = getWholesaleHomeList.request(NordeTroApplication.getInstance().getUserId());
                }catch (IOException e){
                    return -1;
                }
                result = 1;
                return result;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // The fragment may be detached by the time the request finishes, and the steps
                // below need its activity.
                if (getActivity() == null) {
                    return;
                }
                if (integer == 1){
                    // Only a fresh response with a body is cached under "wholesalehome" and loads
                    // the two web pages. Data from the cache fills the banner, ads and grid but
                    // leaves the web pages unloaded.
                    if (response.body!=null){
                        CacheUtil.saveCacheFile("wholesalehome",response.json);
                        setDataToWebView();
                    }
                }else if (integer == -1){
                    String json = CacheUtil.readCacheFile("wholesalehome");
                    try {
                        // If the cached JSON is missing or cannot be parsed, the exception is
                        // swallowed and response keeps its previous value, which is null on a
                        // first failed load.
                        response = new Gson().fromJson(json, WholesaleHomeListBean.class);
                    }catch (Exception e){
                    }
                }
                if(response!=null&&response.body!=null){
                    // divideBean must run before setDataToBannerAndAdv, which reads the ad fields
                    // it sets, and before initTips, which sizes the dots from vpDataList.
                    divideBean();
                    setDataToBannerAndAdv();
                    setDataToFunction();
                    if(vpDataList!=null&& vpDataList.size()!=0) {
                        initTips();
                    }

                }


            }
        }.execute("");
    }

    /**
     * Each server entry overwrites the placeholder at its functionIndex, so the index must fall
     * within the five default items.
     */
    private void setDataToFunction() {
        if(response!=null&&response.body!=null&&response.body.functionList!=null){
            for (WholesaleHomeListBean.Body.Function info: response.body.functionList){

                homeIndexItems.get(info.functionIndex).setStatus(info.status);
                homeIndexItems.get(info.functionIndex).setImageUrl(info.functionImg);
                homeIndexItems.get(info.functionIndex).setName(info.functionName);
                homeIndexItems.get(info.functionIndex).setFunctionUrl(info.functionUrl);

            }
            adapter.notifyDataSetChanged();
        }
    }

    private void setDataToWebView() {
        webview_1.loadUrl(response.body.streetUrl);
        webview_2.loadUrl(response.body.selectUrl);
    }
    /**
     * An ad slot missing from the response leaves its ImageView untouched. The banner adapter is
     * only replaced when the carousel list has entries.
     */
    private void setDataToBannerAndAdv() {
        if(adv1_bean!=null){
            imageLoader.displayImage(adv1_bean.madvImageUrl, iv_tuhuo,options);
        }
        if(adv2_bean!=null){
            imageLoader.displayImage(adv2_bean.madvImageUrl, iv_kezhong,options);
        }
        if(adv3_bean!=null){
            imageLoader.displayImage(adv3_bean.madvImageUrl, iv_zhongpin,options);
        }
        if(adv4_bean!=null){
            imageLoader.displayImage(adv4_bean.madvImageUrl, iv_zuanshi,options);
        }
        if (response.body.carouselList.size()!=0){
            WholesaleBannerAdapter adapter = new WholesaleBannerAdapter(mContext, response.body.carouselList,banner);
            banner.setAdapter(adapter);
        }
    }
    @Override
    public  void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search:
                goToSearch();
                break;
            case R.id.ll_scanner:
                goToScanner();
                break;
            case R.id.ll_type:
                goToCategory();
                break;
            case R.id.iv_adv1:
                goToStoreOrGoodsDetail(adv1_bean);
                break;
            case R.id.iv_adv2:
                goToStoreOrGoodsDetail(adv2_bean);
                break;
            case R.id.iv_adv3:
                goToStoreOrGoodsDetail(adv3_bean);
                break;
            case R.id.iv_adv4:
                goToStoreOrGoodsDetail(adv4_bean);
                break;
        }
    }

    private void goToSearch() {
        Intent intent = new Intent(mContext, WholesaleSearchActivity.class);
        startActivity(intent);
    }

    /**
     * A null bean, meaning the ad slot was not in the response, does nothing. "goods" opens goods
     * detail by id and "store" opens the shop with its id as a string; any other content type is
     * ignored.
     */
    private void goToStoreOrGoodsDetail(WholesaleHomeListBean.Body.AdvBean bean) {
        if(bean!=null){
            if(bean.madvContentType.equals("goods")){
                Intent intent = new Intent(mContext, WholesaleGoodsDetailActivity.class);
                intent.putExtra("goodsId", bean.madvContentId);
                intent.putExtra("goodsType",1);
                startActivity(intent);
            }else if(bean.madvContentType.equals("store")){
                Intent intent = new Intent(mContext, PartnerShop.class);
                intent.putExtra("storeId",""+ bean.madvContentId);
                intent.putExtra("type",1);
                mContext.startActivity(intent);
            }
        }
    }
    /**
     * Assigns ads to slots by appName "ad1" to "ad4". A later entry with the same name replaces an
     * earlier one, and other names are skipped. The carousel list is taken only when ordinaryList
     * is present.
     */
    private void divideBean() {
        if(response.body.ordinaryList!=null){
            for (WholesaleHomeListBean.Body.AdvBean bean: response.body.ordinaryList){
                if (bean.appName.equals("ad1")){
                    adv1_bean = bean;
                }else if (bean.appName.equals("ad2")){
                    adv2_bean = bean;
                }else if (bean.appName.equals("ad3")){
                    adv3_bean = bean;
                }else if (bean.appName.equals("ad4")){
                    adv4_bean = bean;
                }
            }
            this.vpDataList = response.body.carouselList;
        }

    }
    private void startTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        // First run after 4.2 seconds, then every 4.2 seconds; each run advances currentPositon by
        // one page.
        timer.schedule(timerTask, 4200, 4200); //这里就是开始了 // 那么任务的内容就是 我上面写的Run方法中 所写的内容
        // 因为每隔4.2秒滚动一次，也可以自己定义
    }

    /**
     * Creates one 18 by 18 dot per carousel entry with the first highlighted, then keeps the
     * highlight in step with the selected page.
     */
    private void initTips() { //为ViewPager添加时间监听
        tips = new ImageView[vpDataList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(18, 18);
            p.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(p);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            ll_points.addView(imageView);
        }
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the timer's next step relative to the page the user or the timer last
                // landed on.
                currentPositon = position;
                //在这里控制原点显隐
                tips[position%vpDataList.size()].setBackgroundResource(R.mipmap.page_indicator_focused);
                for (int i = 0; i < tips.length; i++) {
                    if (i != position%vpDataList.size()) {
                        tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        banner.addOnPageChangeListener(onPageChangeListener);
    }


    @Override
    public void onDestroyView() {
        // Cancels the timer and task and clears both references, so initTimer and startTimer build
        // new ones if the view is created again.
        banner.removeOnPageChangeListener(onPageChangeListener);
        timer.cancel();
        timer = null;
        timerTask.cancel();
        timerTask = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void run() {
        // Invoked on the UI thread through runOnUiThread and scrolls smoothly to the page chosen
        // by the timer task.
        banner.setCurrentItem(currentPositon, true);
    }
    private void goToScanner() {
        Intent intent = new Intent();
        intent.setClass(mContext, CodeScannerActivity.class);
        // CLEAR_TOP removes any activities above an existing scanner instance in the task instead
        // of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNER_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNER_RESULT:
                // Only a successful scan forwards its "result" extra to IntentActivity; a
                // cancelled scan does nothing.
                if (resultCode == getActivity().RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), IntentActivity.class);
                    intent.putExtra("result", result);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Bridge object whose annotated methods page JavaScript can call through the "street" and
     * "selection" names; WebView runs such calls on its own background thread, not the UI thread.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openIndustry(String selectId) {
            // Opens the goods search list filtered by the class id from the page, marked as coming
            // from the category view.
            Intent intent = new Intent(getActivity(), WholesaleGoodsSearchListActivity.class);
            intent.putExtra("classId", selectId);
            intent.putExtra("from", "category");
            startActivity(intent);

        }
        @JavascriptInterface
        public void openTrade(String url) {
            Intent intent = new Intent(mContext,WholesaleStreetActivity.class);
            String intentUrl = "";
            // Appends devType=2 with the correct separator. For example, "list" becomes
            // "list?devType=2" and "list?id=5" becomes "list?id=5&devType=2".
            if(url.contains("?")){
                intentUrl = url+"&"+"devType=2";
            }else {
                intentUrl = url+"?"+"devType=2";
            }
            intent.putExtra("url", intentUrl);
            startActivity(intent);

        }

    }


}
