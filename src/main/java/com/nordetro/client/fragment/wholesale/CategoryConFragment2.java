/*
 * Shows the second-level categories under a first-level category id taken from the fragment
 * arguments, each with a grid of its third-level categories, under an optional banner.
 * onCreateView starts one background request, and its parsed result goes into the shared
 * cateGoryTwo field. On a zero response code with a non-empty list, setBanner and then setClass
 * build the screen from that field. Grid taps open the goods search list for the tapped
 * third-level id, and banner taps go through bannerJump, which picks a goods or store screen by
 * the advert type.
 */
package com.nordetro.client.fragment.wholesale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.nordetro.client.activity.StoreActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsSearchListActivity;
import com.nordetro.client.adapter.Categoryadapter;
import com.nordetro.client.bean.CateGoryTwo;
import com.nordetro.client.fragment.BaseFragment;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetCategoryContent;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class CategoryConFragment2 extends BaseFragment implements View.OnClickListener{
    Activity activity;
    private LayoutInflater inflater;
    private LinearLayout ll_gridView;
    private ImageView iv_banner;
    private CateGoryTwo cateGoryTwo;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate. The same loading image shows while loading, for an empty URL and on
     * failure. Images are cached in memory and on disk and decoded as RGB_565, which uses two
     * bytes per pixel instead of four.
     */
    private DisplayImageOptions options = null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.home_banner_loading_bg)
                .showImageOnFail(R.mipmap.home_banner_loading_bg)
                .showImageOnLoading(
                        R.mipmap.home_banner_loading_bg)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity and inflater are kept in fields because the request callbacks, setClass and
        // bannerJump use them after this method returns.
        activity = getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_category_con, null);
        ll_gridView = (LinearLayout)view.findViewById(R.id.ll_gridView);
        iv_banner = (ImageView)view.findViewById(R.id.iv_banner);
        // A missing classOneId reads as 0 and is still sent to the server.
        int classOneId = getArguments().getInt("classOneId");
        GetTypeList(classOneId);
        return view;
    }
    //获取二级分类
    private void GetTypeList(final int classOneId){
        Server server = new Server(activity,activity.getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... strings) {
                // Stays -1 if the request or the parsing throws, and the result step treats that
                // like any other non-zero code. A parse that succeeds still sets cateGoryTwo even
                // when the code is non-zero.
                Integer result = -1;
                GetCategoryContent getCategoryContent = new GetCategoryContent();
                try {
                    CuncResponse resp = getCategoryContent.request(classOneId,
                            "http://api.wholesale.example/pifa-web/goodsClassController/getGoodsClassTwoList.do");
                    cateGoryTwo = getCategoryContent.getCategory(resp.RespBody);
                    result = resp.RespCode;
                } catch (Exception e) {
                    // keeps the -1 failure result
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer value) {
                super.onPostExecute(value);
                // Only a code of 0 with a parsed object goes on. An empty second-level list shows
                // a no-data message and builds nothing, and every other case shows a load failure
                // message.
                if(value == 0 && cateGoryTwo != null){
                    if(cateGoryTwo.classTwoList.size() <= 0){
                        Toast.makeText(activity.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    setBanner();
                    setClass();
                }else {
                    Toast.makeText(activity.getApplicationContext(), "获取分类失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        };
        server.execute("");
    }

    private void setClass(){
        // Inflates one item per second-level class and appends it to ll_gridView, so the order on
        // screen follows the list order. Each call adds items without removing the ones added
        // earlier.
        int size = cateGoryTwo.classTwoList.size();
        for(int i = 0; i < size; i++){
            View type_item = inflater.inflate(R.layout.category_adapter_item, null);
            TextView toptype = (TextView) type_item.findViewById(R.id.toptype);
            String typenam = cateGoryTwo.classTwoList.get(i).classTwoName;
            toptype.setText(typenam);
            GridView gridView = (GridView) type_item.findViewById(R.id.gridView);
            Categoryadapter adapter = new Categoryadapter(activity.getApplicationContext(),
                    cateGoryTwo.classTwoList.get(i).classThreeList);
            gridView.setAdapter(adapter);
            // The loop index is copied to a final local so each click listener reaches its own
            // group. The clicked grid position then picks the third-level entry; for example,
            // position 2 in the second group sends
            // classTwoList.get(1).classThreeList.get(2).classThreeId as classId.
            final int finalI = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    Intent intent = new Intent(activity.getApplicationContext(),
                            WholesaleGoodsSearchListActivity.class);
                    intent.putExtra("classId",cateGoryTwo.classTwoList.get(finalI).classThreeList.get(arg2).classThreeId);
                    intent.putExtra("from","category");
                    startActivity(intent);
                }

            });
            ll_gridView.addView(type_item);
        }
    }
    private void setBanner(){
        String picurl = cateGoryTwo.picUrl;
        // Only a non-empty URL makes the banner clickable and loads the image. Otherwise the
        // banner is removed from the layout with GONE and gets no listener, so bannerJump can't
        // run.
        if(!TextUtils.isEmpty(picurl)){
            iv_banner.setOnClickListener(this);
            imageLoader.displayImage(picurl, iv_banner, options);
        }else{
            iv_banner.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
          switch (view.getId()){
              case R.id.iv_banner:
                  bannerJump();
                  break;
          }
    }
    private void bannerJump(){
        int madvType = cateGoryTwo.madvType;
        Intent intent ;
        // Type 1 opens goods details with the show id as goodsId, and type 2 opens the store with
        // the same id as a string storeId. Any other type returns without navigating.
        switch (madvType){
            case 1:
                intent = new Intent(activity.getApplicationContext(), WholesaleGoodsDetailActivity.class);
                intent.putExtra("goodsType", 1);
                intent.putExtra("goodsId", cateGoryTwo.madvShowId);
                break;
            case 2:
                intent = new Intent(activity.getApplicationContext(), StoreActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("storeId", "" + cateGoryTwo.madvShowId);
                break;
            default :
                return;
        }
        // The activity is started from the application context, which is not an activity, so
        // Android requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }
    @Override
    protected void lazyLoad() {

    }
}
