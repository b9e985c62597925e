/*
 * Shows one product's detail screen: a vertical pager holds two fragments, and the first one loads
 * the product and reports back through callbacks that restyle the bottom bar's favourite, cart and
 * buy buttons. Clicks from the bar, the header and an overflow popup all arrive in processClick.
 * That method treats a positive user id as logged in and otherwise opens login. Picking an address
 * or changing the quantity fetches freight again, and the result is kept in mGoodsFreight. A
 * canBuy value of 2 then blocks cart and purchase with a toast. Sharing goes through an action
 * sheet that offers an in-app share or a share dialog, which is reused while hidden.
 */
package com.nordetro.client.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.adapter.GoodsDetailPagerAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.GoodsDetail;
import com.nordetro.client.bean.GoodsFreight;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.fragment.GoodsDetailFragmentOne;
import com.nordetro.client.fragment.GoodsDetailFragmentTwo;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetGoodsFreight;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.ShareToOther;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.ActionSheet;
import com.nordetro.client.view.DatePicker.AddressPickerView;
import com.nordetro.client.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements
        GoodsDetailFragmentOne.OnaddressClickLinstener,
        PopupWindow.OnDismissListener,
        GoodsDetailFragmentOne.OnChangeGoodsCount, ActionSheet.ActionSheetListener {

    public VerticalViewPager viewPager;
    private GoodsDetailFragmentOne goodsDetailFragmentOne;
    private GoodsDetailFragmentTwo goodsDetailFragmentTwo;
    private List<Fragment> fragments;
    private Button btnAddToCart, btnCollection, btnPurchase;
    private ImageView ivBack;
    public ImageView share_goods; // 分享按钮
    public LinearLayout empty_layout;
    private ImageView goods_more;
    private PopupWindow popuWindow;
    private View view_gray;
    private ShareDialog dialog;
    /**
     * Read only when the share dialog is built; this class never assigns goodsImage or goodsName,
     * and a dialog that is reshown keeps the values from when it was built.
     */
    public String goodsImage;
    public ImageView iv_totop;
    public String goodsName;
    /**
     * These are compared with GoodsFreight.canBuy. Only canNotBuy (2) is ever tested, so any other
     * value, 1 included, lets cart and purchase go ahead.
     */
    private int canBuy = 1;  //能够配送
    private int canNotBuy = 2; //不能配送

    private Button btoon_dianpu;
    private Button bton_kefu;
    private TextView tv_moretuan;
    private ArrayList<Integer> sheetShare;
    private ActionSheet.Builder mBuilder;
    private ShareToOther shareToOther;

    /**
     * Filled by the address picker. city_id starts at "0", so a quantity change before any address
     * is picked still sends an id.
     */
    String province_name;
    String city_name;
    String area_name;
    String city_id = "0";
    String area_id;
    String province_id;
    public String goodsId;
    /**
     * Last freight result, written inside doInBackground in getGoodsFreight. While it is null,
     * cart and purchase go ahead without a delivery check.
     */
    GoodsFreight mGoodsFreight;
    /**
     * Toast text for a non-zero result. Each response's errorMsg overwrites it, so a request that
     * throws before that line shows this default or the previous message.
     */
    String message = "适配送货地址失败";

    /**
     * Reads goodsId from the launching intent and binds the views. iv_totop gets its click
     * listener here, while the other controls get theirs in setListenr.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_goodsdetails);
        goodsId = getIntent().getStringExtra("goodsId");
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        btnAddToCart = (Button) findViewById(R.id.btn_addToCart);
        btnCollection = (Button) findViewById(R.id.btn_collection);
        btnPurchase = (Button) findViewById(R.id.btn_purchase);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        share_goods = (ImageView) findViewById(R.id.share_goods);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        goods_more = (ImageView) findViewById(R.id.goods_more);
        view_gray = findViewById(R.id.view_gray);
        btoon_dianpu = (Button) findViewById(R.id.btoon_dianpu);
        bton_kefu = (Button) findViewById(R.id.bton_kefu);
        tv_moretuan = (TextView) findViewById(R.id.tv_moretuan);

        iv_totop = (ImageView) findViewById(R.id.iv_totop);
        iv_totop.setOnClickListener(this);

        // The popup is built up front so its four entries already route to processClick and the
        // goods_more tap can show it at once.
        initPopupWindow();
    }

    /**
     * Wires fragment one's callbacks before it goes into the adapter, so the bottom bar reacts to
     * load, presale, favourite and countdown events; the list puts fragment one first and fragment
     * two second.
     */
    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        goodsDetailFragmentOne = new GoodsDetailFragmentOne();
        goodsDetailFragmentOne.setOnaddressClickLinstener(this);
        goodsDetailFragmentOne.setOnChangeGoodsCount(this);
        goodsDetailFragmentOne.setOnDataLoadListener(new GoodsDetailFragmentOne.OnDataLoadListener() {
            @Override
            public void onSuccess(GoodsDetail goodsDetail) {
                // The button tag mirrors the favourite state (0 means not favourited, 1 means
                // favourited), and the favourite click reads it to choose add or cancel. An
                // isFavorites of "0" means not favourited; any other value counts as favourited.
                if ("0".equals(goodsDetail.getBody().getIsFavorites())) {
                    btnCollection.setText("收藏");
                    btnCollection.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.shoucang_normal), null, null);
                    btnCollection.setTag(0);
                } else {
                    btnCollection.setText("取消收藏");
                    btnCollection.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.shoucang_select), null, null);
                    btnCollection.setTag(1);
                }
            }

            @Override
            public void onFailure() {

            }
        });
        goodsDetailFragmentOne.setIsYuShouListener(new GoodsDetailFragmentOne.IsYuShouListener() {
            @Override
            public void isYuShou() {
                //活动中只有一个购买按钮、
                btnAddToCart.setVisibility(View.GONE);
                // Once the cart button is gone, raising the buy button's weight to 4 lets it take
                // the freed width.
                LinearLayout.LayoutParams pam = (LinearLayout.LayoutParams) btnPurchase.getLayoutParams();
                pam.weight = 4;
            }
        });
        goodsDetailFragmentOne.setOnCollectionListener(new GoodsDetailFragmentOne.OnCollectionListener() {
            @Override
            public void onCollectionSuccess() {
                // Keeps text, icon and tag in step with the server result, so the next click
                // toggles the other way.
                btnCollection.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.shoucang_select), null, null);
                btnCollection.setText("取消收藏");
                btnCollection.setTag(1);
            }

            @Override
            public void onCollectionFailure() {

            }

            @Override
            public void onCancleCollectionSuccess() {
                btnCollection.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.shoucang_normal), null, null);
                btnCollection.setText("收藏");
                btnCollection.setTag(0);
            }

            @Override
            public void onCancleCollectionFailure() {
            }
        });
        goodsDetailFragmentOne.setOnTimeChange(new GoodsDetailFragmentOne.OnTimeChange() {
            @Override
            public void SoonStart() {
                // Before the sale starts, both buy buttons hide and the reminder bar ll_tixing
                // shows; BeingStart reverses exactly these three changes.
                btnAddToCart.setVisibility(View.GONE);
                btnPurchase.setVisibility(View.GONE);
                findViewById(R.id.ll_tixing).setVisibility(View.VISIBLE);
            }

            @Override
            public void BeingStart() {
                btnAddToCart.setVisibility(View.VISIBLE);
                btnPurchase.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_tixing).setVisibility(View.GONE);
            }

            @Override
            public void Over() {
                // When the sale ends, the whole in-progress bar ll_ing is swapped for ll_over,
                // whatever the buttons' current visibility.
                findViewById(R.id.ll_ing).setVisibility(View.GONE);
                findViewById(R.id.ll_over).setVisibility(View.VISIBLE);
            }
        });
        goodsDetailFragmentTwo = new GoodsDetailFragmentTwo();
        fragments.add(goodsDetailFragmentOne);
        fragments.add(goodsDetailFragmentTwo);
        GoodsDetailPagerAdapter adapter = new GoodsDetailPagerAdapter(getFragmentManager(), this, fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void setListenr() {
        // Every control uses this activity as its listener, so all taps arrive in processClick,
        // which switches on the view id.
        btnAddToCart.setOnClickListener(this);
        btnCollection.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        goods_more.setOnClickListener(this);
        share_goods.setOnClickListener(this);
        btoon_dianpu.setOnClickListener(this);
        bton_kefu.setOnClickListener(this);
        tv_moretuan.setOnClickListener(this);
    }

    // 事件处理
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share_goods:
                // A fresh two-item list is built on each tap; onSheetClick later receives the
                // chosen string resource id.
                sheetShare = new ArrayList<Integer>();
                sheetShare.add(R.string.share_cunkoudian);
                sheetShare.add(R.string.share_other);
                showActionSheet(sheetShare);

                break;
            case R.id.goods_more:
                // The grey overlay fades in with the popup, and onDismiss fades it back out.
                view_gray.setVisibility(View.VISIBLE);
                view_gray.startAnimation(getShowAnimation());
                int[] location = new int[2];
                goods_more.getLocationOnScreen(location);
                WindowManager wm = this.getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int x = Utils.dip2px(this ,100);
                int x1 = Utils.dip2px(this ,10);
                // The popup's left edge sits at screen width minus the two dip2px offsets, and its
                // top sits just under goods_more. For example, with offsets of 300 and 30 on a
                // 1080-pixel-wide screen, x = 1080 − 300 − 30 = 750.
                popuWindow.showAtLocation(goods_more, Gravity.NO_GRAVITY, width - x - x1, location[1] + goods_more.getHeight());
                break;
            case R.id.bton_kefu:
                goodsDetailFragmentOne.goToKefu();
                break;
            case R.id.btoon_dianpu:
                goodsDetailFragmentOne.goToDianpu();
                break;
            case R.id.btn_collection:
                // A positive user id counts as logged in. Otherwise login opens carrying this
                // goodsId and a count of 1.
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    // The tag is set only in the data-load and collection callbacks, so a click
                    // before the detail has loaded finds a null tag and is ignored.
                    if (btnCollection.getTag() == null) {
                        break;
                    } else if ((int) btnCollection.getTag() == 0) {
                        goodsDetailFragmentOne.addFavorites();
                    } else {
                        goodsDetailFragmentOne.cancleFavorites();
                    }
                } else {
                    startToLogin(false);
                }
                break;
            case R.id.btn_addToCart:
                // The event is logged before the login check, so taps by logged-out users are
                // counted too.
                MobclickAgent.onEvent(this, UmengDataUtils.add_to_cart_activity);
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    // Without a freight result (no address picked and no quantity change yet), the
                    // add goes ahead unchecked; only a canBuy of 2 blocks it.
                    if (mGoodsFreight != null) {
                        if (mGoodsFreight.canBuy == canNotBuy) {
                            Toast.makeText(GoodsDetailActivity.this, "该地区不支持配送", Toast.LENGTH_LONG).show();
                        } else {
                            goodsDetailFragmentOne.addToCart();
                        }
                    } else {
                        goodsDetailFragmentOne.addToCart();
                    }
                } else {
                    startToLogin(false);
                }
                break;
            case R.id.btn_purchase:
                MobclickAgent.onEvent(this, UmengDataUtils.goods_detail_buy_activity);
                // Same gate as add-to-cart, ending in purchase instead.
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    if (mGoodsFreight != null) {
                        if (mGoodsFreight.canBuy == canNotBuy) {
                            Toast.makeText(GoodsDetailActivity.this, "该地区不支持配送", Toast.LENGTH_LONG).show();
                        } else {
                            goodsDetailFragmentOne.purchase();
                        }
                    } else {
                        goodsDetailFragmentOne.purchase();
                    }
                } else {
                    startToLogin(false);
                }
                break;
            case R.id.iv_totop:
                // Returns the pager to its first item and asks fragment one to scroll to its own
                // top.
                viewPager.setCurrentItem(0);
                goodsDetailFragmentOne.toTop();
                break;
            case R.id.ll_message:
                // For this popup entry, logged-in users go to the message screen and this screen
                // finishes. Logged-out users get login, and this screen stays open behind it.
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    Intent intent = new Intent(GoodsDetailActivity.this, InsideLetterActivity.class);
                    startActivity(intent);
                    popuWindow.dismiss();
                    finish();
                } else {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    popuWindow.dismiss();
                }
                break;
            case R.id.ll_home:
                // Opens the main screen with a cart extra of "goodsdetail", leaving this screen on
                // the back stack.
                Intent intent = new Intent(GoodsDetailActivity.this, MainActivity.class);
                intent.putExtra("cart","goodsdetail");
                startActivity(intent);
                break;
            case R.id.ll_help:
                // Opens the web screen with activitytype 1 and a help title, then closes both the
                // popup and this screen.
                Intent in = new Intent(GoodsDetailActivity.this, MyWebActivity.class);
                in.putExtra("activitytype", 1);
                in.putExtra("title", "帮助");
                startActivity(in);
                popuWindow.dismiss();
                finish();
                break;
            case R.id.ll_service:
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    Intent intent1 = new Intent(GoodsDetailActivity.this, ChatActivity.class);
                    // The chat partner id is the service phone from fragment one's loaded detail,
                    // so this entry relies on the detail having loaded.
                    intent1.putExtra("friendId",goodsDetailFragmentOne.goodsDetail.getBody().getServicePhone());
                    startActivity(intent1);
                    popuWindow.dismiss();
                    finish();
                } else {
                    Intent intent2 = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent2);
                    popuWindow.dismiss();
                }
                break;
            default:
        }
    }

    //初始化popupwindow
    private void initPopupWindow() {
        // The four entries are looked up by id and all share this activity as listener, so
        // processClick handles them by those ids.
        View popup = View.inflate(this, R.layout.popup_window_goodsdetail_lingshou, null);

        LinearLayout ll_home = (LinearLayout) popup.findViewById(R.id.ll_message);
        LinearLayout ll_cart = (LinearLayout) popup.findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        ll_cart.setOnClickListener(this);

        LinearLayout ll_center = (LinearLayout) popup.findViewById(R.id.ll_help);
        LinearLayout ll_search = (LinearLayout) popup.findViewById(R.id.ll_service);
        ll_center.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        // The popup is focusable and touchable outside, and it has a background drawable set, so a
        // touch outside closes it and the dismiss listener runs.
        popuWindow = new PopupWindow(popup,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popuWindow.setTouchable(true);
        popuWindow.setOutsideTouchable(true);
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
        popuWindow.setOnDismissListener(this);
    }

    //启动登录页
    private void startToLogin(boolean flag) {
        // Passes goodsId, a count of 1 and the flag to login; every call in this class passes
        // false.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsNum", 1);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeAllViews();
        fragments.clear();
    }

    @Override
    public void clickAddress() {
        // Called by fragment one when its address row is tapped. The picked names and ids are
        // stored, then freight is fetched for the city id with the fragment's current selectCount.
        AddressPickerView addressPickerView = new AddressPickerView(this, new AddressPickerView.AddressPickerListener() {
            @Override
            public void finish(Map<String, String> data) {
                province_name = data.get("province_name");
                city_name = data.get("city_name");
                area_name = data.get("area_name");
                city_id = data.get("city_id");
                area_id = data.get("area_id");
                province_id = data.get("province_id");
                getGoodsFreight(city_id, goodsId, goodsDetailFragmentOne.selectCount);
            }
        });
        addressPickerView.show();
    }

    private void getGoodsFreight(String addressId, String goodsId, int goodsCount) {
        // doInBackground fills message and mGoodsFreight and returns the response code;
        // onPostExecute then reads those fields to update fragment one's address and fee views.
        Server server = new Server(this, null) {
            protected Integer doInBackground(String... params) {
                // Stays at -1 if the request or parsing throws, which sends onPostExecute to the
                // error toast.
                int code = -1;
                GetGoodsFreight getGoodsFreight = new GetGoodsFreight();
                try {
                    CuncResponse resp = getGoodsFreight.request(addressId, goodsId, goodsCount);
                    message = resp.errorMsg;
                    mGoodsFreight = getGoodsFreight.goodsFreight(resp.RespBody);
                    code = resp.RespCode;
                } catch (Exception e) {
                }
                return code;
            }

            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Code 0 is success; any other code, -1 included, shows message.
                if (result == 0) {
                    if (mGoodsFreight != null) {
                        // Undeliverable: the toast appears, and the chosen address and fee are
                        // still shown.
                        if (mGoodsFreight.canBuy == canNotBuy) {
                            Toast.makeText(GoodsDetailActivity.this, "该地区不支持配送", Toast.LENGTH_LONG).show();
                            goodsDetailFragmentOne.receipt_address.setText(province_name + city_name + area_name);
                            goodsDetailFragmentOne.express_fee.setText(mGoodsFreight.freight);
                        } else {
                            // With no province picked (a quantity change before any address), the
                            // address reads 全国 (nationwide).
                            if (TextUtils.isEmpty(province_name)) {
                                goodsDetailFragmentOne.receipt_address.setText("全国");
                            } else {
                                goodsDetailFragmentOne.receipt_address.setText(province_name + city_name + area_name);
                            }
                            goodsDetailFragmentOne.express_fee.setText(mGoodsFreight.freight);
                        }
                    }
                } else {
                    Toast.makeText(GoodsDetailActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        };
        // The empty-string argument is ignored, because doInBackground uses the captured method
        // parameters instead.
        server.execute("");
    }

    private AlphaAnimation getDismissAnimation() {
        // 500 ms fade from opaque to transparent; getShowAnimation is the reverse.
        AlphaAnimation alphaDismiss = new AlphaAnimation(1, 0);
        alphaDismiss.setDuration(500);
        return alphaDismiss;
    }

    private AlphaAnimation getShowAnimation() {
        AlphaAnimation alphaShow = new AlphaAnimation(0, 1);
        alphaShow.setDuration(500);
        return alphaShow;
    }

    @Override
    public void onDismiss() {
        // Hides the dimming overlay whenever the popup closes, whether by an outside touch or by
        // an entry's dismiss call.
        view_gray.setVisibility(View.INVISIBLE);
        view_gray.startAnimation(getDismissAnimation());
    }

    private void showActionSheet(ArrayList<Integer> strings) {
        // The activity itself receives the chosen sheet item through onSheetClick.
        mBuilder = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setSheetTitles(strings)
                .setOnSheetClickListener(this);
        mBuilder.show();
    }

    @Override
    public void changeGoodsCount(int count) {
        // A quantity change fetches freight again for the last chosen city, or for city_id "0"
        // before any pick.
        getGoodsFreight(city_id, goodsId, count);
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.share_cunkoudian:
                //分享到村口店
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    Intent intentSh = new Intent(this, InnerShareActivity.class);
                    intentSh.putExtra("goods_id", Integer.valueOf(goodsId));
                    startActivity(intentSh);
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                    finish();
                }
                break;

            case R.string.share_other:
                //分享到其他
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog = new ShareDialog(GoodsDetailActivity.this,
                            goodsName,
                            "我在村口店发现一个超级好的商品，赶快来看看吧",
                            "http://app.shop.example/shop-web/static/html/productDetail/product-detail.html?identifier=2&devType=2&goodsId=" + goodsId,
                            goodsImage, null);
                    dialog.show();
                }
                break;
        }
    }
}
