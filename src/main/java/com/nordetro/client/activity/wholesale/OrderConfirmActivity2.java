/*
 * Runs a wholesale order-confirmation screen. It looks up the user's default address, then posts
 * the cart's stores and goods with that address to a settlement service and fills a list and the
 * price totals from the reply. The fields addressId, address and SettlementBean2 carry state
 * between the three network calls. Settlement is requested only after the address lookup answers,
 * and again each time an address is applied from the picker. Submitting builds the order from the
 * last settlement plus the per-store messages held by the adapter. A successful submit opens
 * CashierActivity2 with the total and the returned pay serial, then closes this screen.
 */
package com.nordetro.client.activity.wholesale;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.activity.AddressListActivity;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.OrderconfirmAdapter2;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Address;
import com.nordetro.client.bean.CartGoodsInfo;
import com.nordetro.client.bean.DefaultAdd;
import com.nordetro.client.bean.SettlementBean2;
import com.nordetro.client.bean.SubmitOrder;
import com.nordetro.client.bean.SubmitOrderBean;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.NetWorkUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class OrderConfirmActivity2 extends BaseActivity {

	/**
	 * Cart contents passed in by the caller; every settlement request in this class is encoded
	 * from this field.
	 */
	private CartGoodsInfo cartGoodsInfo; 
	/**
	 * Parsed default-address reply; set only when that reply has status 0 and a non-empty body.
	 */
	private DefaultAdd defaultAdd;
	private OrderconfirmAdapter2 orderconfirmAdapter2;
	// 收货人信息
	private TextView details_username2, details_phone2, details_address2;

	private TextView order_noaddress2;
	private TextView rl_tv1, rl_tv3;

	private ImageView order_back2;
	private TextView cart_commit2;

	private ListView order_listview2;

	/**
	 * Address id sent with settlement and submit. -1 means no address, and commitOrder refuses to
	 * submit while it is negative. It is set from the default-address reply, reset to -1 on status
	 * 14, or taken from the address picked in AddressListActivity.
	 */
	private int addressId = -1;

	private RelativeLayout order_address2_rl2;

	private TextView shop_favorable, shipping_price;
	/**
	 * Last settlement reply, null until one parses. The field shares its type's name, so a bare
	 * SettlementBean2 in an expression means this field. makeData returns null while it is null.
	 */
	private SettlementBean2 SettlementBean2;

	/**
	 * Request code for the address picker, matched again in onActivityResult.
	 */
	private static final int SELECT_ADDRESS = 10;
	/**
	 * Address shown in the header. It is built from the default-address reply or returned by the
	 * picker, and kept when the picker is cancelled so that resetAddress can reapply it.
	 */
	private Address address;
	/**
	 * Read from the launching intent, 0 when the extra is absent, and sent back unchanged as
	 * ifCart in the submit body.
	 */
	private int ifCart;
	private NoDataView layout_nodata_order;

	/**
	 * Id the picker returned last, passed back to the picker on the next visit; -1 until an
	 * address has been picked.
	 */
	private int selectId = -1;

	@Override
	protected void initView() {

		setContentView(R.layout.cart_orderconfirm2);
		// The cart and ifCart extras must be read here, before initData starts the requests that
		// use them.
		Intent intent = getIntent();
		if (intent != null) {
			cartGoodsInfo = (CartGoodsInfo) intent.getSerializableExtra("CartGoodsInfo");
			ifCart = intent.getIntExtra("ifCart", 0);

		}
		order_back2 = (ImageView) findViewById(R.id.order_back2);
		cart_commit2 = (TextView) findViewById(R.id.cart_commit2);
		order_noaddress2 = (TextView) findViewById(R.id.order_noaddress2);
		details_username2 = (TextView) findViewById(R.id.details_username2);
		details_phone2 = (TextView) findViewById(R.id.details_phone2);
		details_address2 = (TextView) findViewById(R.id.details_address2);
		order_address2_rl2 = (RelativeLayout) findViewById(R.id.order_address2_rl2);
		order_listview2 = (ListView) findViewById(R.id.order_listview2);

		shop_favorable = (TextView) findViewById(R.id.shop_favorable);
		shipping_price = (TextView) findViewById(R.id.shipping_price);
		rl_tv1 = (TextView) findViewById(R.id.rl_tv1);
		rl_tv3 = (TextView) findViewById(R.id.rl_tv3);

		layout_nodata_order = (NoDataView) findViewById(R.id.layout_nodata_order);
		ScrollView sv = (ScrollView) findViewById(R.id.order_sv2);
		// Resets the scroll position to the top so the address header shows first.
		sv.smoothScrollTo(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void initData() {
		// Only the address lookup starts here; it requests the settlement itself once it has an
		// address id to send.
		getdefAddress();

	}

	@Override
	protected void setListenr() {
		// Clicks on these four views are routed to processClick.
		cart_commit2.setOnClickListener(this);
		order_back2.setOnClickListener(this);
		order_address2_rl2.setOnClickListener(this);
		order_noaddress2.setOnClickListener(this);

	}

	private void noData() {

		// Called when address or settlement loading fails: passes 3 to the no-data view and sets a
		// load-failure message.
		layout_nodata_order.postHandle(3);
		layout_nodata_order.setWords("获取数据失败");
	}

	private void haveData() {
		// Called once a settlement reply has parsed; passes 0 to the no-data view.
		layout_nodata_order.postHandle(0);
	}

	private void getdefAddress() {
		// Status 0 with a body copies the default address into address and addressId and then
		// settles. Status 14 settles with -1. Status 1 logs the user out. Other statuses, a parse
		// exception or a network error show the failure view. An empty reply or an empty array
		// leaves the screen unchanged.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
		OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-shop-web/addressController/getDefauleAddressInfo.do",
				"getDefauleAddressInfo", new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {

						noData();

					}

					@Override
					public void onResponse(String response) {
						boolean isNull = TextUtils.isEmpty(response);
						try {
							if (!isNull) {
								JSONArray array = JSONArray.parseArray(response);
								if (array != null && array.size() > 0) {
									JSONObject object = array.getJSONObject(0);
									int status = object.getInteger("status");
									if (status == 0
											&& !TextUtils.isEmpty(object
													.getString("body"))) {
										defaultAdd = JSONObject.parseObject(object.toJSONString(),
														DefaultAdd.class);
										if (defaultAdd != null) {
											address = new Address();
											addressId = defaultAdd.getBody()
													.getAddressId();
											address.addressId = defaultAdd
													.getBody().getAddressId();
											address.shippingName = defaultAdd
													.getBody().getShippingName();
											address.phoneNumber = defaultAdd
													.getBody().getPhoneNumber();
											address.address = defaultAdd
													.getBody().getAddress();
											// The default-address reply has no street part. It is
											// blanked so that address + streetInfo in the header
											// does not append the text "null".
											address.streetInfo = "";
											getSettlement(cartGoodsInfo,
													addressId, NordeTroApplication.getInstance().getUserId());
										} else {
											noData();
											Toast.makeText(OrderConfirmActivity2.this, "获取地址信息失败", Toast.LENGTH_SHORT).show();
										}
									} else if (status == 14) {
										// Status 14 settles with no address; the settlement
										// handler then shows the add-address prompt instead of the
										// header.
										addressId = -1;
										getSettlement(cartGoodsInfo,
												addressId, NordeTroApplication.getInstance().getUserId());
									}

									else if (status == 1) {
										// Status 1 clears the stored user id and sends the login
										// notice; no settlement is requested.
										NordeTroApplication.getInstance()
												.setUserId(0);
										Utils.sendLoginNotify();

									} else {
										noData();
										Toast.makeText(OrderConfirmActivity2.this, "获取地址信息失败", Toast.LENGTH_SHORT).show();
									}
								}

							}
						} catch (Exception e) {

							noData();

						}

					}
				}, params);

	}

	private void getSettlement(CartGoodsInfo cartGoodsInfo, int addressId, int userId) {

		// The loading dialog opens in onBefore and closes in onAfter. onError also closes it and
		// shows the failure view.
		String jsonstr = encoding(cartGoodsInfo, addressId, userId);
		OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-pifa-web/settlementController/orderSettlement.do",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(OrderConfirmActivity2.this, "获取列表失败",
								Toast.LENGTH_SHORT).show();
						dialogDismiss();
						noData();
					}
					
					
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						dialogShow(false,null);
					}
					
					

					@Override
					public void onAfter() {
						super.onAfter();
						dialogDismiss();
					}



					@Override
					public void onResponse(String response) {
						
						LogUtils.info(OrderConfirmActivity2.class, "response====>>>" + response);
						boolean isNull = TextUtils.isEmpty(response);
						try {
							if (!isNull) {
								JSONArray array = JSONArray.parseArray(response);
								if (array != null && array.size() > 0) {
									JSONObject object = array.getJSONObject(0);
									int status = object.getInteger("status");
									String msg = object.getString("msg");
									if (status == 0
											&& !TextUtils.isEmpty(object
													.getString("body"))) {
										// Parsed with the reply object's full JSON, so status, msg
										// and body all map into the bean.
										SettlementBean2 = JSONObject.parseObject(
														object.toJSONString(),
														SettlementBean2.class);
										if (SettlementBean2 != null) {
											haveData();
											LogUtils.info(OrderConfirmActivity2.class, object.toJSONString());
											orderconfirmAdapter2 = new OrderconfirmAdapter2(
													OrderConfirmActivity2.this,
													SettlementBean2);

											order_listview2.setAdapter(orderconfirmAdapter2);
											shop_favorable.setText("店铺优惠: ￥"
													+ SettlementBean2.getBody()
															.getStoreDiscount());
											shipping_price.setText("运费总计: ￥"
													+ SettlementBean2.getBody()
															.getFreightTotal());

											// The goods subtotal is the price total minus freight.
											// For example, priceTotal "128.5" and freightTotal
											// "10" give 118.5, which the ##0.00 pattern shows as
											// 118.50. Non-numeric text throws here, and the catch
											// below shows the failure view.
											double tempprice = Double
													.parseDouble(SettlementBean2
															.getBody()
															.getPriceTotal())
													- Double.parseDouble(SettlementBean2
															.getBody()
															.getFreightTotal());
											DecimalFormat fnum = new DecimalFormat(
													"##0.00");
											rl_tv1.setText("货款总计: ￥"
													+ fnum.format(tempprice));
											rl_tv3.setText("￥"
													+ SettlementBean2.getBody()
															.getPriceTotal());
											// addressId here is this method's parameter, not the
											// field. A negative id or a missing address object
											// swaps the header for the add-address prompt.
											if (addressId < 0
													|| address == null) {
												order_noaddress2
														.setVisibility(View.VISIBLE);
												order_address2_rl2
														.setVisibility(View.GONE);

											} else {

												details_username2
														.setText(address.shippingName);
												details_phone2
														.setText(address.phoneNumber);
												details_address2
														.setText(address.address
																+ address.streetInfo);

											}
										} else {
											// A body that parses to null closes the screen after
											// the toast.
											Toast.makeText(
													OrderConfirmActivity2.this,
													"获取列表失败",
													Toast.LENGTH_SHORT).show();
											finish();
										}

									} else if (status == 1) {
										// Status 1 clears the stored user id and sends the login
										// notice, leaving the screen open.
										NordeTroApplication.getInstance()
												.setUserId(0);
										Utils.sendLoginNotify();

									} else {
										// Any other status shows the server's msg, or a generic
										// text when msg is empty, and then closes the screen.
										noData();
										if (TextUtils.isEmpty(msg)) {
											Toast.makeText(
													OrderConfirmActivity2.this,
													"获取列表失败",
													Toast.LENGTH_SHORT).show();

										} else {
											Toast.makeText(
													OrderConfirmActivity2.this,
													msg, Toast.LENGTH_SHORT)
													.show();
										}
										finish();
									}
								}
							}
						} catch (Exception e) {
							// A parse or format exception anywhere above falls back to the failure
							// view.
							noData();
						}

					}
				}, jsonstr);
	}

	private String encoding(CartGoodsInfo cartGoodsInfo, int addressId, int userId) {

		// Builds a one-element JSON array holding a command object: command orderSettlement, empty
		// sequenceID and checkDigit, and a body of orderList, addressId and userId. Each store
		// entry carries storeId, an empty shippingType and a goodsList of goodsId/goodsCount
		// pairs. For example, one store with two goods gives an orderList of one entry whose
		// goodsList has two objects.
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("command", "orderSettlement");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			
			org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
			
			org.json.JSONArray settleArray = new org.json.JSONArray();

			int size = cartGoodsInfo.getOrderListes().size();
			for (int i = 0; i < size; i++) {
				org.json.JSONObject orderobject = new org.json.JSONObject();
				CartGoodsInfo.OrderListe orderbean = cartGoodsInfo.getOrderListes().get(
						i);
				orderobject.put("storeId", orderbean.getStoreId());
				orderobject.put("shippingType", "");

				// goodsListes;
				org.json.JSONArray goodsArray = new org.json.JSONArray();
				int len = orderbean.getGoodsListes().size();
				for (int y = 0; y < len; y++) {
					org.json.JSONObject goodsobject = new org.json.JSONObject();
					goodsobject.put("goodsId", orderbean.getGoodsListes().get(y)
							.getGoodsId());
					goodsobject.put("goodsCount", orderbean.getGoodsListes().get(y)
							.getGoodsCount());
					goodsArray.put(goodsobject);

				}
				orderobject.put("goodsList", goodsArray);

				settleArray.put(orderobject);
			}

			bodyJsonObject.put("orderList", settleArray);
			bodyJsonObject.put("addressId", addressId);
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

		}

		// Also reached after a JSONException, so a partly filled command object is still wrapped
		// and returned.
		org.json.JSONArray commandsArray = new org.json.JSONArray();
		commandsArray.put(jsonObject);
		LogUtils.info(OrderConfirmActivity2.class, commandsArray.toString());
		return commandsArray.toString();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.order_back2:
			finish();
			break;
		// Both the add-address prompt and the address header open the picker.
		case R.id.order_noaddress2:
			jumpAddress();
			break;
		case R.id.order_address2_rl2:
			jumpAddress();
			break;
		case R.id.cart_commit2:
			commitOrder();
			break;

		default:
			break;
		}

	}

	private SubmitOrderBean makeData() {
		// the adapter only exists once the settlement has loaded
		Map<String, String> messagemap = orderconfirmAdapter2 == null ? null : orderconfirmAdapter2.getMap();
		// Returns null until both a settlement and the adapter's message map exist, and
		// commitOrder reports that as a failed submit. Otherwise each settled store becomes an
		// order with its store id, the map's message for that store id, and the selected shipping
		// type as freight company id.
		SubmitOrderBean submitOrderBean = null;
		if (SettlementBean2!=null && messagemap != null) {
			submitOrderBean = new SubmitOrderBean();
			ArrayList<SubmitOrderBean.OrderList> suborderlist = new ArrayList<SubmitOrderBean.OrderList>();

			int size = SettlementBean2.getBody().getOrderList().size();
			for (int i = 0; i < size; i++) {

				SubmitOrderBean.OrderList suborder = new SubmitOrderBean.OrderList();
				ArrayList<SubmitOrderBean.OrderList.GoodsList> subgoodsList = new ArrayList<SubmitOrderBean.OrderList.GoodsList>();

				SettlementBean2.BodyEntity.OrderListEntity orderentity = SettlementBean2
						.getBody().getOrderList().get(i);
				// Store ids, goods ids and counts arrive as strings; non-numeric text makes
				// Integer.parseInt throw out of makeData.
				suborder.setStoreId(Integer.parseInt(orderentity.getStoreId()));

				suborder.setOrderMessage(messagemap.get(orderentity.getStoreId()));
				suborder.setFreightCompanyId(orderentity.getSelectShippingType());
				int len = SettlementBean2.getBody().getOrderList().get(i)
						.getGoodsList().size();
				for (int y = 0; y < len; y++) {
					SubmitOrderBean.OrderList.GoodsList subgoods = new SubmitOrderBean.OrderList.GoodsList();
					// Goods and counts come from the settlement reply, not from cartGoodsInfo, so
					// the order matches what the server settled.
					subgoods.setGoodsId(Integer.parseInt(orderentity
							.getGoodsList().get(y).getGoodsId()));
					subgoods.setGoodsNum(Integer.parseInt(orderentity
							.getGoodsList().get(y).getGoodsNum()));
					subgoodsList.add(subgoods);
				}

				suborder.setGoodsLists(subgoodsList);
				suborderlist.add(suborder);
			}
			// Uses the field addressId, so the address last applied by resetAddress is the one
			// submitted.
			submitOrderBean.setAddressId(addressId);
			submitOrderBean.setUserId(NordeTroApplication.getInstance().getUserId());
			submitOrderBean.setOrderLists(suborderlist);
		}
		return submitOrderBean;
	}

	public void commitOrder() {

		// Checks run in order: network, login (user id below 1), chosen address, then a built
		// order. Each failure shows a toast and sends nothing.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "亲,您的手机网络不太顺畅哦~", Toast.LENGTH_SHORT).show();
			return;
		}

		if (NordeTroApplication.getInstance().getUserId() < 1) {
			Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
			return;
		}

		if (addressId < 0) {
			Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT).show();
			return;
		}

		
		
		SubmitOrderBean sub = makeData();

		if (sub == null) {
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			return;
		}

		String jsonstr = submitEncoding(sub);
		LogUtils.info(OrderConfirmActivity2.class, "jsonstr===>>" + jsonstr);
		// On status 0 with a body, the cashier is opened and this screen finishes. Status 1 logs
		// the user out. Other statuses show msg or a generic failure. A reply that fails to parse
		// is dropped without a message.
		OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-pifa-web/buyerOrderController/submitOrder.do",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						dialogDismiss();
						Toast.makeText(OrderConfirmActivity2.this, "提交订单失败",
								Toast.LENGTH_SHORT).show();

					}


					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						dialogShow(false, null);
					}
					
					@Override
					public void onAfter() {
						super.onAfter();
						dialogDismiss();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.info(OrderConfirmActivity2.class, "response====>>>" + response);
						boolean isNull = TextUtils.isEmpty(response);
						try {
							if (!isNull) {
								JSONArray array = JSONArray.parseArray(response);
								if (array != null && array.size() > 0) {
									JSONObject object = array.getJSONObject(0);
									int status = object.getInteger("status");
									String msg = object.getString("msg");

									if (status == 0
											&& !TextUtils.isEmpty(object
													.getString("body"))) {
										SubmitOrder submitOrder = JSONObject
												.parseObject(object
														.toJSONString(),
														SubmitOrder.class);
										if (submitOrder != null) {
											Intent paycash = new Intent(
													OrderConfirmActivity2.this,
													CashierActivity2.class);

											// The price comes from the last settlement reply; the
											// submit reply is used only for paySn.
											paycash.putExtra(
													"price",
													SettlementBean2.getBody()
															.getPriceTotal());
											paycash.putExtra("paySn",
													submitOrder.getBody()
															.getPaySn());
											// type 1 is passed to the cashier unchanged; its
											// meaning is set there.
											paycash.putExtra("type", 1);

											startActivity(paycash);
											finish();
										} else {
											Toast.makeText(
													OrderConfirmActivity2.this,
													"提交订单失败", Toast.LENGTH_SHORT)
													.show();
										}
									}

									else if (status == 1) {
										NordeTroApplication.getInstance()
										.setUserId(0);
										Utils.sendLoginNotify();
									} else {
										if (!TextUtils.isEmpty(msg)) {
											Toast.makeText(
													OrderConfirmActivity2.this,
													msg, Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(
													OrderConfirmActivity2.this,
													"提交订单失败", Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							}
						} catch (Exception e) {

						}

					}
				}, jsonstr);

	}

	private String submitEncoding(SubmitOrderBean sub) {

		// Uses the same envelope as encoding but with command submitOrder. Each store sends
		// storeId, orderMessage (an empty string when no message was entered), an empty
		// shippingType and goodsId/goodsNum pairs. The body also carries ifCart from the launching
		// intent.
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("command", "submitOrder");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			
			org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
			
			org.json.JSONArray orderArray = new org.json.JSONArray();

			int size = sub.getOrderLists().size();
			for (int i = 0; i < size; i++) {
				org.json.JSONObject orderobject = new org.json.JSONObject();
				SubmitOrderBean.OrderList orderbean = sub.getOrderLists().get(i);
				orderobject.put("storeId", orderbean.getStoreId());
				orderobject.put("orderMessage",
						orderbean.getOrderMessage() == null ? "" : orderbean.getOrderMessage());
				orderobject.put("shippingType", "");

				// goodsListes;
				org.json.JSONArray goodsArray = new org.json.JSONArray();
				int len = orderbean.getGoodsLists().size();
				for (int y = 0; y < len; y++) {
					org.json.JSONObject goodsobject = new org.json.JSONObject();
					goodsobject.put("goodsId", orderbean.getGoodsLists().get(y)
							.getGoodsId());
					goodsobject.put("goodsNum", orderbean.getGoodsLists().get(y)
							.getGoodsNum());
					goodsArray.put(goodsobject);

				}
				orderobject.put("goodsList", goodsArray);

				orderArray.put(orderobject);
			}

			bodyJsonObject.put("userId", sub.getUserId());
			bodyJsonObject.put("ifCart", ifCart);
			bodyJsonObject.put("addressId", sub.getAddressId());
			bodyJsonObject.put("orderList", orderArray);
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

		}

		// Wrapped in a one-element array like the settlement request.
		org.json.JSONArray commandsArray = new org.json.JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	private void jumpAddress() {
		Intent addIntent = new Intent(this, AddressListActivity.class);
		// Passes flag true and the last selectId to the picker; its answer returns to
		// onActivityResult under SELECT_ADDRESS.
		addIntent.putExtra("flag", true);
		addIntent.putExtra("selectId", selectId);
		startActivityForResult(addIntent, SELECT_ADDRESS);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On RESULT_OK for the picker, the returned address and selectId replace the current ones
		// and settlement reruns. On any other result code, the previous address is reapplied,
		// which also reruns settlement when one exists.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case SELECT_ADDRESS:
				address = (Address) data.getSerializableExtra("ADDRESS");
				selectId = data.getIntExtra("selectId", -1);
				resetAddress(address);
				break;

			default:
				break;
			}

		} else {
			resetAddress(address);
		}

	}

	private void resetAddress(Address address) {
		// A null address does nothing, so cancelling while no address exists keeps the add-address
		// prompt. Otherwise the header is shown, addressId takes the address's id, and settlement
		// is requested again so that the list and totals reload for that address.
		if (address != null) {
			order_noaddress2.setVisibility(View.GONE);
			order_address2_rl2.setVisibility(View.VISIBLE);
			addressId = address.addressId;

			getSettlement(cartGoodsInfo, addressId, NordeTroApplication.getInstance()
					.getUserId());
		}
	}

}
