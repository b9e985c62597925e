/*
 * Shows one purchased goods item on an order-review screen and collects its rating, text and
 * photos into an AppraiseInfo. The host passes the goods through setOrderGoods and the index
 * through setPosition before the view is built. onCreateView registers info in the shared
 * Bimp.appraiseInfos list, and position selects that entry in onResume, in the grid click handler
 * and in the photo limit check. Camera results arrive in onActivityResult, which saves each photo
 * as a JPEG and adds it to info; getAppraise fills in the trimmed text and returns info, and
 * cached photo files are deleted when the fragment is destroyed.
 */
package com.nordetro.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.GalleryActivity;
import com.nordetro.client.activity.MyOrderAppraiseActivity;
import com.nordetro.client.adapter.GridAdapter;
import com.nordetro.client.app.Constants;
import com.nordetro.client.bean.AppraiseInfo;
import com.nordetro.client.bean.ImageItem;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.utils.Bimp;
import com.nordetro.client.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EvaluateItemFragment extends Fragment{
    private MyGridView noScrollgridview;
    private GridAdapter adapter;
    private EditText edit_appraise;
    private RadioGroup appraise_good;
    private ImageLoader imageLoader=ImageLoader.getInstance();

    private DisplayImageOptions options;

    /**
     * Set by setOrderGoods; if it is still null, no view is created.
     */
    private Logistics logistics;
    /**
     * Index of this fragment's entry in Bimp.appraiseInfos; it defaults to 0.
     */
    private int position = 0;

    /**
     * The single AppraiseInfo for this item: the radio listener writes appraiseValue, initViews
     * writes goodsId, onActivityResult adds photos and getAppraise writes content.
     */
    AppraiseInfo info = new AppraiseInfo();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        // A fragment that the system restores has no goods; the screen's new fragments replace it.
        if (logistics == null) {
            return null;
        }
        View contentView=inflater.inflate(R.layout.activity_order_appraise_item, container,false);
        // Adds info only on the first view creation; position
        // must still match this fragment's own entry.
        if (!Bimp.appraiseInfos.contains(info)) {
            Bimp.appraiseInfos.add(info);
        }
        initViews(contentView);
        return contentView;
    }

    /**
     * 刷新相机拍摄的照片
     */
    @Override
    public void onResume() {
        // Refreshes the grid from this fragment's shared entry when the screen returns, for
        // example from the camera or the gallery.
        adapter.update(position);
        // With no photos the grid uses 2 columns; with one or more it uses 4.
        if (Bimp.appraiseInfos.get(position).tempSelectBitmap.size() <= 0) {
            noScrollgridview.setNumColumns(2);
        } else {
            noScrollgridview.setNumColumns(4);
        }
        super.onResume();
    }

    private void initViews(View view) {
        // Gives the shared loader a 50 MiB disk cache (50 × 1024 × 1024 = 52,428,800 bytes), set
        // each time a view is built.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .diskCacheSize(50 * 1024 * 1024).build();
        imageLoader.init(config);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg).resetViewBeforeLoading(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // setOrderGoods must be called before the view is created, or onCreateView creates none.
        info.goodsId = logistics.goodsId;
        ImageView goods_pic =(ImageView) view.findViewById(R.id.goods_pic);
        imageLoader.displayImage(logistics.goodsPicUrl,goods_pic, options);

        TextView goods_name =(TextView) view.findViewById(R.id.goods_name);
        goods_name.setText(logistics.goodsName);

        edit_appraise = (EditText) view.findViewById(R.id.edit_appraise);

        appraise_good = (RadioGroup) view.findViewById(R.id.rg_appraise);
        appraise_good.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

        noScrollgridview = (MyGridView) view.findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(getActivity());
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The grid has one extra cell after the photos. With 2 photos, cells 0 and 1 open
                // the gallery at that photo, and cell 2, equal to the count, asks the host to add
                // a photo; the host must be MyOrderAppraiseActivity for the cast.
                if (arg2 == Bimp.appraiseInfos.get(position).tempSelectBitmap.size()) {
                    ((MyOrderAppraiseActivity)getActivity()).showPhoto(EvaluateItemFragment.this.position);
                } else {
                    Intent intent = new Intent(getActivity(),
                            GalleryActivity.class);
                    // The gallery receives both which entry and which photo to show.
                    intent.putExtra("activePosition", EvaluateItemFragment.this.position);
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });
    }

    public void setOrderGoods(Logistics logistics) {
        this.logistics = logistics;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are used, and a photo arriving when the entry already holds
        // Bimp.maxnumber photos is not added.
        if (resultCode == Activity.RESULT_OK) {
            String sm = System.currentTimeMillis() + "";
            if (Bimp.appraiseInfos.get(position).tempSelectBitmap.size() < Bimp.maxnumber) {
                // The "complaints" prefix plus the current millis, for example complaints123.jpg,
                // is what deleCachePic matches when it removes files.
                String filename = Constants.CACHE_DIR + "complaints"
                        + sm + ".jpg";
                // The camera's bitmap is read from the "data" extra.
                Bitmap bm =  (Bitmap) data.getExtras().get("data");
                ImageItem takePhoto = new ImageItem();
                saveBitmap(bm, filename);
                takePhoto.setImagePath(filename);
                takePhoto.setBitmap(bm);
                // The photo goes into info directly, while onResume and the limit check above read
                // Bimp.appraiseInfos.get(position).
                info.tempSelectBitmap.add(takePhoto);
            }
        }
    }

    /**
     * 保存bitmap到SD卡中
     */
    private void saveBitmap(Bitmap bm, String picName) {
        // Replaces any file of the same name and writes JPEG at quality 90; errors are only
        // printed, so the caller still stores the path in the ImageItem.
        try {
            File f = new File(picName);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除找到的所有包含complaints的缓存图片  退出时调用
     */
    private void deleCachePic() {
        // Deletes every plain file in CACHE_DIR whose name contains "complaints", including files
        // saved by other item fragments; subdirectories are skipped.
        File file = new File(Constants.CACHE_DIR);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (!f.isDirectory() && f.getName().contains("complaints")) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleCachePic();
    }

    public AppraiseInfo getAppraise(){
        // Reads the text field, so the view must already exist; text that is only whitespace
        // becomes an empty string.
        info.content = TextUtils.isEmpty(edit_appraise.getText().toString().trim()) ? "" : edit_appraise.getText().toString().trim();
        return info;
    }

    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unknown id keeps the default 3, the same value as good; middle maps to 2 and low
            // to 1.
            int reachType = 3;
            switch (checkedId){
                case R.id.appraise_good:
                    reachType = 3;
                    break;
                case R.id.appraise_middle:
                    reachType = 2;
                    break;
                case R.id.appraise_low:
                    reachType = 1;
                    break;
                default:
                    break;
            }
            // appraiseValue changes only when the checked button changes; until then it keeps
            // whatever value AppraiseInfo starts with.
            info.appraiseValue = reachType;
        }
    }
}
