/*
 * Lists the discount packages received in the intent extra "list". Each package gets a card that
 * shows its name, its price and a horizontal strip of goods thumbnails. The card also holds a
 * hidden list of goods rows, and an arrow switches between the strip and the list. Tapping a row
 * opens that goods' detail screen. The buy button calls addToCart, which sends the request in a
 * Server task, stores the reply in the response field and, on success, shows a reusable dialog
 * offering to keep shopping or go to the cart.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AddToCartDiscountPackageInfo;
import com.nordetro.client.bean.GoodsDetail;
import com.nordetro.client.netWork.AddToCartDiscountPackage;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscountPkgActivity  extends BaseActivity {
    private List<GoodsDetail.BodyEntity.DiscountPackageListEntity> mDiscountPackageList;
    private LinearLayout ll_item;

    /**
     * Shared by the thumbnails and the row images; the same placeholder is shown while loading and
     * for an empty URL, and images are cached in memory and on disk.
     */
    DisplayImageOptions commentsOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();    //创建配置过得DisplayImageOption对象
    @Override
    protected void initView() {
        setContentView(R.layout.activity_discountpkg);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);


        // Unchecked cast of the serialized extra; if the extra is absent this is null and initData
        // adds no cards.
        mDiscountPackageList = (List<GoodsDetail.BodyEntity.DiscountPackageListEntity>) getIntent().getSerializableExtra("list");
    }

    @Override
    protected void initData() {
        if (mDiscountPackageList != null && mDiscountPackageList.size()>0){
            for(int i=0;i<mDiscountPackageList.size();i++)
            {
                final View item = LayoutInflater.from(this).inflate(R.layout.discountpkg_item, null);
                final TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
                final TextView price = (TextView) item.findViewById(R.id.price);

                tv_name.setText(mDiscountPackageList.get(i).discountName);
                price.setText("¥"+mDiscountPackageList.get(i).groupGoodsprice);
                // Each card spans the full width with a 10dp top margin; lps is applied when the
                // card is added at the end of the goods block.
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lps.setMargins(0,Utils.dip2px(this,10),0,0);
                final HorizontalScrollView hs_pic = (HorizontalScrollView) item.findViewById(R.id.hs_pic);


                final LinearLayout ll_goodspic =(LinearLayout)item.findViewById(R.id.ll_goodspic);
                // The card is added to ll_item only inside this block, so a package whose goods
                // list is null or empty gets no card at all.
                if(mDiscountPackageList.get(i).groupGoodsList != null && mDiscountPackageList.get(i).groupGoodsList.size()>0){
                for(int j=0;j<mDiscountPackageList.get(i).groupGoodsList.size();j++){
                    ImageView pic =new ImageView(this);
                    // Thumbnails are 59dp squares with 10dp left and bottom margins; the 1px
                    // padding lets the frame background show as a thin border.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(this,59), Utils.dip2px(this,59));
                    lp.setMargins(Utils.dip2px(this,10),0,0,Utils.dip2px(this,10));
                    pic.setBackgroundResource(R.drawable.frame_rect_bkg);
                    pic.setPadding(1,1,1,1);
                    ImageLoader.getInstance().displayImage(mDiscountPackageList.get(i).groupGoodsList.get(j).goodsPicUrl, pic, commentsOptions);
                    ll_goodspic.addView(pic, lp);
                }


                final LinearLayout ll_goods = (LinearLayout) item.findViewById(R.id.ll_goods);
                final LinearLayout ll_goodslist = (LinearLayout) item.findViewById(R.id.ll_goodslist);



                // A second pass over the same goods builds the expanded rows; these start hidden
                // inside ll_goods until the arrow is tapped.
                for (int k=0;k<mDiscountPackageList.get(i).groupGoodsList.size();k++) {
                    View gooditem = LayoutInflater.from(this).inflate(R.layout.discountpkg_good_item, null);
                    // Final copies of the loop indices let the listener find the goods when it is
                    // clicked; the list is read at click time, not at build time.
                    final int finalI1 = i;
                    final int finalK = k;
                    gooditem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DiscountPkgActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("goodsId", mDiscountPackageList.get(finalI1).groupGoodsList.get(finalK).goodsId);
                            startActivity(intent);
                        }
                    });
                    TextView tv_goodname = (TextView) gooditem.findViewById(R.id.tv_goodname);
                    ImageView iv_goodpic = (ImageView) gooditem.findViewById(R.id.iv_goodpic);
                    tv_goodname.setText(mDiscountPackageList.get(i).groupGoodsList.get(k).goodsName);
                    ImageLoader.getInstance().displayImage(mDiscountPackageList.get(i).groupGoodsList.get(k).goodsPicUrl, iv_goodpic, commentsOptions);
                    ll_goodslist.addView(gooditem);
                }

                TextView tv_pkgprice = (TextView) item.findViewById(R.id.tv_pkgprice);
                TextView tv_ori_price = (TextView) item.findViewById(R.id.tv_ori_price);
                TextView tv_save = (TextView) item.findViewById(R.id.tv_save);


                tv_pkgprice.setText("¥"+mDiscountPackageList.get(i).groupGoodsprice);
                tv_ori_price.setText("原价：¥"+mDiscountPackageList.get(i).originalPrice);
                // Strikes through the original price so it reads as the crossed-out price beside
                // the package price.
                tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_save.setText("立省：¥"+mDiscountPackageList.get(i).saveCost);
                final int finalI = i;
                item.findViewById(R.id.tv_goto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the package's blId, the goodsId of its first goods, a quantity of
                        // "1", the user id as text and the discount name; get(0) relies on the
                        // goods list being non-empty, which the enclosing check ensures.
                        addToCart(mDiscountPackageList.get(finalI).blId,
                                mDiscountPackageList.get(finalI).groupGoodsList.get(0).goodsId,
                                "1",
                                "" + NordeTroApplication.getInstance().getUserId(),
                                mDiscountPackageList.get(finalI).discountName);
                    }
                });
                final ImageView up_and_down = (ImageView) item.findViewById(R.id.up_and_down);
                up_and_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The strip's visibility holds the toggle state. When the strip is
                        // showing, the tap swaps it for the goods list, points the arrow up and
                        // hides the header price. INVISIBLE keeps the price's space so the header
                        // does not shift.
                        if (hs_pic.getVisibility() == View.VISIBLE) {
                            hs_pic.setVisibility(View.GONE);
                            ll_goods.setVisibility(View.VISIBLE);
                            up_and_down.setImageResource(R.mipmap.ic_arrow_top);
                            price.setVisibility(View.INVISIBLE);
                        } else {
                            hs_pic.setVisibility(View.VISIBLE);
                            ll_goods.setVisibility(View.GONE);
                            up_and_down.setImageResource(R.mipmap.ic_arrow_bottom);
                            price.setVisibility(View.VISIBLE);
                        }
                    }
                });
                ll_item.addView(item, lps);
            }}

        }
    }

    /**
     * Created lazily on the first successful add and reused by later ones, so repeated adds never
     * stack several dialogs.
     */
    private CenterDialog dialog;
    private void addToCart(final String blId, final String goodsId, final String goodsNum, final String userId, final String discountName) {
        new Server(this, "加入购物车…") {

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // The returned code only tells whether the request threw: 1 means a reply
                    // arrived and 2 means an exception. Whether the add worked is read from
                    // response.status afterwards.
                    response = new AddToCartDiscountPackage().request(blId,goodsId,goodsNum,userId,discountName);
                    return 1;
                } catch (Exception e) {
                    return 2;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                switch (result) {
                    case 1:
                        // Status 0 marks a successful add; any other status gets the same failure
                        // toast as an exception.
                        if (response.status == 0) {
                            if (dialog == null) {
                                dialog = new CenterDialog(DiscountPkgActivity.this, R.layout.widget_dialog_center);
                            }
                            // The positive button ("continue shopping") only dismisses the dialog.
                            // The negative button dismisses it and opens MainActivity with "where"
                            // set to "goodsdetail". The dialog cannot be cancelled by tapping
                            // outside.
                            dialog.setMessage("添加成功,在购物车等亲~")
                                    .setPositive("继续购物")
                                    .setNegative("去购物车结算")
                                    .setCancelabel(false)
                                    .showCenterDialog(new View.OnClickListener() {


                                        @Override
                                        public void onClick(View view) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }, new View.OnClickListener() {


                                        @Override
                                        public void onClick(View view) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }

                                            Intent intent = new Intent(DiscountPkgActivity.this, MainActivity.class);
                                            intent.putExtra("where", "goodsdetail");
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            Toast.makeText(DiscountPkgActivity.this, "提交数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        Toast.makeText(DiscountPkgActivity.this, "提交数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }.execute("");
    }

    /**
     * Written in doInBackground and read in onPostExecute, so it holds the reply to the most
     * recent add request.
     */
    private AddToCartDiscountPackageInfo response;

    @Override
    protected void setListenr() {
        // The back arrow is routed through processClick, which finishes the screen.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
