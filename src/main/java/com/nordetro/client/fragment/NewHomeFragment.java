/*
 * Builds and runs a shopping home screen: a carousel with indicator dots, two banner images, an
 * embedded web page, a grid of function icons and a goods grid, all refreshed by pull-to-refresh.
 * The icon grid is filled first from a cached JSON copy of the page data, or from eight built-in
 * entries, before any network call. onActivityCreated and onRefresh then call getData, which
 * fetches a HomePageInfo in the background and, on success, hands it to showData to fill each
 * section. Every click handler reads the shared homeInfo field, so taps on banners or goods do
 * nothing, or show a toast, until a fetch has succeeded. Icon taps go through goSomeWhere, which
 * picks a destination screen from the entry's status, linkType and functionId, and checks login
 * first for most of them.
 */
package com.nordetro.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nordetro.client.activity.AddressListActivity;
import com.nordetro.client.activity.AftermarketListActivity;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.BaseWebAppInterface;
import com.nordetro.client.activity.CodeScannerActivity;
import com.nordetro.client.activity.ComplainsListActivity;
import com.nordetro.client.activity.CouponActivity;
import com.nordetro.client.activity.FavoritesAndHistoryActivity;
import com.nordetro.client.activity.FriendRecommendActivity;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.HarvestManagerAtivity;
import com.nordetro.client.activity.HistoryActivity;
import com.nordetro.client.activity.InsideLetterActivity;
import com.nordetro.client.activity.IntentActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.activity.MydistributionAtivity;
import com.nordetro.client.activity.NewSearchActivity;
import com.nordetro.client.activity.OrderListActivity;
import com.nordetro.client.activity.PartnerCheckInActivity;
import com.nordetro.client.activity.PayAgentListActivity;
import com.nordetro.client.activity.RedPacketActivity;
import com.nordetro.client.activity.ServiceSettingActivity;
import com.nordetro.client.activity.WalletActivity;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.activity.wholesale.WholsaleLoginActivity;
import com.nordetro.client.adapter.NewHomeGoodsAdapter;
import com.nordetro.client.adapter.NewHomeGridViewAdapter;
import com.nordetro.client.adapter.NewImageAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.HomePageInfo;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.codescan.view.ShufflingGallery;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.GetHomePageInfo;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.NetWorkUtils;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.MyGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewHomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to the host activity in onCreate; used for adapters, toasts and most of the intents
     * started from goSomeWhere.
     */
    private Context mContext;

    private MyGridView goods_list;

    /**
     * Last page data fetched in getData; stays null until a fetch succeeds, and every click
     * handler and loader below reads it.
     */
    private HomePageInfo homeInfo;

    private ShufflingGallery banner;

    private LinearLayout circleIndicator;

    private LinearLayout ll_container;

    private ImageView webview_street_error;

    /**
     * Set when the embedded page reports a load error and cleared when the error image is tapped;
     * onProgressChanged reads it at 100% to choose between the page and the error image.
     */
    private boolean isStreetError;

    private WebView wv_street;

    /**
     * Icon entries chosen in loadIcon during onCreate; initIcon needs them when it builds the grid
     * adapter, so loadIcon must run first.
     */
    private List<HomePageInfo.Body.Function> homeIndexItems;

    private ImageView adv_1, adv_2;

    private SwipeRefreshLayout swipe_refresh;

    /**
     * Request code for the scanner screen; onActivityResult matches on it.
     */
    private final int SCANNER_RESULT = 0;

    /**
     * Design size of the carousel in design pixels; smartScale uses only the width-to-height
     * ratio, so the view keeps this shape at any screen width.
     */
    private static final int BANNER_WIDTH = 750;
    private static final int BANNER_HEIGHT = 234;

    /**
     * Design ratio for each banner image is 750:150, that is 5:1.
     */
    private static final int ADV_1_WIDTH = 750;
    private static final int ADV_1_HEIGHT = 150;

    private static final int ADV_2_WIDTH = 750;
    private static final int ADV_2_HEIGHT = 150;

    /**
     * Created in initIcon with the start-up icon list, then refilled by loadFunction once server
     * data arrives.
     */
    private NewHomeGridViewAdapter functionAdapter;

    MyGridView gv_function;
    /**
     * Replaced by a new dialog each time showDialog runs; its button handlers dismiss it through
     * this field.
     */
    CenterDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Fills homeIndexItems before onCreateView runs, because initView → initIcon passes that
        // list to the grid adapter.
        loadIcon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout attributes are not applied from
        // the container.
        View view = inflater.inflate(R.layout.fragment_home_new, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the first fetch once the views exist, since onPostExecute writes into them through
        // showData.
        getData();
    }

    private void initView(View view) {
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setProgressBackgroundColorSchemeResource(R.color.transparent55);
        // A pull gesture calls onRefresh, which reruns getData.
        swipe_refresh.setOnRefreshListener(this);

        adv_1 = (ImageView) view.findViewById(R.id.adv_1);
        adv_2 = (ImageView) view.findViewById(R.id.adv_2);

        adv_1.setOnClickListener(this);
        adv_2.setOnClickListener(this);

        wv_street = (WebView) view.findViewById(R.id.wv_street);
        banner = (ShufflingGallery) view.findViewById(R.id.banner);
        circleIndicator = (LinearLayout) view.findViewById(R.id.circleIndicator);

        gv_function = (MyGridView) view.findViewById(R.id.gv_function);
        goods_list = (MyGridView) view.findViewById(R.id.goods_list);
        goods_list.setOnItemClickListener(this);

        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        LinearLayout ll_scanner = (LinearLayout) view.findViewById(R.id.ll_scanner);
        webview_street_error= (ImageView) view.findViewById(R.id.webview_street_error);
        ll_scanner.setOnClickListener(this);

        RelativeLayout rl_search= (RelativeLayout) view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);

        LinearLayout ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);
        //设置轮播图和广告图大小
        smartScale(adv_1, ADV_1_WIDTH, ADV_1_HEIGHT);
        // Each view gets the full screen width and a height from its design ratio; the carousel
        // and both banners have to be sized before any images load.
        smartScale(adv_2, ADV_2_WIDTH, ADV_2_HEIGHT);
        smartScale(banner, BANNER_WIDTH, BANNER_HEIGHT);

        // Icons are set up before the web view, using the list prepared in onCreate.
        initIcon();
        initWebView();
    }

    private void getData() {
        // With no network the fetch is skipped, but the refresh spinner is still stopped so a pull
        // gesture doesn't spin forever.
        boolean available = NetWorkUtils.isNetworkAvailable(mContext);
        if (available) {
            // Anonymous Server task: doInBackground does the request off the UI thread and
            // onPostExecute applies the result on it.
            new Server(getActivity(), null) {

                @Override
                protected Integer doInBackground(String... params) {

                    try {
                        // Written from the background thread; if the request throws, the
                        // assignment never happens and homeInfo keeps its earlier value.
                        homeInfo = new GetHomePageInfo().request();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // -1 marks a failed request; onPostExecute then leaves the screen as it
                        // was.
                        return -1;
                    }
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // Both checks are needed: a call that doesn't throw can still return null, and
                    // showData dereferences homeInfo.body throughout.
                    if (result == 0 && homeInfo != null) {
                        showData();
                    }
                    // Runs for success and failure alike, so the pull-to-refresh indicator always
                    // ends.
                    swipe_refresh.setRefreshing(false);
                }

            }.execute("");
        } else {
            swipe_refresh.setRefreshing(false);
        }
    }

    private void initWebView() {
        // One bridge object is shared by the three names below, so page scripts can reach the same
        // methods through street, obj or goods.
        BaseWebAppInterface webAppInterface = new BaseWebAppInterface((BaseActivity) getActivity());
        WebSettings streetWBS = wv_street.getSettings();
        // JavaScript has to be on for the page to call the bridges registered just below.
        streetWBS.setJavaScriptEnabled(true);
        streetWBS.setDefaultTextEncodingName("UTF-8");
        wv_street.addJavascriptInterface(webAppInterface, "street");
        wv_street.addJavascriptInterface(webAppInterface, "obj");
        wv_street.addJavascriptInterface(webAppInterface, "goods");
        // Tapping the error image retries the page: it clears the error flag and hides the image,
        // and onProgressChanged shows the page again when loading reaches 100%.
        webview_street_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv_street.reload();
                isStreetError=false;
                webview_street_error.setVisibility(View.GONE);
            }
        });

        // On a load error the page is hidden and the error image shown; the flag keeps that state
        // when progress later reports 100%.
        wv_street.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
                //加载出错
                wv_street.setVisibility(View.GONE);
                isStreetError=true;
                webview_street_error.setVisibility(View.VISIBLE);
                super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
            }});

        wv_street.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 even after a failed load, so the flag decides which view to
                // show; only a clean load makes the web view visible again.
                if (newProgress == 100) {
                    if (isStreetError) {
                        wv_street.setVisibility(View.GONE);
                        webview_street_error.setVisibility(View.VISIBLE);

                    } else {
                        wv_street.setVisibility(View.VISIBLE);
                        webview_street_error.setVisibility(View.GONE);
                    }

                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }


    private void initIcon() {
        // Looks the tapped entry up through the adapter rather than homeIndexItems, so after
        // loadFunction replaces the adapter's data the server entries are used.
        gv_function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomePageInfo.Body.Function item = functionAdapter.getItem(position);
                goSomeWhere(item);
            }
        });

        functionAdapter = new NewHomeGridViewAdapter(mContext, homeIndexItems);
        gv_function.setAdapter(functionAdapter);
    }

    private void smartScale(View view, int desginWidth, int desginHeight) {
        // Width-to-height ratio; for the 750x234 carousel that is about 3.205, and for each
        // 750x150 banner exactly 5.
        double scale = desginWidth * 1.0 / desginHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is worked out in dp and converted back to pixels: for a screen of 360 dp, the
        // carousel gets 360 / 3.205 ≈ 112 dp and each banner 360 / 5 = 72 dp, cut to whole dp
        // before conversion.
        int width = Utils.px2dip(getActivity(), dm.widthPixels);
        int height = (int) ((double) width / scale);
        height = Utils.dip2px(getActivity(), height);

        Log.i("homedebug", "width:" + dm.widthPixels + " height:" + height);

        // The LayoutParams class depends on the view: ViewGroups such as the carousel get
        // RelativeLayout params and the plain ImageView banners get LinearLayout params, both with
        // full screen width in pixels.
        if (view instanceof ViewGroup) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, height));
        } else if (view instanceof View) {
            view.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, height));
        }

    }

    private void loadGallery() {


        // Carousel entries from the fetched page; loadIndicator has already made one dot for each
        // of them.
        List<HomePageInfo.Body.Adv> advs = homeInfo.body.carouselList;

        // An empty or missing carousel leaves the gallery untouched and starts no timer.
        if (advs == null || advs.size() == 0) return;
        NewImageAdapter imageAdapter = new NewImageAdapter(getActivity(), advs);
        banner.setAdapter(imageAdapter);
        // Auto-advances every 5000 ms; the timer is cancelled again in onDestroyView and
        // onDestroy.
        banner.setAutoInterval(5000);
        banner.startTimer();
        // Highlights the first dot so the indicator matches the gallery's starting item.
        refreshIndicator(0);
        banner.setOnItemChanged(new ShufflingGallery.ItemChange() {
            @Override
            public void change(int position) {
                refreshIndicator(position);
            }
        });
        banner.setOnItemClick(new ShufflingGallery.OnItemClick() {
            @Override
            public void click(int position) {

                try {
                    // The content type decides the target: "goods" opens goods detail with the
                    // content id, "store" opens the web screen with activitytype 4 and a storeId,
                    // and "H5" opens it with activitytype 3 plus title and url. Any other type
                    // does nothing.
                    if ("goods".equals(homeInfo.body.carouselList.get(position).madvContentType)) {
                        MobclickAgent.onEvent(getActivity(), UmengDataUtils.goods_detail_activity);
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("goodsId", homeInfo.body.carouselList.get(position).madvContentId);
                        startActivity(intent);
                    } else if ("store".equals(homeInfo.body.carouselList.get(position).madvContentType)) {
                        Intent intent = new Intent(getActivity(), MyWebActivity.class);
                        intent.putExtra("storeId", homeInfo.body.carouselList.get(position).madvContentId);
                        intent.putExtra("activitytype", 4);
                        startActivity(intent);
                    } else if ("H5".equals(homeInfo.body.carouselList.get(position).madvContentType)) {
                        Intent intent = new Intent(getActivity(), MyWebActivity.class);
                        intent.putExtra("title", homeInfo.body.carouselList.get(position).h5Title);
                        intent.putExtra("url", homeInfo.body.carouselList.get(position).h5Url);
                        intent.putExtra("activitytype", 3);
                        startActivity(intent);

                    }
                }catch(Exception e){
                }


            }
        });
    }

    private void refreshIndicator(int position) {
        // Goes through every dot and marks only the one at position as focused; a position past
        // the last dot leaves all dots unfocused.
        int count = ll_container.getChildCount();

        for (int i = 0; i < count; i++) {
            if (i == position) {
                ll_container.getChildAt(i).setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                ll_container.getChildAt(i).setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    private void loadIndicator() {
        // Old dots are cleared first so repeated refreshes don't stack up dots for the same
        // carousel.
        ll_container.removeAllViews();
        try {
            // One dot per carousel entry, in the same order, so refreshIndicator can use the
            // gallery position as a child index.
            for (int i = 0; i < homeInfo.body.carouselList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                // Dot size is 8 dp converted to pixels, while the margins just below are raw
                // pixels: 8 on the left and 4 at the bottom.
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        Utils.dip2px(getActivity(), 8), Utils.dip2px(getActivity(), 8));
                lParams.setMargins(8, 0, 0, 4);
                lParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lParams);
                imageView.setBackgroundResource(R.mipmap.page_indicator_unfocused);
                ll_container.addView(imageView);
            }
        }catch(Exception e){

        }
    }


    private void loadIcon() {
        // Reads cached page JSON saved under the "homeInfo" key; the default is an empty string
        // when nothing is stored.
        String infoStr = SpUtils.getString(getActivity(), "homeInfo", "");
        // Parsed before the emptiness check; for an empty string Gson returns null, which the
        // isEmpty check below guards before body is used.
        HomePageInfo oldHomeInfo = new Gson().fromJson(infoStr, HomePageInfo.class);

        // Falls back to eight built-in icons when nothing is cached or the cached function list is
        // missing or empty.
        if (TextUtils.isEmpty(infoStr) || oldHomeInfo.body.functionList == null || oldHomeInfo.body.functionList.size() == 0) {
            homeIndexItems = new ArrayList<>();
            // The built-in entries carry function ids 25 to 32, which goSomeWhere's switch maps to
            // a coming-soon toast (25–30), the order list (31) and the wholesale screens (32).
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.wangshangganji, "网上赶集", 25));
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.hongbaixishi, "红白喜事", 26));
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.shenghuocaoshi, "生活超市", 27));
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.nongcanteyou, "农优特产", 28));
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.pingpaijie, "品牌街", 29));
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.haiwaigou, "海外购", 30));
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.wuliu, "物流", 31));
            homeIndexItems.add(new HomePageInfo.Body.Function(R.drawable.gongxiaopingtai, "供销平台", 32));
        } else {
            // Uses the cached list itself rather than a copy.
            homeIndexItems = oldHomeInfo.body.functionList;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scanner:
                gotoScanner();//跳转二维码扫描
                break;
            case R.id.ll_message://站内信
                gotoMessage();
                break;
            case R.id.rl_search:
                gotoSearch();
                break;
            case R.id.adv_1:
                // Before any successful fetch, banner taps are ignored without a message.
                if (homeInfo == null || homeInfo.body == null) {
                    break;
                }
                List<HomePageInfo.Body.Adv> ordinaryList = homeInfo.body.ordinaryList;
                // Only a list of exactly two entries counts as valid; the first drives adv_1 and
                // the second adv_2. Any other size shows an error toast.
                if (ordinaryList != null && ordinaryList.size() == 2) {
                    // Only "goods" and "store" types open a screen here; any other type does
                    // nothing.
                    if ("goods".equals(ordinaryList.get(0).madvContentType)) {
                        MobclickAgent.onEvent(getActivity(), UmengDataUtils.goods_detail_activity);
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("goodsId", ordinaryList.get(0).madvContentId);
                        getActivity().startActivity(intent);
                    } else if ("store".equals(ordinaryList.get(0).madvContentType)) {
                        Intent intent = new Intent(getActivity(), MyWebActivity.class);
                        intent.putExtra("storeId", ordinaryList.get(0).madvContentId);
                        intent.putExtra("activitytype", 4);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "服务器开小差了……", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.adv_2:
                if (homeInfo == null || homeInfo.body == null) {
                    break;
                }
                List<HomePageInfo.Body.Adv> ordinaryList1 = homeInfo.body.ordinaryList;
                // Same rules as adv_1, but reading the second entry of the list.
                if (ordinaryList1 != null && ordinaryList1.size() == 2) {
                    if ("goods".equals(ordinaryList1.get(1).madvContentType)) {
                        MobclickAgent.onEvent(getActivity(), UmengDataUtils.goods_detail_activity);
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("goodsId", ordinaryList1.get(1).madvContentId);
                        getActivity().startActivity(intent);
                    } else if ("store".equals(ordinaryList1.get(1).madvContentType)) {
                        Intent intent = new Intent(getActivity(), MyWebActivity.class);
                        intent.putExtra("storeId", ordinaryList1.get(1).madvContentId);
                        intent.putExtra("activitytype", 4);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "服务器开小差了……", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void gotoMessage() {
        // A user id above zero counts as logged in; otherwise the login screen opens instead of
        // the message screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            Intent intent = new Intent(getActivity(), InsideLetterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    //跳转二维码扫描
    private void gotoScanner() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CodeScannerActivity.class);
        // CLEAR_TOP closes any screens above an existing scanner instance in the task instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back through onActivityResult under SCANNER_RESULT.
        startActivityForResult(intent, SCANNER_RESULT);
    }

    private void gotoSearch() {
        Intent intent = new Intent(getActivity(), NewSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Stops the carousel auto-scroll started in loadGallery once the view is gone; onDestroy
        // cancels it again.
        banner.cancelTimer();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        banner.cancelTimer();
        super.onDestroy();
    }

    private void showData() {
        // Dots must exist before loadGallery, which calls refreshIndicator(0) on them right away.
        loadIndicator();
        loadGallery();
        loadWebView();
        laodGoodsList();
        loadAdv();
        loadFunction();
    }

    private void loadFunction() {
        // Replaces the start-up icons with the server's function list; there is no fallback to the
        // built-in list at this point.
        functionAdapter.replaceData(homeInfo.body.functionList);
    }


    private void loadAdv() {
        ImageLoader imageLoader = ImageLoader.getInstance();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.home_adv_loading_bg)
                .showImageForEmptyUri(R.mipmap.home_adv_loading_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        List<HomePageInfo.Body.Adv> advs = homeInfo.body.ordinaryList;
        // Images load only when there are exactly two banners, matching the index rules in
        // onClick; otherwise both views keep whatever they showed before.
        if (advs != null && advs.size() == 2) {
            imageLoader.displayImage(advs.get(0).madvImageUrl, adv_1);
            imageLoader.displayImage(advs.get(1).madvImageUrl, adv_2);
        }

    }

    private void laodGoodsList() {
        // A missing or empty goods list leaves the earlier adapter and its items on screen.
        if (homeInfo.body.goodsList == null || homeInfo.body.goodsList.size() == 0) {
            return;
        }

        // A new adapter on each refresh; onItemClick indexes the same homeInfo.body.goodsList by
        // position.
        NewHomeGoodsAdapter adapter = new NewHomeGoodsAdapter(mContext, homeInfo.body.goodsList);
        goods_list.setAdapter(adapter);
    }

    private void loadWebView() {
        // Adds the device type and user id to the page address before loading it.
        wv_street.loadUrl(setWebUrl(homeInfo.body.streetUrl));
    }

    private String setWebUrl(String url) {
        // Picks "&" or "?" depending on whether the address already has a query. For example
        // "street?a=1" with user 42 becomes "street?a=1&devType=2&userId=42", and "street" with no
        // logged-in user (id 0) becomes "street?devType=2&userId=-1".
        if (url.contains("?")) {
            // A user id of 0 is sent as -1; any other value, negative ones included, is passed
            // through unchanged.
            url = url + "&devType=2&userId=" + (NordeTroApplication.getInstance().getUserId() != 0 ? NordeTroApplication.getInstance().getUserId() : -1);
        } else {
            url = url + "?devType=2&userId=" + (NordeTroApplication.getInstance().getUserId() != 0 ? NordeTroApplication.getInstance().getUserId() : -1);
        }

        return url;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(getActivity(), UmengDataUtils.goods_detail_activity);
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        // The grid position is used directly as an index into goodsList, which is the list given
        // to the adapter in laodGoodsList.
        intent.putExtra("goodsId", homeInfo.body.goodsList.get(position).goodsId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped inside getData on every path, including when there is no network.
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNER_RESULT:
                // Only a successful scan is handled; a cancelled scan or other result code starts
                // nothing.
                if (getActivity().RESULT_OK == resultCode) {
                    // The scanned text is read from the "result" extra and passed on under the
                    // same key to IntentActivity, which handles it.
                    String result = data.getExtras().getString("result");

                    Intent intent=new Intent();
                    intent.setClass(getActivity(), IntentActivity.class);
                    intent.putExtra("result",result);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * 首页图标跳转至哪个页面
     */
    private void goSomeWhere(HomePageInfo.Body.Function item) {
        // Status 0 marks an entry that isn't open yet: only a toast is shown, whatever its link
        // type.
        if (item.status == 0) {
            Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
            return;
        }

        // linkType 1 means a web link opened in the web screen with activitytype 3; any other
        // value is routed by functionId in the switch below.
        if (item.linkType == 1) {
            // An error toast is shown only when both name and url are empty; an entry with just
            // one of them still opens.
            if (TextUtils.isEmpty(item.functionName)&&TextUtils.isEmpty(item.functionUrl)) {
                Toast.makeText(mContext, "数据出错啦！", Toast.LENGTH_SHORT).show();
                return;
            }
            // These three function names are limited to partners: a logged-in user with userType 2
            // gets the page, and anyone else, or a missing profile, gets the upgrade dialog. When
            // not logged in, isLogined has already opened the login screen.
            if (TextUtils.equals(item.functionName, "返利") || TextUtils.equals(item.functionName, "合伙之家") || TextUtils.equals(item.functionName, "合伙人之家")) {
                boolean isLogin = isLogined(getActivity());
                if (isLogin) {
                    MemberInfo memberInfo = UserInfoDBUtil.getinstanse(getActivity()).getProfile(NordeTroApplication.getInstance().getUserId());
                    if (memberInfo != null) {
                        if (memberInfo.userType == 2) {
                            Intent intent = new Intent(getActivity(), MyWebActivity.class);
                            intent.putExtra("title", item.functionName);
                            intent.putExtra("url", item.functionUrl);
                            intent.putExtra("activitytype", 3);
                            getActivity().startActivity(intent);

                        } else {
                            showDialog();
                        }
                    } else {
                        showDialog();
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), MyWebActivity.class);
                intent.putExtra("title", item.functionName);
                intent.putExtra("url", item.functionUrl);
                intent.putExtra("activitytype", 3);
                getActivity().startActivity(intent);

            }


        } else {


            // Each case opens one screen; most call isLogined first, which opens the login screen
            // and skips the case when no one is logged in.
            switch (item.functionId) {
                // Cases 1–5 and 31 open the order list at a tab index: 1→0, 2→1, 3→5, 4→2, 5→4 and
                // 31→2, so the functionId and the index are not the same number.
                case 1:
                    //待付款
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, OrderListActivity.class);
                        intent.putExtra("index", 0);
                        mContext.startActivity(intent);
                    }
                    break;
                case 2:
                    //待收货
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, OrderListActivity.class);
                        intent.putExtra("index", 1);
                        mContext.startActivity(intent);
                    }
                    break;
                case 3:
                    //已完成
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, OrderListActivity.class);
                        intent.putExtra("index", 5);
                        mContext.startActivity(intent);
                    }
                    break;
                case 4:
                    //待评价
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, OrderListActivity.class);
                        intent.putExtra("index", 2);
                        mContext.startActivity(intent);
                    }
                    break;
                case 5:
                    //待发货
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, OrderListActivity.class);
                        intent.putExtra("index", 4);
                        mContext.startActivity(intent);
                    }
                    break;
                case 6:
                    //售后服务
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, AftermarketListActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                case 7:
                    //收货地址
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, AddressListActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                case 8:
                    //钱包
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, WalletActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                case 9:
                    //站内信
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, InsideLetterActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;

                case 10:
                    //代付款
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, PayAgentListActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                // Settings opens without a login check.
                case 11:
                    //设置
                    Intent intent10 = new Intent(mContext, ServiceSettingActivity.class);
                    mContext.startActivity(intent10);

                    break;
                case 12:
                    //浏览历史
                    if (isLogined(mContext)) {
                        Intent intent = new Intent(mContext, HistoryActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                case 13:
                    //收藏夹
                    if (isLogined(mContext)) {
                        Intent intent3 = new Intent(mContext, FavoritesAndHistoryActivity.class);
                        mContext.startActivity(intent3);
                    }
                    break;
                case 14:
                    //投诉维权
                    if (isLogined(mContext)) {
                        startActivity(new Intent(getActivity(), ComplainsListActivity.class));
                    }
                    break;
                // Partner-only: needs a login and a stored profile with userType 2; a non-partner
                // and a missing profile each get their own toast.
                case 15:
                    //分销商管理
                    if (isLogined(mContext)) {
                        MemberInfo memberInfo = UserInfoDBUtil.getinstanse(getActivity()).getProfile(NordeTroApplication.getInstance().getUserId());
                        if (memberInfo != null) {
                            if (memberInfo.userType == 2) {
                                Intent intent11 = new Intent(getActivity(), MydistributionAtivity.class);
                                startActivity(intent11);
                            } else {
                                Toast.makeText(mContext, "您还不是合伙人哦！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "出错啦！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Switches the host activity to its profile tab by clicking its radio button; this
                // needs the activity's layout to contain radio_profile.
                case 16:
                    getActivity().findViewById(R.id.radio_profile).performClick();
                    break;
                case 17:
                    //好友推荐
                    if (isLogined(mContext)) {
                        Intent friend = new Intent(mContext, FriendRecommendActivity.class);
                        mContext.startActivity(friend);
                    }
                    break;
                // Cases 18 and 19 restart MainActivity with a "where" extra, "category" or
                // "goodsdetail", without a login check.
                case 18:
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("where","category");
                    mContext.startActivity(intent);
                    break;
                case 19:
                    Intent cintent = new Intent(mContext, MainActivity.class);
                    cintent.putExtra("where","goodsdetail");
                    mContext.startActivity(cintent);
                    break;
                // Same partner check as case 15, but it opens the harvest manager screen.
                case 20:
                    //收货管理
                    if(isLogined(mContext)){
                        MemberInfo memberInfo = UserInfoDBUtil
                                .getinstanse(getActivity())
                                .getProfile(
                                        NordeTroApplication.getInstance()
                                                .getUserId());
                        if (memberInfo != null) {
                            if (memberInfo.userType == 2) {
                                Intent intent11 = new Intent(getActivity(), HarvestManagerAtivity.class);
                                startActivity(intent11);
                            } else {
                                Toast.makeText(mContext, "您还不是合伙人哦！", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(
                                    mContext,
                                    "出错啦！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 21:
                    //优惠卷
                    if (isLogined(mContext)) {
                        Intent coupon = new Intent(mContext, CouponActivity.class);
                        mContext.startActivity(coupon);
                    }
                    break;
                case 22:
                    //红包
                    if (isLogined(mContext)) {
                        Intent redPacket = new Intent(mContext, RedPacketActivity.class);
                        mContext.startActivity(redPacket);
                    }
                    break;
                // Case 23 and cases 25–30, which include six of the eight built-in icons, only
                // show the coming-soon toast.
                case 23:
                    Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                // Help opens the web screen with activitytype 1 and a fixed title, with no url and
                // no login check.
                case 24:
                    //帮助
                    Intent in = new Intent(mContext, MyWebActivity.class);
                    in.putExtra("activitytype", 1);
                    in.putExtra("title", "帮助");
                    mContext.startActivity(in);
                    break;
                case 25:
                    //网上赶集
                    Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                case 26:
                    //红白喜事
                    Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                case 27:
                    //生活超市
                    Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                case 28:
                    //农优特产
                    Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                case 29:
                    //品牌街
                    Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                case 30:
                    //海外购
                    Toast.makeText(mContext, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                case 31:
                    //物流
                    if (isLogined(mContext)) {
                        Intent intent3 = new Intent(mContext, OrderListActivity.class);
                        intent3.putExtra("index", 2);
                        mContext.startActivity(intent3);
                    }
                    break;
                // Checks the user id itself instead of calling isLogined, so that the login screen
                // it opens can carry isgotopifa=true.
                case 32:
                    //供销平台
                    if (NordeTroApplication.getInstance().getUserId() > 0) {
                        MemberInfo memberInfo = UserInfoDBUtil.getinstanse(getActivity()).getProfile(NordeTroApplication.getInstance().getUserId());
                        // userPifaType 1 goes straight to the wholesale main screen; any other
                        // value or a missing profile goes to the wholesale login screen.
                        if(memberInfo != null && memberInfo.userPifaType==1){
                            Intent intent12 = new Intent(getActivity(), WholeSaleMainActivity.class);
                            startActivity(intent12);
                        }else{
                            Intent intent12 = new Intent(getActivity(), WholsaleLoginActivity.class);
                            startActivity(intent12);
                        }
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        intent1.putExtra("isgotopifa",true);
                        startActivity(intent1);
                    }
                    break;
                // Any functionId outside 1–32 shows an error toast.
                default:
                    Toast.makeText(mContext, "数据出错了！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    //判断是否已经登陆，未登录则跳转登录页
    private boolean isLogined(Context context) {

        Intent intent;
        // Returns false and opens the login screen when the id is zero or below; callers just skip
        // their action in that case.
        if (NordeTroApplication.getInstance().getUserId() <= 0) {
            intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }
        return true;

    }



    private void showDialog() {
        // A new dialog replaces the field each time, so the listeners below dismiss the dialog
        // that is showing now.
        dialog = new CenterDialog(getActivity(), R.layout.widget_dialog_center);
        // Cancelable, so back or an outside tap closes it with no action; confirm opens partner
        // check-in and then dismisses, and cancel only dismisses.
        dialog.setMessage("是否升级为合伙人？")
                .setPositive("确定")
                .setNegative("取消")
                .setCancelabel(true)
                .showCenterDialog(
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent check = new Intent(getActivity(), PartnerCheckInActivity.class);
                                startActivity(check);
                                dialog.dismiss();
                            }
                        },
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
    }

}
