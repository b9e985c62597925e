/*
 * Shows the second- and third-level categories under one first-level category, whose id arrives in
 * the "classOneId" argument. onCreateView binds the views and starts GetTypeList. Its background
 * step requests the list and stores it in cateGoryTwo. On success, onPostExecute runs setBanner
 * and setClass, which read that shared field to fill the banner and to build one titled grid per
 * entry. Tapping a grid cell opens a goods search for that third-level class, tapping the banner
 * opens the target chosen by madvType, and scrolling past 500 pixels shows a return-to-top button.
 */
package com.nordetro.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.GoodsSearchListActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.adapter.Categoryadapter;
import com.nordetro.client.bean.CateGoryTwo;
import com.nordetro.client.custom.ScrollViewForTop;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetCategoryContent;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class CategoryConFragment extends BaseFragment implements View.OnClickListener, ScrollViewForTop.OnScroll{
    Activity activity;
    private LinearLayout ll_gridView;
    private ImageLoader imageLoader=ImageLoader.getInstance();

    /**
     * Built once in onCreate. The fragment lifecycle runs onCreate before onCreateView, so it
     * exists by the time setBanner uses it.
     */
    private DisplayImageOptions options = null;

    /**
     * Filled by the background request and read afterwards by setBanner, setClass, the grid click
     * listeners and bannerJump; it stays null until a request has parsed data.
     */
    private CateGoryTwo cateGoryTwo;
    private ImageView iv_banner;
    /**
     * Kept from onCreateView so setClass can inflate one item per class-two entry later, after the
     * request finishes.
     */
    private LayoutInflater inflater;

    private ScrollViewForTop scrollView;
    private ImageView iv_return_top;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and IN_SAMPLE_INT
        // downsamples by whole-number factors, so banner bitmaps stay small in memory; the same
        // placeholder shows while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.home_banner_loading_bg)
                .showImageOnFail(R.mipmap.home_banner_loading_bg)
                .showImageOnLoading(R.mipmap.home_banner_loading_bg).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        activity=getActivity();
        this.inflater=inflater;
        View view=inflater.inflate(R.layout.fragment_category_con, null);
        ll_gridView = (LinearLayout)view.findViewById(R.id.ll_gridView);
        iv_banner = (ImageView)view.findViewById(R.id.iv_banner);
        scrollView = (ScrollViewForTop)view.findViewById(R.id.category_sv);
        scrollView.setOnScroll(this);
        iv_return_top = (ImageView)view.findViewById(R.id.iv_return_top);
        // getArguments() must carry "classOneId", which CategoryFragment.createView puts there;
        // without an arguments bundle this line throws.
        int classOneId = getArguments().getInt("classOneId");
        GetTypeList(classOneId);
        return view;
    }

    /*
     * 获取分类列表
     */
    private void GetTypeList(int classOneId) {
        // The loading text goes to Server; doInBackground as overridden here does the request, and
        // onPostExecute handles the returned code.
        Server s = new Server(activity, activity.getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... arg0) {
                GetCategoryContent gcc = new GetCategoryContent();
                try {
                    CuncResponse resp = gcc.request(classOneId,
                            "http://app.shop.example/cct-shop-web/goodsClassController/getGoodsClassTwoList.do");
                    // cateGoryTwo is assigned before the code is returned, so onPostExecute can
                    // test both; only RespCode 0 counts as success there.
                    cateGoryTwo = gcc.getCategory(resp.RespBody);
                    return resp.RespCode;
                } catch (Exception e) {
                    // Any exception, whether from the request or from parsing, becomes -1 and so
                    // ends in the failure toast.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result)
            {
                super.onPostExecute(result);
                // The first else binds to the inner size check and the second to this test: code 0
                // with data and an empty list gives the no-data toast, a non-empty list builds the
                // banner and grids, and any other code or null data gives the failure toast.
                if (result == 0
                        && cateGoryTwo != null)
                    if (cateGoryTwo.classTwoList.size() <= 0)
                        Toast.makeText(activity.getApplicationContext(),
                                "暂无数据", Toast.LENGTH_SHORT).show();
                    else{
                        setBanner();
                        setClass();
                    }

                else
                    Toast.makeText(activity.getApplicationContext(), "获取分类失败",
                            Toast.LENGTH_SHORT).show();
            }
        };
        s.execute("");
    }

    /**
     * Appends one item per class-two entry to ll_gridView: its name as a header and a grid over
     * its classThreeList. Nothing clears the container first, so a second call would add every
     * item again.
     */
    private void setClass() {
        int size=cateGoryTwo.classTwoList.size();
        for (int i=0;i<size;i++){
            View type_item = inflater.inflate(R.layout.category_adapter_item, null);
            TextView toptype = (TextView) type_item.findViewById(R.id.toptype);
            String typenam=cateGoryTwo.classTwoList.get(i).classTwoName;
            toptype.setText(typenam);
            GridView gridView = (GridView) type_item.findViewById(R.id.gridView);
            Categoryadapter adapter = new Categoryadapter(activity.getApplicationContext(), cateGoryTwo.classTwoList.get(i).classThreeList);
            gridView.setAdapter(adapter);
            // A copy is needed because the listener runs after the loop ends, and Java lets it
            // capture only effectively final locals.
            final int finalI = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    Intent intent = new Intent(activity.getApplicationContext(),
                            GoodsSearchListActivity.class);
                    // arg2 is the tapped cell's position, used as the index into this entry's
                    // classThreeList; the id is sent as a string, so 42 becomes "42".
                    intent.putExtra(
                            "classId",
                            ""
                                    + cateGoryTwo.classTwoList.get(finalI)
                                    .classThreeList.get(arg2).classThreeId);
                    intent.putExtra("from", "category");
                    startActivity(intent);
                }
            });
            ll_gridView.addView(type_item);
        }
    }

    /**
     * A null or empty picUrl hides the banner and leaves it without a click listener, so
     * bannerJump can only run when an image URL exists.
     */
    private void setBanner() {
        String picurl=cateGoryTwo.picUrl;
        if(!TextUtils.isEmpty(picurl)){
            iv_banner.setOnClickListener(this);
            imageLoader.displayImage(picurl,iv_banner,options);
        }else{
            iv_banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                bannerJump();
                break;
            case R.id.iv_return_top:
                // Returns to the top and hides the button at once; onScrollChanged shows it again
                // only after the position passes 500.
                scrollView.smoothScrollTo(0,0);
                iv_return_top.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void bannerJump() {
        // madvType picks the target: 1 opens goods detail with madvShowId as "goodsId", 2 opens
        // MyWebActivity with it as "storeId" and activity type 4, and any other value returns
        // without starting anything.
        int type=cateGoryTwo.madvType;

        Intent intent;
        switch (type){
            case 1:            //商品详情
                // Records an analytics event before opening goods detail.
                MobclickAgent.onEvent(getActivity(), UmengDataUtils.goods_detail_activity);
                intent = new Intent(activity.getApplicationContext(), GoodsDetailActivity.class);
                intent.putExtra("goodsId",""+cateGoryTwo.madvShowId);
                break;

            case 2:            //商家首页
                intent = new Intent(activity.getApplicationContext(), MyWebActivity.class);
                intent.putExtra("storeId", "" + cateGoryTwo.madvShowId);
                intent.putExtra("activitytype",4);
                break;

            default:
                return;
        }
        // An activity started from the application context, not from an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    /**
     * Left empty because loading starts from onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onScrollChanged(ScrollViewForTop scrollView, int x, int y,
                                int oldx, int oldy){
        // Example: at y 600 the button appears, and back at y 300 it hides again; the listener is
        // reassigned on every scroll event above 500, which replaces it with the same one.
        if (y>500){
            iv_return_top.setVisibility(View.VISIBLE);
            iv_return_top.setOnClickListener(this);
        }else{
            iv_return_top.setVisibility(View.GONE);
        }
    }
}
