/*
 * Shows an add-on purchase offer: the minimum spend, extra price and goods id come from the
 * launching Intent, and a background request fetches the goods that can be bought this way. On
 * success the headline shows both amounts in orange and the goods fill a grid through
 * GoodsAdapter. Tapping a grid cell opens GoodsDetailActivity for that goods id. Tapping a cell's
 * FrameLayout posts a one-unit add-to-cart request and, on success, offers a dialog to keep
 * shopping or go to the cart. The response field is filled on the worker thread and read only in
 * onPostExecute after doInBackground has finished.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.GoodsListInfo;
import com.nordetro.client.netWork.JajiagouManjisongGoodsList;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JajiagouManjisongActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Inserted verbatim into the HTML headline; a missing extra is concatenated as the text
     * "null".
     */
    private String mincost;
    private String additionalPrice;
    /**
     * Sole argument of the goods-list request in requestData.
     */
    private String goodid;
    private TextView tv_title;
    private TextView tv_content;
    private MyGridView goods_list;
    private GoodsAdapter adapter;
    /**
     * Assigned in doInBackground and read in onPostExecute; it is only dereferenced in the success
     * branch (result 1).
     */
    private GoodsListInfo response;
    @Override
    protected void initView() {
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_jiajiagoumanjisong);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        goods_list = (MyGridView) findViewById(R.id.goods_list);
        goods_list.setOnItemClickListener(this);
        // The adapter starts empty; rows appear only when requestData's success branch calls
        // addData.
        adapter = new GoodsAdapter(this);

        goods_list.setAdapter(adapter);
        // requestData reads goodid, so these extras must be read before initData starts the
        // request.
        mincost = getIntent().getStringExtra("mincost");
        additionalPrice = getIntent().getStringExtra("additionalPrice");
        goodid = getIntent().getStringExtra("goodid");
        tv_title.setText("加价购");

    }

    @Override
    protected void initData() {
        requestData();
    }

    private void requestData() {
        // Server is run with a loading message; doInBackground returns 1 when the request
        // completes and 2 on any exception, including parse failures, and onPostExecute branches
        // on that code.
        new Server(this, getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    JajiagouManjisongGoodsList request = new JajiagouManjisongGoodsList();
                    response = request.request(goodid);
                    return 1;
                } catch (Exception e) {
                    return 2;
                }
            }
            @Override
            protected void onPostExecute(Integer resp) {
                super.onPostExecute(resp);
                switch (resp) {
                    case 1:
                        // Status 0 is the only success value; any other status shows the generic
                        // failure toast and leaves the grid empty.
                        if (response.status == 0) {
                            // With mincost "99" and additionalPrice "10" this renders 满99元，另加10元…
                            // with both numbers coloured #ea6100 by Html.fromHtml.
                            String text = "满<font color=\"#ea6100\">" + mincost + "</font>元，另加<font color=\"#ea6100\">" +  additionalPrice
                                    + "</font>元，即可在购物车换购热销商品";
                            tv_content.setText(Html.fromHtml(text));
                            // addData appends rather than replaces, so a second successful request
                            // would list the goods twice.
                            if (response.goodsList != null && response.goodsList.size() > 0) {
                                adapter.addData(response.goodsList);
                            }
                        } else {
                            Toast.makeText(JajiagouManjisongActivity.this, "获取数据失败" , Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Code 2 comes only from an exception thrown in doInBackground, reported here
                    // as a network problem.
                    case 2:
                        Toast.makeText(JajiagouManjisongActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }.execute("");
    }


    @Override
    protected void setListenr() {
        // The activity itself is passed as the click listener; processClick handles the back arrow
        // id.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // The grid position indexes mGoods directly, because getItem returns mGoods.get(position).
        intent.putExtra("goodsId", adapter.getItem(position).goodsId);
        startActivity(intent);
    }

    /**
     * Static adapter holding its own context; it owns an append-only goods list and also performs
     * the add-to-cart call for a row.
     */
    public static class GoodsAdapter extends BaseAdapter {
        private CenterDialog dialog;
        private Context mContext;
        private List<GoodsListInfo.GoodsList> mGoods = new ArrayList<GoodsListInfo.GoodsList>();
        /**
         * Shows the loading background while an image loads and when the URL is empty, caches in
         * memory and on disk, and decodes as RGB_565, which uses 2 bytes per pixel instead of
         * ARGB_8888's 4.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.home_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.home_goods_loading_bg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        public GoodsAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Appends and refreshes the grid; there is no clear method, so the list only grows.
         */
        public void addData(List<GoodsListInfo.GoodsList> dataList) {
            mGoods.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGoods.size();
        }

        @Override
        public GoodsListInfo.GoodsList getItem(int position) {
            return mGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions; onItemClick uses getItem instead of this id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The ViewHolder is created once per inflated row and recovered from the tag when the
            // grid recycles the view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.jiajiagoumanjisong_goods_item, null);
                viewHolder.good_image = (ImageView) convertView.findViewById(R.id.good_image);
                viewHolder.good_title = (TextView) convertView.findViewById(R.id.good_title);
                viewHolder.good_price = (TextView) convertView.findViewById(R.id.good_price);
                viewHolder.fl = (FrameLayout) convertView.findViewById(R.id.fl);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(mGoods.get(position).goodPicUrl, viewHolder.good_image, options);
            viewHolder.good_title.setText(mGoods.get(position).goodsName);
            // Trace: price "12.5" gives "¥12.5" with the dot at 3; "12" has no dot, becomes
            // "¥12.00" and the dot is again at 3.
            String priceString = "¥"+mGoods.get(position).goodsPrice;
            SpannableString ss = null;
            int index = priceString.indexOf('.');
            if (index == -1) {
                priceString += ".00";
                index = priceString.indexOf('.');
            }
            // 货币符号和小数部分用 style3，整数部分用 style2
            ss = new SpannableString(priceString);
            ss.setSpan(new TextAppearanceSpan(mContext, R.style.style3), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mContext, R.style.style2), 1, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The end is capped at the string length so a single decimal digit does not overrun;
            // with "¥12.5" the span is [3,5), and with "¥12.345" only ".34" is styled, leaving the
            // last digit unstyled.
            ss.setSpan(new TextAppearanceSpan(mContext, R.style.style3), index, Math.min(index + 3, priceString.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.good_price.setText(ss, TextView.BufferType.SPANNABLE);
            // A new listener is set on every bind so a recycled row captures its current position
            // rather than the one it was first inflated for.
            viewHolder.fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(mGoods.get(position).goodsId);
                }
            });

            return convertView;
        }

        /**
         * Adds one unit of the goods to the cart for the user id held by the application, with
         * pageType "1", posting asynchronously; only the first element of the JSON array response
         * is examined.
         */
        public void addToCart(String goodsId) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", "" + NordeTroApplication.getInstance().getUserId());
            params.put("goodsId", goodsId);
            params.put("goodsNum", "" + 1);
            params.put("pageType", "1");

            OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/v1_4_0/cartController/addCartList.do", "addCartList",
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(response);
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    final com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    // Status "0" is success; the dialog is created on first
                                    // success and reused afterwards, reconfigured each time.
                                    if ("0".equals(status)) {
                                        if (dialog == null) {
                                            dialog = new CenterDialog(mContext, R.layout.widget_dialog_center);
                                        }
                                        // Keep shopping only dismisses; go-to-cart dismisses and
                                        // starts MainActivity with where=goodsdetail.
                                        dialog.setMessage("添加成功,在购物车等亲~")
                                                .setPositive("继续购物")
                                                .setNegative("去购物车结算")
                                                .setCancelabel(false)
                                                .showCenterDialog(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (dialog != null && dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                        // 继续购物
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (dialog != null && dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                        Intent intent = new Intent(mContext, MainActivity
                                                                .class);
                                                        intent.putExtra("where", "goodsdetail");
                                                        mContext.startActivity(intent);
                                                    }
                                                });
                                    } else {
                                        // Status "1" clears the stored user id to 0 and sends a
                                        // login notification, then falls through to the same toast
                                        // as other failures.
                                        if ("1".equals(status)) {
                                            NordeTroApplication.getInstance().setUserId(0);
                                            Utils.sendLoginNotify();
                                        }
                                        // Server message if present, otherwise a generic
                                        // add-failed text.
                                        if (TextUtils.isEmpty(msg)) {
                                            Toast.makeText(mContext, "添加失败~", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    }, params);
        }

        /**
         * Caches the four row views looked up in getView so rebinding avoids repeated findViewById
         * calls.
         */
        static class ViewHolder {
            private ImageView good_image;
            private TextView good_title;
            private TextView good_price;
            private FrameLayout fl;
        }

    }
}
