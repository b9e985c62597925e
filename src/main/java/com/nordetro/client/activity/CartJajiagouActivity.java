/*
 * Shows the add-on purchase offer for the store given by the "couId" intent extra. One request
 * fills a goods list and a banner of price rules, and a second fills the cart total and benefit
 * text. Both requests are anonymous Server subclasses. Each stores its parsed result in an
 * activity field (response or res) inside doInBackground and reads it back in onPostExecute. The
 * inner GoodsAdapter renders the goods, opens the detail screen on a row tap, and posts an
 * add-to-cart call from each row's cart icon; a successful add calls getInfo again so the total
 * follows the cart.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartCouListInfo;
import com.nordetro.client.bean.CouRuleInfo;
import com.nordetro.client.netWork.GetCouListByStore;
import com.nordetro.client.netWork.GetCouRuleList;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartJajiagouActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LinearLayout ll_search;
    private TextView tv_content;
    private RelativeLayout empty_view;
    private ListView lv_goods;
    private GoodsAdapter adapter;
    /**
     * Offer id read from the launching intent; it is null if the extra is absent, and it is sent
     * with both requests, so it must be set in initView before initData runs.
     */
    private String couId;
    private TextView tv_benefit;
    private TextView tv_total;

    @Override
    protected void initView() {
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_cartjiajiagou);
        adapter = new GoodsAdapter(this);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_goods.setOnItemClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        empty_view = (RelativeLayout) findViewById(R.id.empty);
        tv_total = (TextView) findViewById(R.id.tv_total);
        lv_goods.setAdapter(adapter);
        tv_benefit = (TextView) findViewById(R.id.tv_benefit);
        couId = getIntent().getStringExtra("couId");
    }

    /**
     * Starts both loads; each one updates only its own views, so neither depends on the other's
     * result.
     */
    @Override
    protected void initData() {
        requestData();
        getInfo();

    }

    /**
     * Loads the goods and rules for couId and switches between the list and the empty view based
     * on the outcome.
     */
    private void requestData() {
        new Server(this, getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Any exception becomes result code 2, which onPostExecute treats as a network
                    // problem.
                    response = new GetCouListByStore().request(NordeTroApplication.getInstance().getUserId() + "", couId);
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
                        // A status of 0 means success; any other status hides the banner, shows
                        // the empty view and shows a failure toast.
                        if (response.status == 0) {
                            if (response.goodsList.size() > 0) {
                                empty_view.setVisibility(View.GONE);
                                lv_goods.setVisibility(View.VISIBLE);
                                // Rows are appended to whatever the adapter already holds, because
                                // addData does not clear its list.
                                adapter.addData(response.goodsList);
                            } else {
                                empty_view.setVisibility(View.VISIBLE);
                                lv_goods.setVisibility(View.GONE);
                            }
                            if (response.couRuleList.size() > 0) {
                                tv_content.setVisibility(View.VISIBLE);
                                // Builds one HTML fragment per rule, with mincost and price
                                // coloured orange and each fragment ending in a full-width comma
                                // plus one character.
                                StringBuilder sb = new StringBuilder();
                                for (CartCouListInfo.CouRuleList bean : response.couRuleList) {
                                    // With two rules, the text after the loop reads rule A,
                                    // full-width comma, rule B, full-width comma, so the last
                                    // fragment still carries a trailing comma.
                                    sb.append("满<font color=\"#ff6f24\">" + bean.mincost + "</font>元另加<font color=\"#ff6f24\">"
                                            + bean.price + "</font>元，或");
                                }
                                String html = sb.toString().trim();
                                // The last full-width comma marks the trailing separator; it and
                                // the character after it are cut and replaced by the closing
                                // sentence. The list is non-empty here, so index is never -1.
                                int index = html.lastIndexOf("，");
                                if (index != -1) {
                                    html = html.substring(0, index) + "，即可在购物车换购热销商品";
                                }
                                // Html.fromHtml turns the font tags into coloured spans.
                                tv_content.setText(Html.fromHtml(html));
                            } else {
                                tv_content.setVisibility(View.GONE);
                            }
                        } else {
                            tv_content.setVisibility(View.GONE);

                            empty_view.setVisibility(View.VISIBLE);
                            lv_goods.setVisibility(View.GONE);
                            Toast.makeText(CartJajiagouActivity.this, "获取数据失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                        break;
                    // Result code 2 comes only from an exception in doInBackground.
                    case 2:
                        tv_content.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        lv_goods.setVisibility(View.GONE);
                        Toast.makeText(CartJajiagouActivity.this, "请检查网络",
                                Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        }.execute("");
    }

    @Override
    protected void setListenr() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Both the back icon and the continue-shopping button just close this screen.
            case R.id.tv_buy:// 继续购物
                finish();
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, NewSearchActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * The row position indexes the adapter's list directly to get the goods id for the detail
     * screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("goodsId", adapter.getItem(position).goodId);
        startActivity(intent);

    }

    /**
     * Holds the goods rows for lv_goods; its list grows only through addData.
     */
    public class GoodsAdapter extends BaseAdapter {

        private Context mContext;
        private List<CartCouListInfo.GoodsList> mGoods = new ArrayList<CartCouListInfo.GoodsList>();
        private CenterDialog dialog;

        public GoodsAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        /**
         * Appends the rows and then notifies the list so it redraws.
         */
        public void addData(List<CartCouListInfo.GoodsList> data) {
            mGoods.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGoods.size();
        }

        @Override
        public CartCouListInfo.GoodsList getItem(int position) {
            return mGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the loading placeholder both while loading and for an empty URL; RGB_565 halves the
         * memory per pixel compared with ARGB_8888.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.home_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.home_goods_loading_bg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        /**
         * Reuses convertView when it is available, so the ViewHolder saved in its tag avoids
         * repeated findViewById calls.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.cartjiajiagou_goods_item, null);
                holder.good_image = (ImageView) convertView
                        .findViewById(R.id.good_image);
                holder.good_price = (TextView) convertView
                        .findViewById(R.id.good_price);
                holder.iv_goods_cart = (ImageView) convertView
                        .findViewById(R.id.iv_goods_cart);
                holder.good_title = (TextView) convertView
                        .findViewById(R.id.good_title);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.good_title.setText(mGoods.get(position).goodName);

            //image
            ImageLoader.getInstance().displayImage(mGoods.get(position).goodImg, holder.good_image, options);
            holder.good_price.setText("￥ " + mGoods.get(position).goodPrice);

            // A new listener is set on every bind, so a recycled row's icon adds the goods at the
            // current position rather than the one it first showed.
            holder.iv_goods_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(mGoods.get(position).goodId);

                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView good_price;
            public ImageView good_image;
            public ImageView iv_goods_cart;
            public TextView good_title;
        }

        /**
         * Posts a request that adds one unit of the given goods to the user's cart; the userId
         * string is built from the application's current user id.
         */
        public void addToCart(final String goodsId) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", NordeTroApplication.getInstance().getUserId()
                    + "");
            params.put("goodsId", goodsId);
            params.put("goodsNum", "1");
            params.put("pageType", "1");
            OkHttpClientManager
                    .postSafeAsyn(
                            "http://app.shop.example/cct-shop-web/v1_4_0/cartController/addCartList.do",
                            "addCartList", new OkHttpClientManager.ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The reply is expected as a JSON array, and only its first
                                    // object's status and msg are read.
                                    if (!TextUtils.isEmpty(response)) {
                                        JSONArray jsonArray = JSON
                                                .parseArray(response);
                                        if (jsonArray != null
                                                && jsonArray.size() > 0) {
                                            JSONObject jsonObject = jsonArray
                                                    .getJSONObject(0);
                                            String status = jsonObject
                                                    .getString("status");
                                            String msg = jsonObject
                                                    .getString("msg");
                                            // Status "0" re-runs getInfo so tv_total and
                                            // tv_benefit pick up the added item.
                                            if ("0".equals(status)) {
                                                getInfo();
                                                Toast.makeText(mContext, "添加成功~",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            } else {

                                                // Status "1" resets the stored user id to 0 and
                                                // sends the login notification; the message toast
                                                // below still shows.
                                                if ("1".equals(status)) {
                                                    NordeTroApplication
                                                            .getInstance()
                                                            .setUserId(0);
                                                    Utils.sendLoginNotify();
                                                }

                                                // Shows the server's msg when there is one, and
                                                // otherwise a generic failure text.
                                                if (TextUtils.isEmpty(msg)) {
                                                    Toast.makeText(mContext,
                                                            "添加失败~",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                } else {
                                                    Toast.makeText(mContext,
                                                            msg,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        }
                                    }

                                }
                            }, params);
        }
    }

    /**
     * Written by requestData's background step and read in its onPostExecute.
     */
    private CartCouListInfo response;

    /**
     * Fetches the rule summary for couId without a loading message and writes the total and
     * benefit text; addToCart calls it again after a successful add.
     */
    public void getInfo() {
        new Server(this, null) {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    res = new GetCouRuleList().request(NordeTroApplication
                            .getInstance().getUserId() + "", couId);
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
                        // Only result 1 with status 0 changes the views; any other outcome leaves
                        // the previous total and benefit text in place.
                        if (res.status == 0) {
                            tv_total.setText("合计¥" + res.cartAcount);
                            tv_benefit.setText(res.couContent);
                        }
                        break;

                }
            }
        }.execute("");
    }

    /**
     * Written by getInfo's background step and read in its onPostExecute.
     */
    private CouRuleInfo res;
}
