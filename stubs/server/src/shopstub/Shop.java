/*
 * Part of the shop back-end stand-in (see ShopServer): the store and the routing. Stands in for the
 * shop's server-side logic behind the retail (cct-shop-web, shop-web) and wholesale (cct-pifa-web,
 * pifa-web) paths. The store lives in memory for the run, seeded from stubs/server/shop-data.json
 * (or the file named by -Dshopstub.data); what the app writes (members, cart lines, ...) is read
 * back from it. Answers are {"status":0,"msg":..,"body":..}; status 1 means "not logged in", other
 * non-zero codes are refusals with a message. Passwords come RSA-encrypted with the key pair made
 * here (getPublicKey); SMS codes are made here, printed on the console and readable by lastCode().
 */
package shopstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {
	/** The salt the app's FindPasswordActivity puts after the code before hashing it twice. */
	private static final String CODE_SALT = "MD5_SALT_PLACEHOLDER";
	private static final String[] MEMBER_FIELDS = {"userId", "userName", "userType", "userPifaType", "zhihuiBean",
			"userHeadUrl", "userBalance", "rpAmount", "freezeBalance", "phoneNum", "nickName", "trueName", "idCardNo",
			"sex", "birthday", "setPayPwd", "codeNum", "isUpdateUserName"};

	/** One client's session, named by its JSESSIONID cookie. */
	public static class Session {
		public final String id;
		public volatile int userId;
		public volatile int wsUserId;

		Session(String id) {
			this.id = id;
		}
	}

	private final JSONObject store;
	private final KeyPair keys;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private byte[] updateFile;
	/** WeChat prepay orders by prepayId. */
	private final SecureRandom random = new SecureRandom();
	private int nextId = 100000;

	Shop(JSONObject store) throws Exception {
		this.store = store;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		this.keys = generator.generateKeyPair();
	}

	/** Reads the seed file: -Dshopstub.data, else stubs/server/shop-data.json under the working directory. */
	public static Shop load() throws Exception {
		String path = System.getProperty("shopstub.data", "stubs/server/shop-data.json");
		return new Shop(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
	}

	public boolean hasSession(String id) {
		return sessions.containsKey(id);
	}

	public Session session(String id) {
		return sessions.computeIfAbsent(id, Session::new);
	}

	/** The last SMS code sent to this phone number, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The update file that the update check points at. */
	public boolean isFile(String path) {
		return path.equals(URI.create(store.optJSONObject("app").optString("updatePath")).getPath());
	}

	/** Made once, so that each download (and each resumed part) gets the same bytes. */
	public synchronized byte[] file(String path) throws IOException {
		if (updateFile == null) {
			JSONObject app = store.optJSONObject("app");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				ZipEntry entry = new ZipEntry("update.txt");
				entry.setTime(0); // the same bytes from every run of the stand-in
				zip.putNextEntry(entry);
				zip.write((app.optString("version") + "\n" + app.optString("updateContent")).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			updateFile = bytes.toByteArray();
		}
		return updateFile.clone();
	}

	/** Answers one command by the URL's path: "controller/method", with the app prefix where retail and wholesale differ. */
	public synchronized JSONObject answer(String path, JSONObject p, Session s) {
		List<String> parts = new ArrayList<>();
		for (String part : path.replaceFirst("\\.do$", "").split("/")) {
			if (!part.isEmpty() && !part.matches("v\\d+(_\\d+)*")) {
				parts.add(part);
			}
		}
		int n = parts.size();
		String key = n < 2 ? path : parts.get(n - 2) + "/" + parts.get(n - 1);
		String app = n > 0 && parts.get(0).contains("pifa") ? "wholesale/" : "retail/";
		try {
			JSONObject answer = answer(app + key, key, p, s);
			if (answer == null) {
				System.out.println("shop-stub unknown path " + path);
				return fail(404, "unknown path");
			}
			return answer;
		} catch (Exception e) {
			e.printStackTrace();
			return fail(500, "服务器错误: " + e.getMessage());
		}
	}

	private JSONObject answer(String appKey, String key, JSONObject p, Session s) throws Exception {
		if (appKey.equals("wholesale/loginController/loginSecond")) {
			return loginSecond(p, s);
		}
		switch (key) {
		case "passwordController/getPublicKey":
			return ok("获取成功", new JSONObject().put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
					.put("timestamp", String.valueOf(System.currentTimeMillis())));
		case "system/getPropertitesUrl":
			return ok("", copy(store.getJSONObject("h5Paths")));
		case "appController/getAppVersionById":
			return ok("", copy(store.getJSONObject("app")));
		case "appIndexController/getHomeList1351":
			return home(p);
		case "goodsClassController/getGoodsClassOneList":
			return classOneList();
		case "goodsClassController/getGoodsClassTwoList":
			return classTwoList(p);
		case "passwordController/acquireMessageCode":
			return sendCode(p);
		case "passwordController/verifyMessageCode":
			return codeMatches(p.optString("phoneNumber"), p.optString("messageCode")) ? ok("验证成功", new JSONObject())
					: fail(2, "验证码错误");
		case "registerController/register":
			return register(p);
		case "loginController/doSecureLogin":
			return login(p, s);
		case "passwordController/findPassword":
			return findPassword(p);
		case "areaController/queryArea":
			return areaList(p);
		case "goodsController/getGoodsDetail":
			return goodsDetail(p, s);
		case "goodsController/getGoodsBody":
			return goodsBody(p);
		case "searchController/searchGoodsList":
			return searchGoods(p, appKey.startsWith("wholesale/"));
		case "goodsController/getPtrGoodsDetail":
			return ptrGoodsDetail(p);
		case "goodsController/getGoodsFreight":
			return goodsFreight(p);
		default:
			break;
		}
		boolean wholesale = appKey.startsWith("wholesale/");
		JSONObject member = find("members", "userId", s.userId);
		if (member == null && isMemberPath(key)) {
			return fail(1, "用户未登录");
		}
		if (wholesale && key.startsWith("cartController/")) {
			return pifaCart(key, p, s.userId);
		}
		if (SELLER_PATHS.contains(appKey)) { // before the retail evaluateController/getEvaluateList below
			return member == null ? fail(1, "用户未登录") : sellerCentre(key, p, s, member);
		}
		switch (key) {
		case "memberController/getMemberInfo":
			return memberInfo(member);
		case "distributorController/getDistributorGoodsList":
		case "mobileStoreController/getStoreUrl":
		case "partnerController/getPartnerMemberList":
		case "wholesalesController/getHomeList":
		case "sellerOrderController/getOrderList":
		case "memberController/getWsUserInfo":
			return storePages(key, p, s, member);
		case "cartController/addCartList":
			return addToCart(p, s.userId);
		case "cartController/getCartList":
			return offerCart(cart(s.userId), s.userId);
		case "cartController/setCartGoodState":
			return setCartState(p, s.userId);
		case "addressController/getDefauleAddressInfo":
			return defaultAddress(member);
		case "cartController/orderSettlement":
		case "settlementController/orderSettlement":
			return settlement(p, member, wholesale);
		case "orderController/submitOrder":
		case "buyerOrderController/submitOrder":
			return submitOrder(p, member, wholesale);
		case "orderController/getOrderNumber":
			return orderNumber(s.userId);
		case "orderController/orderList":
		case "buyerOrderController/getOrderList":
			return orderList(p, member, wholesale);
		case "orderController/orderDetail":
			return orderDetail(p, member);
		case "payController/getPayableAmount":
		case "orderController/getPayableAmount":
			return payableAmount(p, member, wholesale);
		case "payController/securityUnionPay":
		case "payController/weixinPayNew":
		case "payController/unionPay":
			// the retail commands send the pay password RSA-encrypted, the wholesale unionPay as typed
			return pay(p, member, wholesale, !wholesale);
		case "payController/queryPayResult":
			return queryPayResult(p, member);
		case "complainController/getComplainSubjectList":
			return ok("", new JSONObject().put("subjectList", copy(store.getJSONArray("complainSubjects"))));
		case "complainController/addComplain":
		case "complaintController/addComplaint":
			return addComplaint(p, member);
		case "complainController/complainList":
			return complainList(member);
		case "returnController/returnReason":
			return returnReason(p, member);
		case "returnController/orderRefundApply":
		case "returnController/refundReturnApply":
			return refundApply(p, member, key.endsWith("orderRefundApply"));
		case "returnController/returnList":
			return returnList(member);
		case "messageController/getSystemMessage":
			return systemMessages(member);
		case "messageController/getNotifyCenterList":
			return notifyCenter(member);
		case "orderController/operateOrder":
		case "evaluateController/goodsAppraise":
		case "evaluateController/getEvaluateList":
		case "evaluateController/getEvaluateCount":
		case "logisticsController/doGetlogisticsList":
			return orderJobs(key, p, member);
		default:
			break;
		}
		if (key.startsWith("addressController/")) {
			return addresses(key, p, member);
		}
		if (key.startsWith("favoritesController/") || key.startsWith("browseHistory/")) {
			return favoritesAndHistory(key, p, member);
		}
		if (WALLET_PATHS.contains(key)) {
			return wallet(key, p, member);
		}
		if (STATION_PATHS.contains(key)) {
			return stationJobs(key, p, s, member);
		}
		if (SUBPAY_PATHS.contains(key)) {
			return member == null ? fail(1, "用户未登录") : payForAnother(key, p, member);
		}
		if (key.equals("memberController/editPersonalInfo")) {
			return editPersonalInfo(p, member);
		}
		if (key.equals("appController/getHelp")) {
			return ok("", new JSONObject().put("helpUrl", store.getString("helpPage")));
		}
		if (STORE_FIND_PATHS.contains(key)) {
			return storeFinds(key, p, member, wholesale);
		}
		if (CART_JOB_PATHS.contains(key)) {
			return cartJobs(key, p, member);
		}
		if (WS_BUYER_PATHS.contains(key)) {
			return member == null ? fail(1, "用户未登录") : wholesaleBuyer(key, p, member);
		}
		if (CHAT_PATHS.contains(key)) {
			return member == null ? fail(1, "用户未登录") : chatAndNotify(key, p, member, wholesale);
		}
		if (PARTNER_PATHS.contains(key)) {
			return partner(key, p, member);
		}
		switch (key) {
		default:
			return null;
		}
	}

	private static boolean isMemberPath(String key) {
		return key.startsWith("memberController/") || key.startsWith("cartController/") || key.startsWith("orderController/")
				|| key.startsWith("buyerOrderController/") || key.startsWith("payController/") || key.startsWith("returnController/")
				|| key.startsWith("complainController/") || key.startsWith("complaintController/")
				|| key.startsWith("messageController/") || key.startsWith("addressController/")
				|| key.startsWith("favoritesController/") || key.startsWith("browseHistory/");
	}

	// ---- account

	private JSONObject sendCode(JSONObject p) throws JSONException {
		String phone = p.optString("phoneNumber");
		if (!phone.matches("1\\d{10}")) {
			return fail(2, "手机号码不合法");
		}
		boolean known = find("members", "phoneNum", phone) != null;
		int type = p.optInt("operateType");
		if (type == 1 && known) {
			return fail(2, "该手机号已注册");
		}
		if (type == 2 && !known) {
			return fail(2, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("shop-stub SMS to " + phone + ": " + code);
		return ok("验证码已发送", new JSONObject().put("code", md5(md5(code + CODE_SALT))));
	}

	private boolean codeMatches(String phone, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone));
	}

	private JSONObject register(JSONObject p) throws JSONException {
		String phone = p.optString("phoneNumber");
		if (!phone.matches("1\\d{10}")) {
			return fail(2, "手机号码不合法");
		}
		if (find("members", "phoneNum", phone) != null) {
			return fail(2, "该手机号已注册");
		}
		if (!codeMatches(phone, p.optString("messageCode"))) {
			return fail(2, "验证码错误");
		}
		String password = decrypt(p.optString("password"));
		if (password == null || password.isEmpty()) {
			return fail(2, "密码无效");
		}
		codes.remove(phone);
		int userId = nextId++;
		JSONObject member = new JSONObject().put("userId", userId).put("userName", phone).put("phoneNum", phone)
				.put("password", password).put("userType", 0).put("userPifaType", 0).put("userBalance", "0.00")
				.put("rpAmount", "0.00").put("freezeBalance", "0.00").put("zhihuiBean", 0).put("setPayPwd", 0)
				.put("codeNum", 1).put("isUpdateUserName", 0).put("sex", 0).put("wsUserId", 0)
				.put("addresses", new JSONArray()).put("userHeadUrl", "http://img.example/head/" + userId + ".png");
		store.getJSONArray("members").put(member);
		return ok("注册成功", new JSONObject().put("userId", userId));
	}

	/** loginInfo is RSA("userName;password;timestamp;serialNumber;"); userName is the phone or the user name. */
	private JSONObject login(JSONObject p, Session s) throws JSONException {
		String info = decrypt(p.optString("loginInfo"));
		String[] fields = info == null ? new String[0] : info.split(";", -1);
		JSONObject member = fields.length < 2 ? null : member(fields[0]);
		if (member == null || !member.getString("password").equals(fields[1])) {
			return fail(4, "账户或者密码不正确");
		}
		s.userId = member.getInt("userId");
		return ok("登录成功", new JSONObject().put("userId", s.userId).put("token", s.id)
				.put("userType", member.getInt("userType")));
	}

	/** The wholesale manager login: plain user name and password of a member that has a wholesale account. */
	private JSONObject loginSecond(JSONObject p, Session s) throws JSONException {
		JSONObject member = member(p.optString("userName"));
		if (member == null || !member.getString("password").equals(p.optString("password"))) {
			return fail(4, "账户或者密码不正确");
		}
		if (member.optInt("wsUserId") <= 0) {
			return fail(2, "该账户没有批发管理权限");
		}
		s.userId = member.getInt("userId");
		s.wsUserId = member.getInt("wsUserId");
		return ok("登录成功", new JSONObject().put("userId", s.userId).put("wsUserId", s.wsUserId));
	}

	private JSONObject findPassword(JSONObject p) throws JSONException {
		String phone = p.optString("phoneNumber");
		JSONObject member = find("members", "phoneNum", phone);
		if (member == null) {
			return fail(2, "该手机号未注册");
		}
		if (!codeMatches(phone, p.optString("messageCode"))) {
			return fail(2, "验证码错误");
		}
		String password = decrypt(p.optString("newPassword"));
		if (password == null || password.isEmpty()) {
			return fail(2, "密码无效");
		}
		codes.remove(phone);
		member.put("password", password);
		return ok("密码修改成功", new JSONObject());
	}

	private JSONObject memberInfo(JSONObject member) throws JSONException {
		JSONObject body = new JSONObject();
		for (String field : MEMBER_FIELDS) {
			body.put(field, member.opt(field));
		}
		JSONArray addresses = member.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			JSONObject a = addresses.getJSONObject(i);
			if (a.optInt("isDefault") == 1 || i == addresses.length() - 1) {
				body.put("addressId", a.getInt("addressId")).put("address", a.optString("address"))
						.put("areaIds", a.optString("areaIds")).put("areaInfo", a.optString("areaInfo"))
						.put("streetInfo", a.optString("streetInfo"));
				break;
			}
		}
		return ok("", body);
	}

	private JSONObject member(String name) {
		JSONObject member = find("members", "phoneNum", name);
		return member != null ? member : find("members", "userName", name);
	}

	// ---- distribution goods, store pages, a partner's members, the wholesale home and a station's orders

	private JSONObject storePages(String key, JSONObject p, Session s, JSONObject member) throws JSONException {
		switch (key) {
		case "distributorController/getDistributorGoodsList":
			return distributorGoods(p.optString("keyWord"));
		case "mobileStoreController/getStoreUrl":
			JSONObject shop = find("stores", "storeId", p.optString("storeId"));
			return shop == null ? fail(2, "店铺不存在") : ok("", new JSONObject().put("servicePhone", seller(shop))
					.put("h5PageUrl", store.getString("storePage") + "?storeId=" + shop.get("storeId")));
		case "wholesalesController/getHomeList":
			return ok("", copy(store.getJSONObject("wholesaleHome")));
		default:
			break;
		}
		if (member == null) {
			return fail(1, "用户未登录");
		}
		if (key.equals("partnerController/getPartnerMemberList")) {
			return partnerMembers(member.getInt("userId"));
		}
		JSONObject station = find("stations", "wsUserId", s.wsUserId);
		if (station == null) {
			return fail(2, "该账户没有批发管理权限");
		}
		if (key.equals("memberController/getWsUserInfo")) {
			JSONObject shop = find("stores", "storeId", station.get("storeId"));
			return ok("", copy(station).put("storeId", String.valueOf(station.get("storeId"))).put("storeName", shop.getString("storeName")));
		}
		return stationOrders(station.getInt("storeId"), p.optInt("orderType"));
	}

	/** Every goods whose name holds the key word (a wholesale-only one once distributed), with the distributor's profit at the store's distribution rate. */
	private JSONObject distributorGoods(String keyWord) throws JSONException {
		BigDecimal rate = new BigDecimal(store.getString("distributionRate"));
		JSONArray list = new JSONArray();
		JSONArray goods = store.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (g.getString("goodsName").contains(keyWord) && (!g.optBoolean("wholesaleOnly") || distributed(g.getInt("goodsId")))) {
				BigDecimal price = new BigDecimal(g.getString("goodsPrice"));
				list.put(new JSONObject().put("goodsId", g.getInt("goodsId")).put("searchName", g.getString("goodsName"))
						.put("searchPrice", price.doubleValue()).put("searchPicUrl", g.getString("goodsImage"))
						.put("profit", price.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())
						.put("shopName", find("stores", "storeId", g.get("storeId")).getString("storeName"))
						.put("salesVolume", String.valueOf(g.optInt("goodsSaleNum"))).put("isFavorites", 0).put("isPinkage", 0));
			}
		}
		return ok("", new JSONObject().put("goodsList", list));
	}

	/** The members that registered with this member as their inviter, with their order totals. */
	private JSONObject partnerMembers(int userId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray members = store.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (m.optInt("inviteUserId") != userId) {
				continue;
			}
			int count = 0;
			BigDecimal amount = BigDecimal.ZERO;
			JSONArray orders = store.getJSONArray("orders");
			for (int j = 0; j < orders.length(); j++) {
				JSONObject order = orders.getJSONObject(j);
				if (order.getInt("userId") == m.getInt("userId")) {
					count++;
					amount = amount.add(orderAmount(order));
				}
			}
			list.put(new JSONObject().put("memberId", m.getInt("userId")).put("userName", m.getString("userName"))
					.put("nickName", m.optString("nickName")).put("phoneNumber", m.optString("phoneNum"))
					.put("orderTotal", String.valueOf(count)).put("orderAmount", amount.setScale(2).toPlainString())
					.put("returnTotal", "0").put("returnAmount", "0.00"));
		}
		return ok("", new JSONObject().put("memberList", list));
	}

	/** Wholesale orders sold by the station's store; orderType 0 all, 2 to send, 3 to receive, 4 done, 5 cancelled. */
	private JSONObject stationOrders(int storeId, int orderType) throws JSONException {
		int[] states = {-1, -1, 20, 30, 40, 0};
		JSONArray list = new JSONArray();
		JSONArray orders = store.getJSONArray("orders");
		JSONObject shop = find("stores", "storeId", storeId);
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			int state = order.getInt("orderState");
			if (!order.optBoolean("wholesale") || order.getInt("storeId") != storeId
					|| (orderType > 0 && orderType < states.length && states[orderType] != state)) {
				continue;
			}
			JSONArray goodsList = new JSONArray();
			int number = 0;
			JSONArray lines = order.getJSONArray("goods");
			for (int j = 0; j < lines.length(); j++) {
				JSONObject g = find("goods", "goodsId", lines.getJSONObject(j).getInt("goodsId"));
				int num = lines.getJSONObject(j).getInt("goodsNum");
				number += num;
				goodsList.put(new JSONObject().put("goodsId", g.getInt("goodsId")).put("goodsName", g.getString("goodsName"))
						.put("goodsPrice", linePrice(lines.getJSONObject(j))).put("goodsPicUrl", g.getString("goodsImage"))
						.put("goodsNumber", String.valueOf(num)).put("standard", ""));
			}
			list.put(new JSONObject().put("orderId", String.valueOf(order.getInt("orderId"))).put("orderSn", order.getString("orderSn"))
					.put("orderState", state).put("totalPrice", orderAmount(order).setScale(2).toPlainString()).put("shippingFee", "0.00")
					.put("totalNumber", number).put("ifSendOut", state == 20 ? 1 : 0).put("ifDeliver", state >= 30 ? 1 : 0)
					.put("storeId", String.valueOf(storeId)).put("storeName", shop.getString("storeName")).put("storePicUrl", "")
					.put("goodsList", goodsList));
		}
		return ok("", new JSONObject().put("orderList", list));
	}

	private BigDecimal orderAmount(JSONObject order) throws JSONException {
		BigDecimal amount = BigDecimal.ZERO;
		JSONArray lines = order.getJSONArray("goods");
		for (int j = 0; j < lines.length(); j++) {
			amount = amount.add(new BigDecimal(linePrice(lines.getJSONObject(j))).multiply(BigDecimal.valueOf(lines.getJSONObject(j).getInt("goodsNum"))));
		}
		return amount;
	}

	// ---- home and categories

	private JSONObject home(JSONObject p) throws JSONException {
		JSONObject home = store.getJSONObject("home");
		JSONArray carousel = new JSONArray();
		JSONArray ordinary = new JSONArray();
		JSONArray banners = store.getJSONArray("banners");
		for (int i = 0; i < banners.length(); i++) {
			JSONObject banner = copy(banners.getJSONObject(i));
			String position = (String) banner.remove("position");
			if (position.equals(p.optString("homeBanner", "101001"))) {
				carousel.put(banner);
			} else if (position.equals(p.optString("apBanner", "100103"))) {
				ordinary.put(banner);
			}
		}
		JSONArray goodsList = new JSONArray();
		JSONArray ids = home.getJSONArray("goodsIds");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject goods = find("goods", "goodsId", ids.get(i));
			if (goods != null) {
				goodsList.put(new JSONObject().put("goodsId", goods.get("goodsId").toString())
						.put("goodsName", goods.getString("goodsName")).put("goodsPrice", goods.getString("goodsPrice"))
						.put("goodsImage", goods.getString("goodsImage")));
			}
		}
		return ok("", new JSONObject().put("carouselList", carousel).put("ordinaryList", ordinary)
				.put("functionList", copy(home.getJSONArray("functions"))).put("goodsList", goodsList)
				.put("streetUrl", home.getString("streetUrl")));
	}

	private JSONObject classOneList() throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray classes = store.getJSONArray("classes");
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.getJSONObject(i);
			list.put(new JSONObject().put("classOneId", c.getInt("classOneId")).put("classOneName", c.getString("classOneName"))
					.put("picUrl", c.optString("picUrl")).put("madvId", c.optString("madvId")));
		}
		return ok("", new JSONObject().put("classOneList", list));
	}

	private JSONObject classTwoList(JSONObject p) throws JSONException {
		JSONObject c = find("classes", "classOneId", p.optInt("classOneId"));
		if (c == null) {
			return fail(2, "分类不存在");
		}
		return ok("", new JSONObject().put("madvId", c.optString("madvId")).put("madvType", c.optInt("madvType"))
				.put("madvShowId", c.optInt("madvShowId")).put("picUrl", c.optString("picUrl"))
				.put("classTwoList", copy(c.getJSONArray("classTwoList"))));
	}

	// ---- areas

	/** The areas (province, city, district, town, village) whose parent is the request's parentId; 0 lists the provinces. */
	private JSONObject areaList(JSONObject p) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray areas = store.getJSONArray("areas");
		for (int i = 0; i < areas.length(); i++) {
			JSONObject area = areas.getJSONObject(i);
			if (String.valueOf(area.getInt("parentId")).equals(p.optString("parentId", "0"))) {
				list.put(new JSONObject().put("areaId", area.getInt("areaId")).put("areaName", area.getString("areaName")));
			}
		}
		return ok("", new JSONObject().put("areaList", list));
	}

	// ---- goods detail

	/**
	 * One goods as the detail screen reads it. Goods that share a goodsCommonId are the specs of one
	 * product: goodsSpecKey numbers their spec names (1, 2, ..), goodsSpecValue numbers each name's
	 * values (key * 100 + n), goodsSpec holds this goods' own values and specList maps each goods'
	 * sorted value ids ("101|203") to its goodsId.
	 */
	private JSONObject goodsDetail(JSONObject p, Session s) throws JSONException {
		JSONObject goods = find("goods", "goodsId", p.optString("goodsId"));
		if (goods == null) {
			return fail(2, "商品不存在");
		}
		int goodsId = goods.getInt("goodsId");
		JSONObject shop = find("stores", "storeId", goods.getInt("storeId"));
		String price = goods.getString("goodsPrice");
		List<JSONObject> family = new ArrayList<>();
		JSONArray likes = new JSONArray();
		int storeGoods = 0;
		JSONArray all = store.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			boolean sibling = g.optInt("goodsCommonId", g.getInt("goodsId")) == goods.optInt("goodsCommonId", goodsId);
			if (sibling) {
				family.add(g);
			}
			if (g.getInt("storeId") == goods.getInt("storeId")) {
				storeGoods++;
				if (!sibling) {
					likes.put(new JSONObject().put("goodsId", g.getInt("goodsId")).put("goodsName", g.getString("goodsName"))
							.put("goodsPrice", g.getString("goodsPrice")).put("goodsPicUrl", g.getString("goodsImage")));
				}
			}
		}
		JSONObject specKey = new JSONObject(), specValue = new JSONObject(), ownSpec = new JSONObject(), specList = new JSONObject();
		List<String> names = new ArrayList<>();
		List<Map<String, Integer>> valueIds = new ArrayList<>();
		for (JSONObject g : family) {
			List<Integer> ids = new ArrayList<>();
			JSONArray specs = g.optJSONArray("specs");
			for (int i = 0; specs != null && i < specs.length(); i++) {
				String name = specs.getJSONObject(i).getString("specName");
				String value = specs.getJSONObject(i).getJSONArray("specValues").getString(0);
				if (!names.contains(name)) {
					names.add(name);
					valueIds.add(new LinkedHashMap<String, Integer>());
					specKey.put(String.valueOf(names.size()), name);
					specValue.put(String.valueOf(names.size()), new JSONObject());
				}
				int key = names.indexOf(name) + 1;
				Map<String, Integer> values = valueIds.get(key - 1);
				if (!values.containsKey(value)) {
					values.put(value, key * 100 + values.size() + 1);
				}
				int id = values.get(value);
				specValue.getJSONObject(String.valueOf(key)).put(String.valueOf(id), value);
				ids.add(id);
				if (g == goods) {
					ownSpec.put(String.valueOf(id), value);
				}
			}
			Collections.sort(ids);
			StringBuilder combination = new StringBuilder();
			for (int id : ids) {
				combination.append(combination.length() == 0 ? "" : "|").append(id);
			}
			specList.put(combination.toString(), g.get("goodsId").toString());
		}
		JSONObject member = find("members", "userId", s.userId);
		browsed(member, goodsId);
		JSONArray favorites = member == null ? null : member.optJSONArray("favorites");
		boolean favorite = false;
		for (int i = 0; favorites != null && i < favorites.length(); i++) {
			favorite |= favorites.optInt(i) == goodsId;
		}
		JSONObject statistics = new JSONObject().put("storeName", shop.getString("storeName"))
				.put("storeLabel", "http://img.example/store/" + shop.get("storeId") + ".png")
				.put("totalCount", String.valueOf(storeGoods)).put("storeNewCount", String.valueOf(storeGoods))
				.put("favouriteCount", shop.optString("favouriteCount", "0")).put("descCredit", shop.optString("descCredit", "5.0"))
				.put("serviceCredit", shop.optString("serviceCredit", "5.0")).put("deliveryCredit", shop.optString("deliveryCredit", "5.0"));
		JSONObject body = new JSONObject().put("goodsId", String.valueOf(goodsId)).put("goodsName", goods.getString("goodsName"))
				.put("goodsJingle", "").put("notice", "").put("goodsImage", goods.getString("goodsImage"))
				.put("goodsPicUrlList", new JSONArray().put(goods.getString("goodsImage"))).put("price", price).put("oriPrice", price)
				.put("goodsPromotionPrice", price).put("minBuyNum", "1").put("upperLimit", "")
				.put("pifaPriceList", new JSONArray().put(new JSONObject().put("amount", "1").put("price", price)))
				.put("goodsType", 1).put("activityState", 0).put("bookDownPayment", "0.00").put("bookFinalPayment", "0.00")
				.put("bookBuyers", "0").put("presellDeliverdate", "")
				.put("nowTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("goodsStorage", goods.get("goodsStorage").toString()).put("goodsSaleNum", goods.get("goodsSaleNum").toString())
				.put("commentMessage", commentMessage(goodsId)).put("commentList", comments(goodsId, 0, 0, 1)).put("salesPromotionList", new JSONArray())
				.put("storeId", shop.get("storeId").toString()).put("isOwnShop", shop.optInt("isOwnStore"))
				.put("servicePhone", seller(shop)).put("isFavorites", favorite ? "1" : "0")
				.put("expressFee", "0.00").put("storeStatistics", statistics).put("yourLikes", likes)
				.put("goodsSpecKey", specKey).put("goodsSpecValue", specValue).put("goodsSpec", ownSpec).put("specList", specList);
		goodsOffers(body, goodsId);
		return ok("", body);
	}

	/** The goods' picture-and-text page, and its spec values as its attributes. */
	private JSONObject goodsBody(JSONObject p) throws JSONException {
		JSONObject goods = find("goods", "goodsId", p.optString("goodsId"));
		if (goods == null) {
			return fail(2, "商品不存在");
		}
		JSONObject attrs = new JSONObject();
		JSONArray specs = goods.optJSONArray("specs");
		for (int i = 0; specs != null && i < specs.length(); i++) {
			attrs.put(String.valueOf(i + 1), new JSONObject().put("name", specs.getJSONObject(i).getString("specName"))
					.put("value", specs.getJSONObject(i).getJSONArray("specValues").getString(0)));
		}
		return ok("", new JSONObject().put("imageTextUrl", "http://app.shop.example/h5/goods/" + goods.get("goodsId") + ".html")
				.put("specList", new JSONObject().put("goodsAttr", attrs).put("goodsCustom", new JSONObject())));
	}

	// ---- cart and orders

	/** goodsNum is added to the line (a negative number takes away); a line that reaches 0 is removed. */
	private JSONObject addToCart(JSONObject p, int userId) throws JSONException {
		JSONArray wanted = p.optJSONArray("goodsList");
		if (wanted == null) {
			wanted = new JSONArray().put(new JSONObject().put("goodsId", p.opt("goodsId")).put("goodsNum", p.opt("goodsNum")));
		}
		JSONArray carts = store.getJSONArray("carts");
		JSONObject line = null;
		for (int i = 0; i < wanted.length(); i++) {
			JSONObject w = wanted.getJSONObject(i);
			JSONObject goods = find("goods", "goodsId", w.optInt("goodsId"));
			if (goods == null) {
				return fail(2, "商品不存在");
			}
			line = cartLine(userId, goods.getInt("goodsId"));
			int num = (line == null ? 0 : line.getInt("goodsNum")) + w.optInt("goodsNum", 1);
			if (num > goods.getInt("goodsStorage")) {
				return fail(2, "库存不足");
			}
			if (line == null && num > 0) {
				line = new JSONObject().put("cartId", nextId++).put("userId", userId).put("goodsId", goods.getInt("goodsId"))
						.put("isSelect", "1");
				carts.put(line);
			}
			if (line != null) {
				line.put("goodsNum", num);
				if (num <= 0) {
					carts.remove(index(carts, line));
				}
			}
		}
		return ok("加入购物车成功", new JSONObject().put("cartId", line == null ? "" : line.get("cartId").toString())
				.put("goodsNum", line == null ? "0" : line.get("goodsNum").toString()));
	}

	private JSONObject cart(int userId) throws JSONException {
		JSONArray cartList = new JSONArray();
		Map<Integer, JSONArray> byStore = new HashMap<>();
		BigDecimal amount = BigDecimal.ZERO;
		int count = 0;
		JSONArray carts = store.getJSONArray("carts");
		for (int i = 0; i < carts.length(); i++) {
			JSONObject line = carts.getJSONObject(i);
			if (line.getInt("userId") != userId) {
				continue;
			}
			JSONObject goods = find("goods", "goodsId", line.getInt("goodsId"));
			int storeId = goods.getInt("storeId");
			if (!byStore.containsKey(storeId)) {
				JSONObject shop = find("stores", "storeId", storeId);
				byStore.put(storeId, new JSONArray());
				cartList.put(new JSONObject().put("storeId", String.valueOf(storeId)).put("storeName", shop.getString("storeName"))
						.put("storeLabel", shop.optString("storeLabel")).put("isOwnStore", shop.optString("isOwnStore"))
						.put("storeCommission", "").put("goodsList", byStore.get(storeId))
						.put("couGoodsList", new JSONArray()).put("bundlingGoodsList", new JSONArray()));
			}
			byStore.get(storeId).put(new JSONObject().put("cartId", line.get("cartId").toString())
					.put("goodsId", goods.get("goodsId").toString()).put("goodsName", goods.getString("goodsName"))
					.put("goodsPrice", goods.getString("goodsPrice")).put("goodsImage", goods.getString("goodsImage"))
					.put("goodsNum", line.get("goodsNum").toString()).put("isSelect", line.getString("isSelect"))
					.put("isOwnGoods", find("stores", "storeId", storeId).optString("isOwnStore")).put("tradePromotion", ""));
			if ("1".equals(line.getString("isSelect"))) {
				amount = amount.add(new BigDecimal(goods.getString("goodsPrice")).multiply(BigDecimal.valueOf(line.getInt("goodsNum"))));
				count += line.getInt("goodsNum");
			}
		}
		return ok("", new JSONObject().put("cartList", cartList).put("amountTotal", amount.setScale(2).toPlainString())
				.put("countTotal", String.valueOf(count)));
	}

	private JSONObject cartLine(int userId, int goodsId) throws JSONException {
		JSONArray carts = store.getJSONArray("carts");
		for (int i = 0; i < carts.length(); i++) {
			JSONObject line = carts.getJSONObject(i);
			if (line.getInt("userId") == userId && line.getInt("goodsId") == goodsId && !line.has("couId") && !line.has("blId")) {
				return line;
			}
		}
		return null;
	}

	// ---- checkout: default address, ticked cart lines, settlement and submitted orders

	private JSONObject defaultAddress(JSONObject member) throws JSONException {
		if (member == null) {
			return fail(1, "用户未登录");
		}
		JSONArray addresses = member.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			JSONObject a = addresses.getJSONObject(i);
			if (a.optInt("isDefault") == 1) {
				return ok("", new JSONObject().put("addressId", a.getInt("addressId")).put("shippingName", a.optString("trueName"))
						.put("phoneNumber", a.optString("mobPhone"))
						.put("address", a.optString("areaInfo") + " " + a.optString("streetInfo") + " " + a.optString("address")));
			}
		}
		return fail(14, "请先设置默认收货地址");
	}

	/** cartIds and cartStates are comma-joined lists of equal length: 1 ticks a line for settlement, 0 unticks it. */
	private JSONObject setCartState(JSONObject p, int userId) throws JSONException {
		String[] ids = p.optString("cartIds").split(",");
		String[] states = p.optString("cartStates").split(",");
		if (ids.length != states.length) {
			return fail(2, "参数错误");
		}
		List<JSONObject> lines = new ArrayList<>();
		for (String id : ids) {
			JSONObject line = find("carts", "cartId", id.trim());
			if (line == null || line.getInt("userId") != userId) {
				return fail(2, "购物车中没有该商品");
			}
			lines.add(line);
		}
		for (int i = 0; i < ids.length; i++) {
			lines.get(i).put("isSelect", "1".equals(states[i].trim()) ? "1" : "0");
		}
		return ok("", new JSONObject());
	}

	/**
	 * The goods to settle as {goodsId, number}: the wholesale screen's orderList (stores with
	 * goodsList of goodsCount), else the member's ticked cart lines (ifCart 1), else the one goods
	 * bought at once (goodsId, goodsNum).
	 */
	private List<int[]> settleLines(JSONObject p, int userId) throws JSONException {
		List<int[]> lines = new ArrayList<>();
		JSONArray orders = p.optJSONArray("orderList");
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONArray goods = orders.getJSONObject(i).optJSONArray("goodsList");
			for (int j = 0; goods != null && j < goods.length(); j++) {
				JSONObject g = goods.getJSONObject(j);
				lines.add(new int[] {g.optInt("goodsId"), g.optInt("goodsCount", g.optInt("goodsNum"))});
			}
		}
		if (orders == null && p.optInt("ifCart") == 1) {
			JSONArray carts = store.getJSONArray("carts");
			for (int i = 0; i < carts.length(); i++) {
				JSONObject line = carts.getJSONObject(i);
				if (line.getInt("userId") == userId && "1".equals(line.optString("isSelect"))) {
					lines.add(new int[] {line.getInt("goodsId"), line.getInt("goodsNum"), line.getInt("cartId")});
				}
			}
		} else if (orders == null) {
			lines.add(new int[] {p.optInt("goodsId"), p.optInt("goodsNum")});
		}
		return lines;
	}

	/** The shipping way of the store with this type ("" or unknown to the request: the store's first). */
	private static JSONObject shipping(JSONObject shop, String type) throws JSONException {
		JSONArray ways = shop.getJSONArray("shippings");
		for (int i = 0; i < ways.length(); i++) {
			if (type.isEmpty() || String.valueOf(ways.getJSONObject(i).getInt("shippingType")).equals(type)) {
				return ways.getJSONObject(i);
			}
		}
		return null;
	}

	/** What the goods cost by store: each store's goods, its first shipping way and freight, and the totals with freight. */
	private JSONObject settlement(JSONObject p, JSONObject member, boolean wholesale) throws JSONException {
		if (member == null) {
			return fail(1, "用户未登录");
		}
		Map<Integer, JSONArray> byStore = new LinkedHashMap<>();
		for (int[] line : settleLines(p, member.getInt("userId"))) {
			JSONObject goods = find("goods", "goodsId", line[0]);
			JSONObject cart = line.length > 2 ? find("carts", "cartId", line[2]) : null;
			JSONObject pkg = cart == null ? null : packageOf(cart);
			BigDecimal price = goods == null ? null : cart != null ? cartPrice(cart) : unitPrice(goods, line[1], wholesale);
			if (price == null || line[1] < 1) {
				return fail(2, "商品不存在");
			}
			if (line[1] > goods.getInt("goodsStorage")) {
				return fail(2, goods.getString("goodsName") + "库存不足");
			}
			BigDecimal sum = price.multiply(BigDecimal.valueOf(line[1]));
			byStore.computeIfAbsent(goods.getInt("storeId"), k -> new JSONArray()).put(new JSONObject()
					.put("goodsId", goods.getInt("goodsId"))
					.put("goodsName", pkg == null ? goods.getString("goodsName") : pkg.getString("discountName") + "（" + packageGoods(pkg) + "）")
					.put("goodsImage", goods.getString("goodsImage")).put("goodsPrice", price.toPlainString())
					.put("goodsNum", line[1]).put("goodsTotal", sum.toPlainString()));
		}
		if (byStore.isEmpty()) {
			return fail(2, "请选择要结算的商品");
		}
		JSONArray orderList = new JSONArray();
		BigDecimal total = BigDecimal.ZERO, freightTotal = BigDecimal.ZERO;
		int count = 0;
		for (Map.Entry<Integer, JSONArray> entry : byStore.entrySet()) {
			JSONObject shop = find("stores", "storeId", entry.getKey());
			JSONObject way = shipping(shop, "");
			BigDecimal freight = new BigDecimal(way.getString("shippingFee"));
			BigDecimal storeTotal = freight;
			int storeCount = 0;
			for (int i = 0; i < entry.getValue().length(); i++) {
				storeTotal = storeTotal.add(new BigDecimal(entry.getValue().getJSONObject(i).getString("goodsTotal")));
				storeCount += entry.getValue().getJSONObject(i).getInt("goodsNum");
			}
			orderList.put(new JSONObject().put("storeId", entry.getKey()).put("storeName", shop.getString("storeName"))
					.put("storeLabel", shop.optString("storeLabel")).put("storeGoodsNum", storeCount)
					.put("storeGoodsPrice", storeTotal.setScale(2).toPlainString()).put("freight", freight.toPlainString())
					.put("selectShippingType", String.valueOf(way.getInt("shippingType"))).put("selectShippingName", way.getString("shippingName"))
					.put("shippingArray", copy(shop.getJSONArray("shippings"))).put("storePromotionList", new JSONArray())
					.put("goodsList", entry.getValue()));
			total = total.add(storeTotal);
			freightTotal = freightTotal.add(freight);
			count += storeCount;
		}
		return ok("", new JSONObject().put("goodsNumTotal", count).put("priceTotal", total.setScale(2).toPlainString())
				.put("freightTotal", freightTotal.setScale(2).toPlainString()).put("storeDiscount", "0.00").put("rebateAmount", "0.00")
				.put("orderType", 1).put("couponList", usableCoupons(member, orderList)).put("payTypeList", new JSONArray()).put("orderList", orderList));
	}

	/**
	 * One unpaid order per store of the request's orderList, all under one new paySn that the pay
	 * commands find them by; ordered goods leave the member's cart when they came from it (ifCart 1).
	 */
	private JSONObject submitOrder(JSONObject p, JSONObject member, boolean wholesale) throws JSONException {
		JSONObject address = null;
		JSONArray addresses = member.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			if (addresses.getJSONObject(i).getInt("addressId") == p.optInt("addressId")) {
				address = addresses.getJSONObject(i);
			}
		}
		if (address == null) {
			return fail(2, "请填写收货地址");
		}
		JSONArray wanted = p.optJSONArray("orderList");
		String paySn = (wholesale ? "WS" : "PS") + new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId++;
		JSONArray orders = new JSONArray();
		List<Integer> ordered = new ArrayList<>();
		List<int[]> cartLines = settleLines(new JSONObject().put("ifCart", wholesale ? 0 : p.optInt("ifCart")), member.getInt("userId"));
		for (int i = 0; wanted != null && i < wanted.length(); i++) {
			JSONObject w = wanted.getJSONObject(i);
			JSONObject shop = find("stores", "storeId", w.optInt("storeId"));
			JSONObject way = shop == null ? null : shipping(shop, w.optString("shippingType"));
			if (way == null) {
				return fail(2, "没有可用的配送方式");
			}
			JSONArray lines = new JSONArray();
			JSONArray goodsList = w.optJSONArray("goodsList");
			for (int j = 0; goodsList != null && j < goodsList.length(); j++) {
				JSONObject goods = find("goods", "goodsId", goodsList.getJSONObject(j).optInt("goodsId"));
				int num = goodsList.getJSONObject(j).optInt("goodsNum");
				JSONObject cart = goods == null ? null : cartLine(cartLines, goods.getInt("goodsId"), num);
				BigDecimal price = goods == null ? null : cart != null ? cartPrice(cart) : unitPrice(goods, num, wholesale);
				if (price == null || goods.getInt("storeId") != shop.getInt("storeId") || num < 1) {
					return fail(2, "商品不存在");
				}
				if (num > goods.getInt("goodsStorage")) {
					return fail(2, goods.getString("goodsName") + "库存不足");
				}
				lines.put(new JSONObject().put("goodsId", goods.getInt("goodsId")).put("goodsNum", num).put("goodsPrice", price.toPlainString())
						.put("blId", cart == null ? null : cart.opt("blId")));
				ordered.add(goods.getInt("goodsId"));
			}
			int orderId = nextId++;
			orders.put(new JSONObject().put("orderId", orderId).put("orderSn", (wholesale ? "W" : "P") + orderId).put("paySn", paySn)
					.put("userId", member.getInt("userId")).put("storeId", shop.getInt("storeId")).put("orderState", 10)
					.put("wholesale", wholesale).put("createTime", now()).put("shippingFee", way.getString("shippingFee"))
					.put("addressId", address.getInt("addressId")).put("orderMessage", w.optString("orderMessage")).put("goods", lines));
		}
		if (ordered.isEmpty()) {
			return fail(2, "请选择要购买的商品");
		}
		JSONObject refused = useCoupon(member, p.optString("couponId"), orders);
		if (refused != null) {
			return refused;
		}
		// newest first, as the seed lists them
		JSONArray old = store.getJSONArray("orders");
		for (int i = 0; i < old.length(); i++) {
			orders.put(old.get(i));
		}
		store.put("orders", orders);
		JSONArray carts = store.getJSONArray(wholesale ? "pifaCarts" : "carts");
		for (int i = carts.length() - 1; i >= 0 && p.optInt("ifCart") == 1; i--) {
			JSONObject line = carts.getJSONObject(i);
			if (line.getInt("userId") == member.getInt("userId") && ordered.contains(line.getInt("goodsId"))) {
				carts.remove(i);
			}
		}
		return ok("提交订单成功", new JSONObject().put("paySn", paySn));
	}

	/** Order states: 10 waiting for payment, 20 paid (waiting to be sent), 30 sent (waiting to be received). */
	private JSONObject orderNumber(int userId) throws JSONException {
		int[] counts = new int[4];
		JSONArray orders = store.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			int state = order.getInt("orderState");
			if (order.getInt("userId") == userId && !order.optBoolean("wholesale") && state >= 10 && state <= 30 && state % 10 == 0) {
				counts[state / 10]++;
			}
		}
		return ok("", new JSONObject().put("waitPayNumber", String.valueOf(counts[1]))
				.put("waitSendNumber", String.valueOf(counts[2])).put("waitReceiveNumber", String.valueOf(counts[3])));
	}

	// ---- orders, payment and after-sale

	/** The member's orders of one market (retail or wholesale), newest first as the seed lists them. */
	private List<JSONObject> orders(JSONObject member, boolean wholesale) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray orders = store.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (order.getInt("userId") == member.getInt("userId") && order.optBoolean("wholesale") == wholesale
					&& !order.optBoolean("deleted")) {
				list.add(order);
			}
		}
		return list;
	}

	private BigDecimal orderTotal(JSONObject order) throws JSONException {
		BigDecimal total = BigDecimal.ZERO;
		JSONArray lines = order.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			total = total.add(new BigDecimal(linePrice(line)).multiply(BigDecimal.valueOf(line.getInt("goodsNum"))));
		}
		return total.add(new BigDecimal(order.optString("shippingFee", "0"))).subtract(new BigDecimal(order.optString("couponAmount", "0"))).setScale(2);
	}

	/** An order as the order list and the order details read it; the flags say what the buyer may do now. */
	private JSONObject orderJson(JSONObject order, JSONObject member) throws JSONException {
		int state = order.getInt("orderState");
		int orderId = order.getInt("orderId");
		JSONObject shop = find("stores", "storeId", order.getInt("storeId"));
		JSONArray goodsList = new JSONArray();
		JSONArray lines = order.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject goods = find("goods", "goodsId", line.getInt("goodsId"));
			JSONObject pkg = packageOf(line);
			JSONObject complaint = afterSale("complaints", orderId, goods.getInt("goodsId"));
			goodsList.put(new JSONObject().put("goodsId", goods.getInt("goodsId"))
					.put("goodsName", pkg == null ? goods.getString("goodsName") : pkg.getString("discountName"))
					.put("goodsPicUrl", goods.getString("goodsImage")).put("goodsPrice", linePrice(line))
					.put("goodsNumber", line.getInt("goodsNum")).put("goodsType", "1")
					.put("standard", pkg == null ? goods.getJSONArray("specs").getJSONObject(0).getJSONArray("specValues").getString(0) : packageGoods(pkg))
					.put("complainId", complaint == null ? 0 : complaint.getInt("complainId"))
					.put("ifComplain", state >= 20 && complaint == null ? 1 : 2)
					.put("ifGoodsRefundCancel", state >= 30 && afterSale("refunds", orderId, goods.getInt("goodsId")) == null ? 1 : 0));
		}
		JSONObject refund = afterSale("refunds", orderId, 0);
		JSONObject o = new JSONObject().put("orderId", orderId).put("orderSn", order.getString("orderSn"))
				.put("paySn", order.getString("paySn")).put("orderState", state).put("totalPrice", orderTotal(order).toPlainString())
				.put("shippingFee", order.optString("shippingFee", "0.00")).put("couponAmount", order.optString("couponAmount", "0.00")).put("extractAmount", "0.00")
				.put("rpAmount", order.optString("rpAmount", "0.00")).put("useBalance", 0)
				.put("createTime", order.optString("createTime")).put("payTime", order.optString("payTime"))
				.put("storeId", shop.getInt("storeId")).put("storeName", shop.getString("storeName")).put("storeUserId", seller(shop))
				.put("storePicUrl", shop.optString("storePicUrl")).put("storePhone", shop.optString("storePhone"))
				.put("ifPayment", state == 10 ? 1 : 0).put("ifBuyerCancel", state == 10 ? 1 : 0)
				.put("ifDeliver", state >= 30 ? 1 : 0).put("ifReceive", state == 30 ? 1 : 0)
				.put("ifEvaluation", state == 40 && !order.optBoolean("evaluated") ? 1 : 0)
				.put("ifRefundCancel", state == 20 && refund == null ? 1 : 0).put("refundId", refund == null ? 0 : refund.getInt("refundId"))
				.put("orderDescribe", new JSONArray()).put("goodsList", goodsList);
		JSONArray addresses = member.optJSONArray("addresses");
		if (addresses != null && addresses.length() > 0) {
			JSONObject a = addresses.getJSONObject(0);
			o.put("addressId", a.getInt("addressId")).put("addressName", a.optString("trueName"))
					.put("addressPhone", a.optString("mobPhone"))
					.put("addressInfo", a.optString("areaInfo") + " " + a.optString("streetInfo") + " " + a.optString("address"));
		}
		return o;
	}

	/** orderType: 0 all, 1 waiting for payment, 2 paid, 3 sent, 4 with an after-sale request, 5 waiting for appraisal. */
	private JSONObject orderList(JSONObject p, JSONObject member, boolean wholesale) throws JSONException {
		int type = p.optInt("orderType");
		int number = p.optInt("number");
		int count = p.optInt("count") > 0 ? p.optInt("count") : Integer.MAX_VALUE;
		JSONArray list = new JSONArray();
		int matched = 0;
		for (JSONObject order : orders(member, wholesale)) {
			int state = order.getInt("orderState");
			boolean wanted = type == 0 || (type >= 1 && type <= 3 && state == type * 10)
					|| (type == 4 && afterSale("refunds", order.getInt("orderId"), -1) != null)
					|| (type == 5 && state == 40 && !order.optBoolean("evaluated"));
			if (wanted && matched++ >= number && list.length() < count) {
				list.put(orderJson(order, member));
			}
		}
		return ok("", new JSONObject().put("orderList", list));
	}

	private JSONObject orderDetail(JSONObject p, JSONObject member) throws JSONException {
		JSONObject order = find("orders", "orderId", p.optInt("orderId"));
		if (order == null || order.getInt("userId") != member.getInt("userId")) {
			return fail(2, "订单不存在");
		}
		return ok("", orderJson(order, member));
	}

	/** The member's orders that one payment number covers (one submission may make several orders). */
	private List<JSONObject> payOrders(JSONObject member, String paySn, boolean wholesale) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		// the payer of a waiting pay-for-another request pays the buyer's orders
		JSONObject sub = wholesale ? null : subPay(member, "paySn", paySn);
		JSONObject buyer = sub == null ? member : find("members", "userId", sub.getInt("applicantId"));
		for (JSONObject order : orders(buyer, wholesale)) {
			if (order.getString("paySn").equals(paySn)) {
				list.add(order);
			}
		}
		return list;
	}

	private JSONObject payableAmount(JSONObject p, JSONObject member, boolean wholesale) throws JSONException {
		List<JSONObject> orders = payOrders(member, p.optString("paySn"), wholesale);
		if (orders.isEmpty()) {
			return fail(2, "订单不存在");
		}
		BigDecimal amount = BigDecimal.ZERO;
		for (JSONObject order : orders) {
			if (order.getInt("orderState") == 10) {
				amount = amount.add(orderTotal(order));
			}
		}
		return ok("", new JSONObject().put("payableAmount", amount.setScale(2).toPlainString())
				.put("userBalance", member.getString("userBalance")).put("useableRpAmount", member.getString("rpAmount"))
				.put("isPaid", amount.signum() == 0 ? 1 : 0).put("isRpPaid", 0));
	}

	/**
	 * payType 1 pays the unpaid orders of paySn, payType 2 tops the balance up by totalFee. Red packets
	 * (useEnvelope) and the balance (useBalance) go first and need the pay password; what they leave
	 * goes to WeChat (useWeipay) as a prepay order that only the payment service can mark paid, and
	 * nothing is taken from the member until it is.
	 */
	private JSONObject pay(JSONObject p, JSONObject member, boolean wholesale, boolean encrypted) throws JSONException {
		boolean recharge = p.optInt("payType", 1) == 2;
		String paySn = null;
		List<JSONObject> orders = new ArrayList<>();
		BigDecimal amount;
		if (recharge) {
			try {
				amount = new BigDecimal(p.optString("totalFee"));
			} catch (NumberFormatException e) {
				return fail(2, "充值金额有误");
			}
		} else {
			amount = BigDecimal.ZERO;
			JSONObject sub = subPay(member, "subPayId", p.optString("subPayid"));
			paySn = sub == null ? p.optString("paySn") : sub.getString("paySn");
			for (JSONObject order : payOrders(member, paySn, wholesale)) {
				if (order.getInt("orderState") == 10) {
					orders.add(order);
					amount = amount.add(orderTotal(order));
				}
			}
			if (orders.isEmpty()) {
				return fail(2, "订单不存在或已支付");
			}
		}
		boolean useEnvelope = !recharge && p.optInt("useEnvelope") == 1;
		boolean useBalance = !recharge && p.optInt("useBalance") == 1;
		BigDecimal rp = useEnvelope ? amount.min(new BigDecimal(member.getString("rpAmount"))) : BigDecimal.ZERO;
		BigDecimal balance = useBalance ? amount.subtract(rp).min(new BigDecimal(member.getString("userBalance"))) : BigDecimal.ZERO;
		BigDecimal rest = amount.subtract(rp).subtract(balance);
		if (useBalance || useEnvelope) {
			String password = encrypted ? decrypt(p.optString("payPassword")) : p.optString("payPassword");
			if (!member.has("payPassword")) {
				return fail(2, "请先设置支付密码");
			}
			if (!member.getString("payPassword").equals(password)) {
				return fail(2, "支付密码错误");
			}
		}
		if (rest.signum() > 0 && p.optInt("useWeipay") != 1) {
			return fail(2, "余额不足");
		}
		String innerPayId = recharge ? "R" + nextId++ : paySn;
		if (rest.signum() == 0) {
			member.put("rpAmount", new BigDecimal(member.getString("rpAmount")).subtract(rp).setScale(2).toPlainString());
			member.put("userBalance", new BigDecimal(member.getString("userBalance")).subtract(balance).setScale(2).toPlainString());
			JSONObject sub = recharge ? null : subPay(member, "paySn", paySn);
			if (sub != null) {
				sub.put("state", 2);
			}
			for (JSONObject order : orders) {
				order.put("orderState", 20).put("payTime", now());
			}
			return ok("支付成功", new JSONObject().put("innerPayId", innerPayId).put("useWeipay", "0")
					.put("resultCode", "SUCCESS").put("balanceResult", "订单已通过余额支付完成"));
		}
		String prepayId = "wx" + nextId++;
		store.getJSONArray("payments").put(new JSONObject().put("prepayId", prepayId).put("innerPayId", innerPayId)
				.put("userId", member.getInt("userId")).put("amount", rest.toPlainString()).put("state", "NOTPAY").put("createTime", now()));
		return ok("", new JSONObject().put("innerPayId", innerPayId).put("prepayId", prepayId).put("useWeipay", "1")
				.put("sign", md5(prepayId + innerPayId + rest.toPlainString())));
	}

	/** resultCode SUCCESS once the payment is made, else the WeChat prepay order's state. */
	private JSONObject queryPayResult(JSONObject p, JSONObject member) throws JSONException {
		JSONObject payment = find("payments", "prepayId", p.optString("weixinPayId"));
		if (payment == null || payment.getInt("userId") != member.getInt("userId")) {
			return fail(2, "支付记录不存在");
		}
		return ok("", new JSONObject().put("resultCode", payment.getString("state")));
	}

	/** The complaint or refund of the order's goods (goodsId 0: of the whole order, -1: any). */
	private JSONObject afterSale(String list, int orderId, int goodsId) throws JSONException {
		JSONArray array = store.getJSONArray(list);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			if (item.getInt("orderId") == orderId && (goodsId < 0 || item.getInt("goodsId") == goodsId)) {
				return item;
			}
		}
		return null;
	}

	/** The member's order and its line of goodsId, or null. */
	private JSONObject[] orderLine(JSONObject member, int orderId, int goodsId) throws JSONException {
		JSONObject order = find("orders", "orderId", orderId);
		if (order == null || order.getInt("userId") != member.getInt("userId")) {
			return null;
		}
		JSONArray lines = order.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			if (lines.getJSONObject(i).getInt("goodsId") == goodsId) {
				return new JSONObject[] {order, lines.getJSONObject(i)};
			}
		}
		return null;
	}

	private JSONObject addComplaint(JSONObject p, JSONObject member) throws JSONException {
		JSONObject[] line = orderLine(member, p.optInt("orderId"), p.optInt("goodsId"));
		if (line == null || line[0].getInt("orderState") < 20) {
			return fail(2, "该商品不能投诉");
		}
		if (afterSale("complaints", line[0].getInt("orderId"), p.optInt("goodsId")) != null) {
			return fail(2, "该商品已投诉");
		}
		JSONObject subject = find("complainSubjects", "subjectId", p.optInt("complainThemeId"));
		if (subject == null || p.optString("complainContent").trim().isEmpty()) {
			return fail(2, "请选择投诉主题并填写投诉内容");
		}
		store.getJSONArray("complaints").put(new JSONObject().put("complainId", nextId++).put("userId", member.getInt("userId"))
				.put("orderId", line[0].getInt("orderId")).put("goodsId", p.optInt("goodsId"))
				.put("complainTheme", subject.getString("subjectContent")).put("complainContent", p.optString("complainContent"))
				.put("complainTime", now()));
		return ok("投诉成功", new JSONObject());
	}

	private JSONObject complainList(JSONObject member) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray complaints = store.getJSONArray("complaints");
		for (int i = complaints.length() - 1; i >= 0; i--) {
			JSONObject c = complaints.getJSONObject(i);
			if (c.getInt("userId") == member.getInt("userId")) {
				list.put(afterSaleGoods(c, orderLine(member, c.getInt("orderId"), c.getInt("goodsId"))[1])
						.put("complainId", String.valueOf(c.getInt("complainId"))));
			}
		}
		return ok("", new JSONObject().put("complainList", list));
	}

	/** A goods line of an order with its store, as the after-sale lists show it. */
	private JSONObject afterSaleGoods(JSONObject item, JSONObject line) throws JSONException {
		JSONObject goods = find("goods", "goodsId", line.getInt("goodsId"));
		JSONObject shop = find("stores", "storeId", goods.getInt("storeId"));
		return new JSONObject().put("goodsId", goods.getInt("goodsId")).put("goodsName", goods.getString("goodsName"))
				.put("goodsPicUrl", goods.getString("goodsImage")).put("goodsPrice", linePrice(line))
				.put("goodsNumber", item.optInt("returnNumber", line.getInt("goodsNum"))).put("storeId", shop.getInt("storeId"))
				.put("storeName", shop.getString("storeName")).put("storePicUrl", shop.optString("storePicUrl"));
	}

	/** serverType 1: the whole order's refund (of a paid order not yet sent); 2: one goods line's after-sale. */
	private JSONObject returnReason(JSONObject p, JSONObject member) throws JSONException {
		JSONObject order = find("orders", "orderId", p.optInt("orderId"));
		if (order == null || order.getInt("userId") != member.getInt("userId") || order.getInt("orderState") < 20) {
			return fail(2, "该订单不能退款");
		}
		BigDecimal amount = orderTotal(order);
		int number = 0;
		if (p.optInt("serverType") == 2) {
			JSONObject[] line = orderLine(member, order.getInt("orderId"), p.optInt("goodsId"));
			if (line == null) {
				return fail(2, "订单中没有该商品");
			}
			number = line[1].getInt("goodsNum");
			amount = new BigDecimal(linePrice(line[1])).multiply(BigDecimal.valueOf(number));
		}
		return ok("", new JSONObject().put("returnAmount", amount.setScale(2).toPlainString()).put("returnNumber", number)
				.put("reasonList", copy(store.getJSONArray("returnReasons"))));
	}

	private JSONObject refundApply(JSONObject p, JSONObject member, boolean wholeOrder) throws JSONException {
		JSONObject order = find("orders", "orderId", p.optInt("orderId"));
		int goodsId = wholeOrder ? 0 : p.optInt("goodsId");
		if (order == null || order.getInt("userId") != member.getInt("userId")
				|| order.getInt("orderState") < (wholeOrder ? 20 : 30) || (wholeOrder && order.getInt("orderState") > 20)) {
			return fail(2, "该订单不能申请售后");
		}
		if (afterSale("refunds", order.getInt("orderId"), goodsId) != null) {
			return fail(2, "已提交过申请，请勿重复提交");
		}
		JSONObject reason = find("returnReasons", "reasonId", p.optInt("reasonId"));
		if (reason == null) {
			return fail(2, "请选择退货原因");
		}
		JSONObject refund = new JSONObject().put("refundId", nextId++).put("userId", member.getInt("userId"))
				.put("orderId", order.getInt("orderId")).put("goodsId", goodsId).put("reasonInfo", reason.getString("reasonInfo"))
				.put("explain", p.optString("explain")).put("refundTime", now());
		if (wholeOrder) {
			refund.put("returnAmount", orderTotal(order).toPlainString());
		} else {
			JSONObject[] line = orderLine(member, order.getInt("orderId"), goodsId);
			BigDecimal most = line == null ? BigDecimal.ZERO : new BigDecimal(linePrice(line[1])).multiply(BigDecimal.valueOf(line[1].getInt("goodsNum")));
			BigDecimal amount;
			int number;
			try {
				amount = new BigDecimal(p.optString("returnAmount"));
				number = Integer.parseInt(p.optString("returnNumber"));
			} catch (NumberFormatException e) {
				return fail(2, "退款金额或数量有误");
			}
			if (line == null || amount.signum() <= 0 || amount.compareTo(most) > 0 || number < 1
					|| number > line[1].getInt("goodsNum")) {
				return fail(2, "退款金额或数量有误");
			}
			refund.put("returnAmount", amount.toPlainString()).put("returnNumber", number)
					.put("returnType", p.optInt("returnType", 1));
		}
		store.getJSONArray("refunds").put(refund);
		return ok("申请成功，请等待商家处理", new JSONObject().put("refundId", refund.getInt("refundId")));
	}

	/** The member's after-sale requests, newest first, each with the goods it covers. */
	private JSONObject returnList(JSONObject member) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray refunds = store.getJSONArray("refunds");
		for (int i = refunds.length() - 1; i >= 0; i--) {
			JSONObject r = refunds.getJSONObject(i);
			if (r.getInt("userId") != member.getInt("userId")) {
				continue;
			}
			JSONObject order = find("orders", "orderId", r.getInt("orderId"));
			JSONArray goodsList = new JSONArray();
			JSONArray lines = order.getJSONArray("goods");
			for (int j = 0; j < lines.length(); j++) {
				if (r.getInt("goodsId") == 0 || lines.getJSONObject(j).getInt("goodsId") == r.getInt("goodsId")) {
					goodsList.put(afterSaleGoods(r, lines.getJSONObject(j)));
				}
			}
			JSONObject shop = find("stores", "storeId", order.getInt("storeId"));
			list.put(new JSONObject().put("refundId", r.getInt("refundId")).put("orderId", order.getInt("orderId"))
					.put("storeId", String.valueOf(shop.getInt("storeId"))).put("storeName", shop.getString("storeName"))
					.put("goodsList", goodsList));
		}
		return ok("", new JSONObject().put("returnList", list));
	}

	// ---- the buyer's order jobs: cancel, confirm receipt and delete, appraisal and the goods' comments, logistics

	private JSONObject orderJobs(String key, JSONObject p, JSONObject member) throws JSONException {
		if (key.equals("evaluateController/getEvaluateList")) {
			int count = p.optInt("count") > 0 ? p.optInt("count") : Integer.MAX_VALUE;
			return ok("", new JSONObject().put("commentList", comments(p.optInt("goodsId"), p.optInt("type"), p.optInt("number"), count)));
		}
		if (key.equals("evaluateController/getEvaluateCount")) {
			int[] counts = new int[4];
			for (JSONObject c : comments(p.optInt("goodsId"))) {
				counts[0]++;
				counts[4 - c.getInt("appraiseValue")]++;
			}
			return ok("", new JSONObject().put("commentCount", new JSONObject().put("total", String.valueOf(counts[0]))
					.put("high", String.valueOf(counts[1])).put("middle", String.valueOf(counts[2])).put("low", String.valueOf(counts[3]))));
		}
		if (member == null) {
			return fail(1, "用户未登录");
		}
		JSONObject order = find("orders", "orderId", p.optInt("orderId"));
		if (order == null || order.getInt("userId") != member.getInt("userId") || order.optBoolean("deleted")) {
			return fail(2, "订单不存在");
		}
		switch (key) {
		case "orderController/operateOrder":
			return operateOrder(order, p.optInt("operateType"));
		case "evaluateController/goodsAppraise":
			return appraise(order, p.optJSONArray("goodsList"), member);
		default:
			return logistics(order);
		}
	}

	/** operateType 1 deletes a cancelled or finished order, 2 cancels an unpaid one, 3 confirms receipt of a sent one. */
	private JSONObject operateOrder(JSONObject order, int operateType) throws JSONException {
		int state = order.getInt("orderState");
		if (operateType == 1 && (state == 0 || state == 40)) {
			order.put("deleted", true);
			return ok("删除订单成功", new JSONObject());
		}
		if (operateType == 2 && state == 10) {
			order.put("orderState", 0).put("cancelTime", now());
			return ok("取消订单成功", new JSONObject());
		}
		if (operateType == 3 && state == 30) {
			order.put("orderState", 40).put("finishedTime", now());
			return ok("确认收货成功", new JSONObject());
		}
		return fail(2, "订单状态不允许此操作");
	}

	/** One rating (3 good, 2 middle, 1 low) and text per goods of a finished order, once. */
	private JSONObject appraise(JSONObject order, JSONArray goodsList, JSONObject member) throws JSONException {
		if (order.getInt("orderState") != 40 || order.optBoolean("evaluated") || goodsList == null || goodsList.length() == 0) {
			return fail(2, "订单不能评价");
		}
		List<JSONObject> added = new ArrayList<>();
		for (int i = 0; i < goodsList.length(); i++) {
			JSONObject g = goodsList.getJSONObject(i);
			int goodsId = g.optInt("goodsId");
			int value = g.optInt("appraiseValue");
			if (orderLine(member, order.getInt("orderId"), goodsId) == null || value < 1 || value > 3) {
				return fail(2, "评价内容有误");
			}
			added.add(new JSONObject().put("goodsId", goodsId).put("orderId", order.getInt("orderId"))
					.put("userId", member.getInt("userId")).put("appraiseValue", value)
					.put("content", g.optString("content")).put("time", now()));
		}
		if (!store.has("comments")) {
			store.put("comments", new JSONArray());
		}
		for (JSONObject c : added) {
			store.getJSONArray("comments").put(c);
		}
		order.put("evaluated", true);
		return ok("评价成功", new JSONObject());
	}

	/** The goods' comments, newest first. */
	private List<JSONObject> comments(int goodsId) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray all = store.optJSONArray("comments");
		for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).getInt("goodsId") == goodsId) {
				list.add(all.getJSONObject(i));
			}
		}
		return list;
	}

	/** type: 0 all, 1 good, 2 middle, 3 low; a page of count comments from number on, as the comment list reads them. */
	private JSONArray comments(int goodsId, int type, int number, int count) throws JSONException {
		JSONArray page = new JSONArray();
		int matched = 0;
		for (JSONObject c : comments(goodsId)) {
			if ((type == 0 || c.getInt("appraiseValue") == 4 - type) && matched++ >= number && page.length() < count) {
				JSONObject who = find("members", "userId", c.getInt("userId"));
				JSONObject goods = find("goods", "goodsId", goodsId);
				page.put(new JSONObject().put("gevalFrommembername", who.optString("nickName")).put("gevalAddtime", c.getString("time"))
						.put("gevalContent", c.getString("content")).put("gevalUserHeadPic", who.optString("userHeadUrl"))
						.put("evalReply", c.optString("explainContent")).put("gevalImage", new JSONArray()).put("gevalScores", c.getInt("appraiseValue"))
						.put("specList", goods.getJSONArray("specs").getJSONObject(0).getJSONArray("specValues")));
			}
		}
		return page;
	}

	/** "good rate;count", as the goods detail shows it. */
	private String commentMessage(int goodsId) throws JSONException {
		List<JSONObject> all = comments(goodsId);
		int good = 0;
		for (JSONObject c : all) {
			good += c.getInt("appraiseValue") == 3 ? 1 : 0;
		}
		return (all.isEmpty() ? 100 : good * 100 / all.size()) + "%;" + all.size();
	}

	/** The tracking steps held with a sent order, newest first. */
	private JSONObject logistics(JSONObject order) throws JSONException {
		JSONObject express = order.optJSONObject("express");
		if (order.getInt("orderState") < 30 || express == null) {
			return fail(2, "暂无物流信息");
		}
		JSONArray steps = express.getJSONArray("tracks");
		JSONArray tracks = new JSONArray();
		for (int i = steps.length() - 1; i >= 0; i--) {
			JSONObject step = steps.getJSONObject(i);
			tracks.put(new JSONObject().put("trackTime", step.getString("time")).put("trackAddressAndLinkman", step.getString("context")));
		}
		return ok("", new JSONObject().put("orderType", order.getInt("orderState") == 40 ? "已签收" : "运输中")
				.put("orderNumber", express.getString("shippingCode")).put("messageFrom", express.getString("expressName"))
				.put("trackList", tracks));
	}

	// ---- wholesale goods and the wholesale cart (cct-pifa-web), a cart of its own beside the retail one

	/**
	 * A goods as the wholesale detail screen reads it: its price tiers (the first tier's count is the
	 * least batch), and, over the goods of its goodsCommonId that are sold wholesale, the spec names
	 * with their values (goodsSpecList) and each goods' value keys joined by "|" (specGoodsList).
	 */
	private JSONObject ptrGoodsDetail(JSONObject p) throws JSONException {
		JSONObject goods = find("goods", "goodsId", p.optString("goodsId"));
		JSONObject offer = goods == null ? null : find("wholesaleGoods", "goodsId", goods.getInt("goodsId"));
		if (offer == null) {
			return fail(2, "该商品不批发");
		}
		JSONArray specList = new JSONArray(), specGoodsList = new JSONArray(), attrs = new JSONArray();
		JSONArray all = store.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			JSONObject gOffer = find("wholesaleGoods", "goodsId", g.getInt("goodsId"));
			if (gOffer == null || g.optInt("goodsCommonId", g.getInt("goodsId")) != goods.optInt("goodsCommonId", goods.getInt("goodsId"))) {
				continue;
			}
			StringBuilder specKey = new StringBuilder();
			JSONArray specs = g.getJSONArray("specs");
			for (int j = 0; j < specs.length(); j++) {
				String name = specs.getJSONObject(j).getString("specName"), value = specs.getJSONObject(j).getJSONArray("specValues").getString(0);
				JSONObject spec = null;
				for (int k = 0; k < specList.length(); k++) {
					spec = name.equals(specList.getJSONObject(k).getJSONObject("goodsSpec").getString("goodsSpecName")) ? specList.getJSONObject(k) : spec;
				}
				if (spec == null) {
					spec = new JSONObject().put("goodsSpec", new JSONObject().put("goodsSpecId", String.valueOf(specList.length() + 1))
							.put("goodsSpecName", name)).put("goodsSubSpecList", new JSONArray());
					specList.put(spec);
				}
				JSONArray values = spec.getJSONArray("goodsSubSpecList");
				String key = null;
				for (int k = 0; k < values.length(); k++) {
					key = value.equals(values.getJSONObject(k).getString("subSpecName")) ? values.getJSONObject(k).getString("subSpecKey") : key;
				}
				if (key == null) {
					key = spec.getJSONObject("goodsSpec").getString("goodsSpecId") + String.format("%02d", values.length() + 1);
					values.put(new JSONObject().put("subSpecName", value).put("subSpecKey", key));
				}
				specKey.append(key).append("|");
				if (g == goods) {
					attrs.put(new JSONObject().put("name", name).put("value", value));
				}
			}
			specGoodsList.put(new JSONObject().put("goodsId", g.getInt("goodsId")).put("specKey", specKey.toString())
					.put("storage", g.get("goodsStorage").toString()).put("volume", String.valueOf(g.optInt("goodsSaleNum")))
					.put("promotionList", new JSONArray()).put("goodsWholesale", tiers(gOffer)));
		}
		return ok("", new JSONObject().put("goodsId", goods.getInt("goodsId")).put("goodsName", goods.getString("goodsName"))
				.put("goodsJingle", "").put("goodsPrice", tierPrice(offer, 0).toPlainString())
				.put("salesVolume", String.valueOf(goods.optInt("goodsSaleNum"))).put("goodsStorage", goods.get("goodsStorage").toString())
				.put("goodsImage", goods.getString("goodsImage")).put("goodsPicUrlList", new JSONArray().put(goods.getString("goodsImage")))
				.put("goodsBodyUrl", "http://app.shop.example/h5/goods/" + goods.get("goodsId") + ".html").put("isFavorites", "0")
				.put("businessAddress", offer.optString("businessAddress")).put("expressFee", offer.optString("expressFee", "0.00"))
				.put("storeId", String.valueOf(goods.getInt("storeId"))).put("goodsState", "1").put("goodsVerify", "1").put("notice", "")
				.put("salesPromotionList", new JSONArray()).put("goodsAttr", attrs).put("goodsSpecList", specList)
				.put("specGoodsList", specGoodsList).put("goodsWholesale", tiers(offer))
				.put("commentList", comments(goods.getInt("goodsId"), 0, 0, Integer.MAX_VALUE))
				.put("commentMessage", "(" + comments(goods.getInt("goodsId")).size() + ")"));
	}

	private static JSONArray tiers(JSONObject offer) throws JSONException {
		JSONArray tiers = copy(offer.getJSONArray("tiers"));
		for (int i = 0; i < tiers.length(); i++) {
			tiers.getJSONObject(i).put("buyUnit", offer.getString("buyUnit"));
		}
		return tiers;
	}

	/** The unit price of the last tier whose count the number reaches (the first tier below that). */
	private static BigDecimal tierPrice(JSONObject offer, int number) throws JSONException {
		JSONArray tiers = offer.getJSONArray("tiers");
		String price = tiers.getJSONObject(0).getString("buyPrice");
		for (int i = 0; i < tiers.length(); i++) {
			price = number >= tiers.getJSONObject(i).getInt("buyCount") ? tiers.getJSONObject(i).getString("buyPrice") : price;
		}
		return new BigDecimal(price);
	}

	/** addCartList adds goodsNum to the line (a negative number takes away, 0 or less removes it); getCartList lists it by store. */
	private JSONObject pifaCart(String key, JSONObject p, int userId) throws JSONException {
		JSONArray carts = store.getJSONArray("pifaCarts");
		if (key.equals("cartController/getCartList")) {
			JSONArray cartlist = new JSONArray();
			for (int i = 0; i < carts.length(); i++) {
				JSONObject line = carts.getJSONObject(i);
				if (line.getInt("userId") != userId) {
					continue;
				}
				JSONObject goods = find("goods", "goodsId", line.getInt("goodsId")), offer = find("wholesaleGoods", "goodsId", line.getInt("goodsId"));
				String storeId = String.valueOf(goods.getInt("storeId"));
				JSONObject entry = null;
				for (int j = 0; j < cartlist.length(); j++) {
					entry = storeId.equals(cartlist.getJSONObject(j).getString("storeId")) ? cartlist.getJSONObject(j) : entry;
				}
				if (entry == null) {
					entry = new JSONObject().put("storeId", storeId).put("storeName", find("stores", "storeId", storeId).getString("storeName"))
							.put("storePicUrl", "http://img.example/store/" + storeId + ".png").put("goodsList", new JSONArray());
					cartlist.put(entry);
				}
				JSONArray specs = new JSONArray();
				for (int j = 0; j < goods.getJSONArray("specs").length(); j++) {
					JSONObject spec = goods.getJSONArray("specs").getJSONObject(j);
					specs.put(new JSONObject().put("specKey", spec.getString("specName")).put("specValue", spec.getJSONArray("specValues").getString(0)));
				}
				entry.getJSONArray("goodsList").put(pifaLine(line, offer).put("goodsId", String.valueOf(goods.getInt("goodsId")))
						.put("goodsName", goods.getString("goodsName")).put("goodsImage", goods.getString("goodsImage"))
						.put("miniBuyUnit", offer.getString("buyUnit")).put("storeId", storeId).put("goodsSpecList", specs));
			}
			return ok("", new JSONObject().put("cartlist", cartlist));
		}
		if (!key.equals("cartController/addCartList")) {
			return null;
		}
		JSONArray wanted = p.optJSONArray("goodsList");
		JSONObject line = null;
		for (int i = 0; wanted != null && i < wanted.length(); i++) {
			JSONObject w = wanted.getJSONObject(i);
			JSONObject goods = find("goods", "goodsId", w.optString("goodsId")), offer = find("wholesaleGoods", "goodsId", w.optString("goodsId"));
			if (goods == null || offer == null) {
				return fail(2, "该商品不批发");
			}
			line = null;
			for (int j = 0; j < carts.length(); j++) {
				JSONObject l = carts.getJSONObject(j);
				line = l.getInt("userId") == userId && l.getInt("goodsId") == goods.getInt("goodsId") ? l : line;
			}
			int num = (line == null ? 0 : line.getInt("goodsNum")) + w.optInt("goodsNum", 1);
			if (num > goods.getInt("goodsStorage")) {
				return fail(2, "库存不足");
			}
			if (num > 0 && num < offer.getJSONArray("tiers").getJSONObject(0).getInt("buyCount")) {
				return fail(2, "不足起批量");
			}
			if (line == null) {
				line = new JSONObject().put("cartId", nextId++).put("userId", userId).put("goodsId", goods.getInt("goodsId"));
				carts.put(line);
			}
			line.put("goodsNum", num);
			if (num <= 0) {
				carts.remove(index(carts, line));
			}
		}
		return line == null ? fail(2, "请选择商品") : ok("已加入进货单", pifaLine(line, find("wholesaleGoods", "goodsId", line.getInt("goodsId"))));
	}

	/** A wholesale cart line's number, its tier's unit price and the line's total. */
	private static JSONObject pifaLine(JSONObject line, JSONObject offer) throws JSONException {
		int num = line.getInt("goodsNum");
		BigDecimal unit = tierPrice(offer, num);
		return new JSONObject().put("cartId", line.get("cartId").toString()).put("goodsNum", String.valueOf(num))
				.put("miniBuyPrice", unit.toPlainString()).put("goodsPrice", unit.multiply(BigDecimal.valueOf(num)).toPlainString());
	}

	// ---- messages

	/**
	 * The notify centre's summary rows: type 1 holds the newest system message for everyone (userId 0)
	 * or for the member, and the number of those that getSystemMessage has not given the member yet.
	 */
	private JSONObject notifyCenter(JSONObject member) throws JSONException {
		int userId = member.getInt("userId");
		JSONObject newest = null;
		int unread = 0;
		JSONArray messages = store.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			if (m.getInt("userId") == 0 || m.getInt("userId") == userId) {
				newest = newest == null || m.getString("messageSendTime").compareTo(newest.getString("messageSendTime")) > 0 ? m : newest;
				JSONArray given = m.getJSONArray("deliveredTo");
				boolean read = false;
				for (int j = 0; j < given.length(); j++) {
					read |= given.getInt(j) == userId;
				}
				unread += read ? 0 : 1;
			}
		}
		JSONArray list = new JSONArray();
		if (newest != null) {
			list.put(new JSONObject().put("messageType", "1").put("messageName", "系统消息").put("messagePic", "").put("friendId", "")
					.put("messageContent", newest.getString("messageTitle")).put("messageTime", newest.getString("messageSendTime"))
					.put("messageNum", String.valueOf(unread)));
		}
		chatRows(userId, list);
		shareRow(member, list);
		return ok("", new JSONObject().put("notifyCenterList", list));
	}

	/** The system messages for everyone (userId 0) and for the member that it has not been given yet. */
	private JSONObject systemMessages(JSONObject member) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray messages = store.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			JSONArray given = m.getJSONArray("deliveredTo");
			int userId = member.getInt("userId");
			boolean before = false;
			for (int j = 0; j < given.length(); j++) {
				before |= given.getInt(j) == userId;
			}
			if ((m.getInt("userId") == 0 || m.getInt("userId") == userId) && !before) {
				given.put(userId);
				list.put(new JSONObject().put("messageId", m.getString("messageId")).put("messageTitle", m.getString("messageTitle"))
						.put("messageContent", m.getString("messageContent")).put("messageSendTime", m.getString("messageSendTime")));
			}
		}
		return ok("", new JSONObject().put("systemMessageList", list));
	}

	// ---- goods search

	/**
	 * Goods whose name holds goodsName, filtered by store, class (third level), brand and price range, sorted
	 * by sales (sortBy 0) or price (1, sortType 1 rising), paged by number and count; the brands and
	 * classes of all matches come along for the filter screens. The wholesale search finds the goods on
	 * sale wholesale, at their first tier's price, least count and unit.
	 */
	private JSONObject searchGoods(JSONObject p, boolean wholesale) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		JSONArray all = store.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			BigDecimal price = unitPrice(g, 0, wholesale);
			if (price != null && g.getString("goodsName").contains(p.optString("goodsName"))
					&& matches(p.optString("storeId"), String.valueOf(g.getInt("storeId")))
					&& matches(p.optString("classId"), String.valueOf(g.getInt("classThreeId")))
					&& matches(p.optString("goodsBrand"), g.optString("brandId"))
					&& (p.optString("priceStart").isEmpty() || price.compareTo(new BigDecimal(p.optString("priceStart"))) >= 0)
					&& (p.optString("priceEnd").isEmpty() || price.compareTo(new BigDecimal(p.optString("priceEnd"))) <= 0)) {
				found.add(g);
			}
		}
		int sortBy = p.optInt("sortBy");
		found.sort((a, b) -> {
			if (sortBy == 1) {
				int c = unitPrice(a, 0, wholesale).compareTo(unitPrice(b, 0, wholesale));
				return p.optInt("sortType", 1) == 1 ? c : -c;
			}
			return b.optInt("goodsSaleNum") - a.optInt("goodsSaleNum");
		});
		JSONArray goodsList = new JSONArray();
		JSONArray brandList = new JSONArray();
		JSONArray classList = new JSONArray();
		List<String> seen = new ArrayList<>();
		int count = p.optInt("count") > 0 ? p.optInt("count") : 20;
		for (int i = 0; i < found.size(); i++) {
			JSONObject g = found.get(i);
			JSONObject shop = find("stores", "storeId", g.getInt("storeId"));
			if (i >= p.optInt("number") && goodsList.length() < count) {
				JSONObject offer = wholesale ? find("wholesaleGoods", "goodsId", g.getInt("goodsId")) : null;
				goodsList.put(new JSONObject().put("goodsId", g.getInt("goodsId")).put("goodsName", g.getString("goodsName"))
						.put("goodsPicUrl", g.getString("goodsImage")).put("goodsPrice", unitPrice(g, 0, wholesale).toPlainString())
						.put("storeName", shop.getString("storeName")).put("salesVolume", String.valueOf(g.optInt("goodsSaleNum")))
						.put("minBuyCount", offer == null ? "1" : offer.getJSONArray("tiers").getJSONObject(0).get("buyCount").toString())
						.put("unitName", offer == null ? g.optString("unitName", "件") : offer.getString("buyUnit")));
			}
			String brandId = g.optString("brandId");
			if (!seen.contains("b" + brandId) && seen.add("b" + brandId)) {
				brandList.put(new JSONObject().put("brandId", brandId)
						.put("brandName", find("brands", "brandId", brandId).getString("brandName")));
			}
			String classId = String.valueOf(g.getInt("classThreeId"));
			if (!seen.contains("c" + classId) && seen.add("c" + classId)) {
				classList.put(new JSONObject().put("classId", classId).put("className", classThreeName(g.getInt("classThreeId"))));
			}
		}
		return ok("", new JSONObject().put("goodsList", goodsList).put("brandList", brandList).put("classList", classList)
				.put("discountList", new JSONArray()));
	}

	private static boolean matches(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}

	private String classThreeName(int classThreeId) throws JSONException {
		JSONArray classes = store.getJSONArray("classes");
		for (int i = 0; i < classes.length(); i++) {
			JSONArray two = classes.getJSONObject(i).getJSONArray("classTwoList");
			for (int j = 0; j < two.length(); j++) {
				JSONArray three = two.getJSONObject(j).getJSONArray("classThreeList");
				for (int k = 0; k < three.length(); k++) {
					if (three.getJSONObject(k).getInt("classThreeId") == classThreeId) {
						return three.getJSONObject(k).getString("classThreeName");
					}
				}
			}
		}
		return "";
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	// ---- shipping addresses: the list, adding or changing one, the default, deleting

	/** The member's address book; the stored areaIds are "province,city,district". */
	private JSONObject addresses(String key, JSONObject p, JSONObject member) throws JSONException {
		JSONArray book = member.getJSONArray("addresses");
		JSONObject chosen = null;
		for (int i = 0; i < book.length(); i++) {
			if (book.getJSONObject(i).getInt("addressId") == p.optInt("addressId")) {
				chosen = book.getJSONObject(i);
			}
		}
		switch (key) {
		case "addressController/getShippingAddressList":
			return addressList(book);
		case "addressController/addOrUpdateShippingAddresst":
			return saveAddress(p, book, chosen);
		case "addressController/setDefaultAddress":
			if (chosen == null) {
				return fail(2, "地址不存在");
			}
			for (int i = 0; i < book.length(); i++) {
				book.getJSONObject(i).put("isDefault", book.getJSONObject(i) == chosen ? 1 : 0);
			}
			return ok("设置成功", new JSONObject());
		case "addressController/deleteShippingAddresst":
			if (chosen == null) {
				return fail(2, "地址不存在");
			}
			book.remove(index(book, chosen));
			return ok("删除成功", new JSONObject());
		default:
			return null;
		}
	}

	/** Each address as the app's Address bean reads it: address is the area text, streetInfo the rest. */
	private static JSONObject addressList(JSONArray book) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < book.length(); i++) {
			JSONObject a = book.getJSONObject(i);
			String[] ids = (a.optString("areaIds") + ",,,").split(",", -1);
			list.put(new JSONObject().put("addressId", a.getInt("addressId")).put("shippingName", a.optString("trueName"))
					.put("phoneNumber", a.optString("mobPhone")).put("telPhoneNumber", a.optString("telPhone"))
					.put("cityId", ids[1]).put("areaId", ids[2]).put("address", a.optString("areaInfo"))
					.put("streetInfo", (a.optString("streetInfo") + " " + a.optString("address")).trim())
					.put("isDefault", a.optInt("isDefault")));
		}
		return ok("", new JSONObject().put("addressList", list));
	}

	/** addressId -1 adds an address (the first one of the book becomes the default), else changes that address. */
	private JSONObject saveAddress(JSONObject p, JSONArray book, JSONObject chosen) throws JSONException {
		JSONObject city = find("areas", "areaId", p.optString("cityId"));
		if (p.optString("cityId").isEmpty() || p.optString("areaId").isEmpty()) {
			return fail(2, "请选择所在地区");
		}
		if (p.optString("shippingName").isEmpty() || !p.optString("phoneNumber").matches("1\\d{10}")
				|| p.optString("streetInfo").isEmpty()) {
			return fail(2, "收货人、手机号和街道不能为空");
		}
		if (chosen == null && p.optInt("addressId") != -1) {
			return fail(2, "地址不存在");
		}
		if (chosen == null) {
			chosen = new JSONObject().put("addressId", nextId++).put("isDefault", book.length() == 0 ? 1 : 0);
			book.put(chosen);
		}
		chosen.put("trueName", p.optString("shippingName")).put("mobPhone", p.optString("phoneNumber"))
				.put("telPhone", p.optString("telPhoneNumber"))
				.put("areaIds", (city == null ? "" : city.get("parentId")) + "," + p.optString("cityId") + "," + p.optString("areaId"))
				.put("areaInfo", p.optString("address")).put("streetInfo", p.optString("streetInfo")).put("address", "");
		return ok("保存成功", new JSONObject().put("addressId", chosen.getInt("addressId")));
	}

	// ---- favourites (goods and stores) and the browse history

	/** favorites holds the member's collected goods ids, favoriteStores the store ids, browsed the goods ids seen (newest first). */
	private JSONObject favoritesAndHistory(String key, JSONObject p, JSONObject member) throws JSONException {
		switch (key) {
		case "favoritesController/addOrDeleteFavorites":
			return addOrDeleteFavorite(p, member);
		case "favoritesController/getFavoritesList":
			JSONArray goods = goodsRows(member.optJSONArray("favorites"));
			JSONArray stores = new JSONArray();
			JSONArray storeIds = member.optJSONArray("favoriteStores");
			for (int i = 0; storeIds != null && i < storeIds.length(); i++) {
				JSONObject shop = find("stores", "storeId", storeIds.get(i));
				int count = 0;
				for (int j = 0; j < store.getJSONArray("goods").length(); j++) {
					count += store.getJSONArray("goods").getJSONObject(j).getInt("storeId") == shop.getInt("storeId") ? 1 : 0;
				}
				stores.put(new JSONObject().put("storeId", String.valueOf(shop.get("storeId"))).put("storeName", shop.getString("storeName"))
						.put("storeLogoUrl", "http://img.example/store/" + shop.get("storeId") + ".png")
						.put("storeNewGoodsNum", String.valueOf(count)));
			}
			return ok("", new JSONObject().put("enshrineGoodsList", goods).put("enshrineStoreList", stores));
		case "browseHistory/getBrowseList":
			return ok("", new JSONObject().put("goodsList", goodsRows(member.optJSONArray("browsed"))));
		case "browseHistory/delBrowseList":
			JSONArray seen = member.optJSONArray("browsed");
			List<String> gone = List.of(p.optString("goodsIds").split(","));
			for (int i = seen == null ? -1 : seen.length() - 1; i >= 0; i--) {
				if ("1".equals(p.optString("isDelAll")) || gone.contains(String.valueOf(seen.get(i)))) {
					seen.remove(i);
				}
			}
			return ok("删除成功", new JSONObject());
		default:
			return null;
		}
	}

	/** operateType 1 collects the goods or store (favType "goods" / "store") favId, 2 lets it go. */
	private JSONObject addOrDeleteFavorite(JSONObject p, JSONObject member) throws JSONException {
		boolean isStore = "store".equals(p.optString("favType"));
		if (find(isStore ? "stores" : "goods", isStore ? "storeId" : "goodsId", p.optString("favId")) == null) {
			return fail(2, isStore ? "店铺不存在" : "商品不存在");
		}
		String list = isStore ? "favoriteStores" : "favorites";
		if (member.optJSONArray(list) == null) {
			member.put(list, new JSONArray());
		}
		JSONArray ids = member.getJSONArray(list);
		int id = Integer.parseInt(p.optString("favId"));
		for (int i = ids.length() - 1; i >= 0; i--) {
			if (ids.getInt(i) == id) {
				ids.remove(i);
			}
		}
		if ("1".equals(p.optString("operateType"))) {
			ids.put(id);
			return ok("收藏成功", new JSONObject());
		}
		return ok("取消成功", new JSONObject());
	}

	/** A member's goods detail visit goes first in the browse history. */
	private void browsed(JSONObject member, int goodsId) throws JSONException {
		if (member == null) {
			return;
		}
		JSONArray seen = member.optJSONArray("browsed");
		JSONArray list = new JSONArray().put(goodsId);
		for (int i = 0; seen != null && i < seen.length(); i++) {
			if (seen.getInt(i) != goodsId) {
				list.put(seen.getInt(i));
			}
		}
		member.put("browsed", list);
	}

	/** The goods of these ids as the favourite and history lists show them. */
	private JSONArray goodsRows(JSONArray ids) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject g = find("goods", "goodsId", ids.get(i));
			rows.put(new JSONObject().put("goodsId", String.valueOf(g.get("goodsId"))).put("goodsName", g.getString("goodsName"))
					.put("goodsPrice", g.getString("goodsPrice")).put("goodsPicUrl", g.getString("goodsImage"))
					.put("storeId", String.valueOf(g.get("storeId"))));
		}
		return rows;
	}

	// ---- wallet: the pay password, withdrawals, the recharge records, coupons and red packets

	private static final List<String> WALLET_PATHS = java.util.Arrays.asList("passwordController/setPayPassword",
			"accountController/doWithdrawal", "rechargeController/getRechargeList", "memberController/getCouponList",
			"memberController/getRedPacketList");

	private JSONObject wallet(String key, JSONObject p, JSONObject member) throws JSONException {
		if (member == null) {
			return fail(1, "用户未登录");
		}
		switch (key) {
		case "passwordController/setPayPassword":
			return setPayPassword(p, member);
		case "accountController/doWithdrawal":
			return withdraw(p, member);
		case "rechargeController/getRechargeList":
			return rechargeList(member);
		case "memberController/getCouponList":
			return couponList(p, member);
		default:
			return redPacketList(p, member);
		}
	}

	/** The SMS code went to the member's own phone; payPassword comes RSA-encrypted. */
	private JSONObject setPayPassword(JSONObject p, JSONObject member) throws JSONException {
		String phone = p.optString("phoneNumber");
		if (!phone.equals(member.optString("phoneNum"))) {
			return fail(2, "手机号码与账户不符");
		}
		if (!codeMatches(phone, p.optString("messageCode"))) {
			return fail(2, "验证码错误");
		}
		String password = decrypt(p.optString("payPassword"));
		if (password == null || password.length() < 6) {
			return fail(2, "支付密码无效");
		}
		codes.remove(phone);
		member.put("payPassword", password).put("setPayPwd", 1);
		return ok("设置成功", new JSONObject());
	}

	/** The amount leaves the balance and stays frozen until the bank transfer is made. */
	private JSONObject withdraw(JSONObject p, JSONObject member) throws JSONException {
		BigDecimal amount;
		try {
			amount = new BigDecimal(p.optString("amount"));
		} catch (NumberFormatException e) {
			return fail(2, "提现金额有误");
		}
		BigDecimal balance = new BigDecimal(member.getString("userBalance"));
		if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
			return fail(2, "提现金额不能超过可用余额");
		}
		for (String field : new String[] {"accountBankName", "subBranchInfo", "accountNo", "accountName"}) {
			if (p.optString(field).trim().isEmpty()) {
				return fail(2, "请填写完整的银行账户信息");
			}
		}
		if (!member.has("payPassword")) {
			return fail(2, "请先设置支付密码");
		}
		if (!member.getString("payPassword").equals(decrypt(p.optString("payPassword")))) {
			return fail(2, "支付密码错误");
		}
		member.put("userBalance", balance.subtract(amount).setScale(2).toPlainString());
		member.put("freezeBalance", new BigDecimal(member.getString("freezeBalance")).add(amount).setScale(2).toPlainString());
		JSONObject record = new JSONObject().put("amount", amount.setScale(2).toPlainString()).put("createTime", now());
		for (String field : new String[] {"accountBankName", "subBranchInfo", "accountNo", "accountName"}) {
			record.put(field, p.optString(field));
		}
		member.append("withdrawals", record);
		return ok("提现申请已提交", new JSONObject());
	}

	/** The member's top-ups (payments of payType 2), newest first. */
	private JSONObject rechargeList(JSONObject member) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray payments = store.getJSONArray("payments");
		for (int i = payments.length() - 1; i >= 0; i--) {
			JSONObject pay = payments.getJSONObject(i);
			if (pay.getInt("userId") == member.getInt("userId") && pay.getString("innerPayId").startsWith("R")) {
				list.put(new JSONObject().put("rechargeNo", pay.getString("innerPayId"))
						.put("rechargeAmount", new BigDecimal(pay.getString("amount")).setScale(2).toPlainString())
						.put("rechargeState", pay.getString("state").equals("SUCCESS") ? "已付款" : "未付款")
						.put("rechargeTime", pay.optString("createTime")));
			}
		}
		return ok("", new JSONObject().put("rechargeList", list));
	}

	/** 1 unused, 2 used, 3 expired: used first, else by the end date against today. */
	private static int walletState(boolean used, String end) {
		return used ? 2 : end.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? 3 : 1;
	}

	/** The page of the member's coupons of the type (1 unused, 2 used, 3 expired) from number, count long. */
	private JSONObject couponList(JSONObject p, JSONObject member) throws JSONException {
		JSONArray vouchers = member.optJSONArray("vouchers");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; vouchers != null && i < vouchers.length(); i++) {
			JSONObject v = vouchers.getJSONObject(i);
			int state = walletState(v.optBoolean("used"), v.getString("endDate"));
			if (state == p.optInt("type")) {
				list.add(new JSONObject().put("voucherId", String.valueOf(v.get("voucherId"))).put("voucherName", v.getString("voucherName"))
						.put("voucherShop", v.getString("voucherShop")).put("voucherPrice", v.getString("voucherPrice"))
						.put("voucherCondition", v.getString("voucherCondition")).put("voucherState", String.valueOf(state))
						.put("voucherDate", v.getString("startDate") + "至" + v.getString("endDate")));
			}
		}
		return ok("", new JSONObject().put("voucherList", page(list, p)));
	}

	/** The totals, and the page of the member's red packets of the type (0: of all types). */
	private JSONObject redPacketList(JSONObject p, JSONObject member) throws JSONException {
		JSONArray packets = member.optJSONArray("redPackets");
		List<JSONObject> list = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; packets != null && i < packets.length(); i++) {
			JSONObject r = packets.getJSONObject(i);
			BigDecimal amount = new BigDecimal(r.getString("rpAmount"));
			BigDecimal available = amount.subtract(new BigDecimal(r.getString("usedAmount")));
			int state = walletState(available.signum() == 0, r.getString("endDate"));
			total = total.add(amount);
			if (p.optInt("type") == 0 || state == p.optInt("type")) {
				list.add(new JSONObject().put("rpId", String.valueOf(r.get("rpId"))).put("rpName", r.getString("rpName"))
						.put("rpCondition", r.getString("rpCondition")).put("rpAmount", r.getString("rpAmount"))
						.put("usedAmount", r.getString("usedAmount")).put("availableAmount", available.toPlainString())
						.put("rpDate", r.getString("startDate") + "至" + r.getString("endDate")).put("rpState", state));
			}
		}
		return ok("", new JSONObject().put("rpTotalAmount", total.setScale(2).toPlainString())
				.put("rpAvailableAmount", member.getString("rpAmount")).put("redPacketList", page(list, p)));
	}

	/** The rows from the request's number (an offset), count of them. */
	private static JSONArray page(List<JSONObject> list, JSONObject p) {
		JSONArray page = new JSONArray();
		int from = Math.max(0, p.optInt("number"));
		for (int i = from; i < list.size() && i < from + p.optInt("count", 30); i++) {
			page.put(list.get(i));
		}
		return page;
	}

	// ---- a station manager's jobs: shipping its store's wholesale orders, its goods on and off the shelf

	private static final List<String> STATION_PATHS = java.util.Arrays.asList("logisticsController/getDeliverAddressInfo",
			"logisticsController/saveReciverAddress", "sellerOrderController/deliverGoods", "sellerOrderController/sellerOrderDetail",
			"logisticsController/getLastLogistics", "goodsController/getPtrGoodsList", "goodsController/getPtrGoodsCount",
			"goodsController/updatePtrGoodsState");

	private JSONObject stationJobs(String key, JSONObject p, Session s, JSONObject member) throws JSONException {
		JSONObject station = find("stations", "wsUserId", s.wsUserId);
		if (key.equals("goodsController/getPtrGoodsList")) { // a buyer reads a store's goods on sale too
			return ptrGoodsList(p, station);
		}
		if (member == null) {
			return fail(1, "用户未登录");
		}
		JSONObject order = find("orders", "orderId", p.optString("orderId"));
		boolean own = key.equals("logisticsController/getLastLogistics") && order != null && order.getInt("userId") == member.getInt("userId");
		if (station == null && !own) {
			return fail(2, "该账户没有批发管理权限");
		}
		int storeId = own ? order.getInt("storeId") : station.getInt("storeId"); // the buyer asks of its own order as its seller does
		switch (key) {
		case "goodsController/getPtrGoodsCount":
			return ptrGoodsCount(storeId);
		case "goodsController/updatePtrGoodsState":
			return p.optInt("type") == 1 ? takeOffStationGoods(p, station) : updatePtrGoodsState(p, storeId);
		default:
			break;
		}
		if (order == null || !order.optBoolean("wholesale") || order.getInt("storeId") != storeId) {
			return fail(2, "订单不存在");
		}
		switch (key) {
		case "logisticsController/getDeliverAddressInfo":
			return deliverAddressInfo(order, station);
		case "logisticsController/saveReciverAddress":
			order.put("reciver", new JSONObject().put("reciverName", p.optString("reciverName")).put("reciverArea", p.optString("reciverArea"))
					.put("reciverStreet", p.optString("reciverStreet")).put("reciverMobPhone", p.optString("reciverMobPhone"))
					.put("reciverTelPhone", p.optString("reciverTelPhone")));
			return ok("保存成功", new JSONObject());
		case "sellerOrderController/deliverGoods":
			return deliverGoods(p, order);
		case "sellerOrderController/sellerOrderDetail":
			return sellerOrderDetail(order);
		default: // getLastLogistics: the newest entry of the order's way, its express's newest step (as doGetLastLogistics) else the shipping
			JSONObject express = find("expresses", "expressId", order.optInt("expressId"));
			JSONObject way = logistics(order);
			if (way.getInt("status") == 0) {
				JSONObject newest = way.getJSONObject("body").getJSONArray("trackList").getJSONObject(0);
				return ok("", new JSONObject().put("expressTime", newest.getString("trackTime")).put("expressInfo", newest.getString("trackAddressAndLinkman")));
			}
			return order.getInt("orderState") < 30 ? fail(2, "暂无物流信息") : ok("", new JSONObject().put("expressTime", order.optString("shipTime"))
					.put("expressInfo", express == null ? "卖家已发货，无需物流" : "卖家已发货，" + express.getString("expressName") + " " + order.optString("expressNo")));
		}
	}

	/** Where the order goes (what the manager saved, else the buyer's default address), the station's sender address and the express companies. */
	private JSONObject deliverAddressInfo(JSONObject order, JSONObject station) throws JSONException {
		JSONObject info = new JSONObject().put("orderId", String.valueOf(order.getInt("orderId")));
		JSONObject reciver = order.optJSONObject("reciver");
		if (reciver == null) {
			JSONObject a = defaultOf(find("members", "userId", order.getInt("userId")));
			reciver = a == null ? new JSONObject() : new JSONObject().put("reciverName", a.optString("trueName")).put("reciverArea", a.optString("areaInfo"))
					.put("reciverStreet", a.optString("streetInfo") + a.optString("address")).put("reciverMobPhone", a.optString("mobPhone"))
					.put("reciverTelPhone", "");
		}
		for (java.util.Iterator<String> field = reciver.keys(); field.hasNext();) {
			String name = field.next();
			info.put(name, reciver.get(name));
		}
		JSONObject sender = station.optJSONObject("senderAddress");
		if (sender != null) {
			info.put("senderAddressId", String.valueOf(sender.getInt("addressId"))).put("senderName", sender.getString("name"))
					.put("senderMobPhone", sender.getString("mobPhone")).put("senderAddress", sender.getString("address"));
		}
		return ok("", info.put("expressList", copy(store.getJSONArray("expresses"))));
	}

	private static JSONObject defaultOf(JSONObject member) throws JSONException {
		JSONArray book = member == null ? null : member.optJSONArray("addresses");
		JSONObject chosen = null;
		for (int i = 0; book != null && i < book.length(); i++) {
			chosen = chosen == null || book.getJSONObject(i).optInt("isDefault") == 1 ? book.getJSONObject(i) : chosen;
		}
		return chosen;
	}

	/** isHaveExpress "1" names the express company and number; "0" ships without one. A paid order only. */
	private JSONObject deliverGoods(JSONObject p, JSONObject order) throws JSONException {
		if (order.getInt("orderState") != 20) {
			return fail(2, "该订单不能发货");
		}
		boolean express = "1".equals(p.optString("isHaveExpress"));
		if (express && (find("expresses", "expressId", p.optInt("expressId")) == null || p.optString("expressNo").trim().isEmpty())) {
			return fail(2, "请选择物流公司并填写物流单号");
		}
		order.put("orderState", 30).put("shipTime", now()).put("expressId", express ? p.optInt("expressId") : 0)
				.put("expressNo", express ? p.optString("expressNo").trim() : "");
		return ok("发货成功", new JSONObject());
	}

	/** The buyer's order detail as the seller sees it, sent to the address the manager saved, with ifSendOut while it waits to ship. */
	private JSONObject sellerOrderDetail(JSONObject order) throws JSONException {
		JSONObject detail = orderJson(order, find("members", "userId", order.getInt("userId")));
		JSONObject reciver = order.optJSONObject("reciver");
		if (reciver != null) {
			detail.put("addressName", reciver.optString("reciverName")).put("addressPhone", reciver.optString("reciverMobPhone"))
					.put("addressInfo", reciver.optString("reciverArea") + " " + reciver.optString("reciverStreet"));
		}
		return ok("", detail.put("ifSendOut", order.getInt("orderState") == 20 ? 1 : 0));
	}

	/** A wholesale offer's shelf state: 1 on sale (the default), 3 in the storage, 4 waiting for audit, 5 taken down for a breach. */
	private static int shelfState(JSONObject offer) {
		return offer.optInt("goodsState", 1);
	}

	/**
	 * The store's wholesale goods of the shelf state "type" (on sale only, to anyone but the store's own manager),
	 * sorted by sortBy (0 time, 1 sales, 2 storage; newest or most first), paged by number and count.
	 */
	private JSONObject ptrGoodsList(JSONObject p, JSONObject station) throws JSONException {
		String storeId = p.optString("storeId");
		int type = p.optInt("type", 1);
		if (type != 1 && (station == null || !storeId.equals(String.valueOf(station.get("storeId"))))) {
			return fail(2, "该账户没有批发管理权限");
		}
		List<JSONObject> rows = new ArrayList<>();
		JSONArray offers = store.getJSONArray("wholesaleGoods");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i), g = find("goods", "goodsId", offer.getInt("goodsId"));
			if (type >= 6 ? !stationGoods(type, station, g.getInt("goodsId")) : shelfState(offer) != type || !storeId.equals(String.valueOf(g.get("storeId")))) {
				continue;
			}
			JSONArray specs = new JSONArray();
			for (int j = 0; j < g.getJSONArray("specs").length(); j++) {
				JSONObject spec = g.getJSONArray("specs").getJSONObject(j);
				specs.put(new JSONObject().put("specKey", spec.getString("specName")).put("specValue", spec.getJSONArray("specValues").getString(0)));
			}
			JSONObject tier = offer.getJSONArray("tiers").getJSONObject(0);
			rows.add(new JSONObject().put("goodsId", String.valueOf(g.getInt("goodsId"))).put("goodsName", g.getString("goodsName"))
					.put("goodsStorage", g.get("goodsStorage").toString()).put("minBuyPrice", tier.getString("buyPrice"))
					.put("minBuyCount", String.valueOf(tier.getInt("buyCount"))).put("unitName", offer.getString("buyUnit"))
					.put("goodsPicUrl", g.getString("goodsImage")).put("salesVolume", String.valueOf(g.optInt("goodsSaleNum")))
					.put("goodsState", shelfState(offer)).put("goodsJingle", "").put("lastUpdateTime", offer.optString("lastUpdateTime"))
					.put("shopName", find("stores", "storeId", g.get("storeId")).getString("storeName")).put("typeName", classThreeName(g.getInt("classThreeId")))
					.put("goodsSpecList", specs));
		}
		String[] sortField = {"lastUpdateTime", "salesVolume", "goodsStorage"};
		String field = sortField[Math.max(0, Math.min(2, p.optInt("sortBy")))];
		rows.sort((a, b) -> field.equals("lastUpdateTime") ? b.optString(field).compareTo(a.optString(field))
				: Integer.compare(Integer.parseInt(b.optString(field)), Integer.parseInt(a.optString(field))));
		return ok("", new JSONObject().put("goodsList", page(rows, p)));
	}

	/** The store's wholesale goods counted by shelf state: passed audit (on sale or stored), waiting for audit, on sale, taken down. */
	private JSONObject ptrGoodsCount(int storeId) throws JSONException {
		int[] count = new int[6];
		JSONArray offers = store.getJSONArray("wholesaleGoods");
		for (int i = 0; i < offers.length(); i++) {
			if (find("goods", "goodsId", offers.getJSONObject(i).getInt("goodsId")).getInt("storeId") == storeId) {
				count[Math.min(5, shelfState(offers.getJSONObject(i)))]++;
			}
		}
		return ok("", new JSONObject().put("auditCount", String.valueOf(count[1] + count[3])).put("noReplyCount", String.valueOf(count[4]))
				.put("onSaleCount", String.valueOf(count[1])).put("illegalCount", String.valueOf(count[5])));
	}

	/** goodsIds: ids of the store's goods joined by ";"; type 3 takes them off the shelf into the storage, 2 puts them on sale. */
	private JSONObject updatePtrGoodsState(JSONObject p, int storeId) throws JSONException {
		int type = p.optInt("type");
		if (type != 2 && type != 3) {
			return fail(2, "不支持的操作");
		}
		List<JSONObject> chosen = new ArrayList<>();
		for (String id : p.optString("goodsIds").split(";")) {
			JSONObject offer = id.trim().isEmpty() ? null : find("wholesaleGoods", "goodsId", id.trim());
			if (offer == null || find("goods", "goodsId", id.trim()).getInt("storeId") != storeId
					|| shelfState(offer) != (type == 3 ? 1 : 3)) {
				return fail(2, type == 3 ? "只能下架出售中的本店商品" : "只能上架仓库中的本店商品");
			}
			chosen.add(offer);
		}
		for (JSONObject offer : chosen) {
			offer.put("goodsState", type == 3 ? 3 : 1).put("lastUpdateTime", now());
		}
		return ok(type == 3 ? "下架成功" : "上架成功", new JSONObject());
	}

	/** type 1, 下架 in the station's distribution and purchase lists: the goods leave its distribution goods and its purchase list. */
	private JSONObject takeOffStationGoods(JSONObject p, JSONObject station) throws JSONException {
		List<Integer> chosen = new ArrayList<>();
		for (String id : p.optString("goodsIds").split(";")) {
			JSONObject g = id.trim().isEmpty() ? null : find("goods", "goodsId", id.trim());
			if (g == null || !stationGoods(6, station, g.getInt("goodsId")) && !stationGoods(7, station, g.getInt("goodsId"))) {
				return fail(2, "只能下架本站分销或进货的商品");
			}
			chosen.add(g.getInt("goodsId"));
		}
		for (int goodsId : chosen) {
			JSONArray distributed = station.optJSONArray("distributionGoods");
			for (int i = distributed == null ? -1 : distributed.length() - 1; i >= 0; i--) {
				if (distributed.getInt(i) == goodsId) {
					distributed.remove(i);
				}
			}
			if (stationGoods(7, station, goodsId)) {
				station.put("offPurchases", (station.has("offPurchases") ? station.getJSONArray("offPurchases") : new JSONArray()).put(goodsId));
			}
		}
		return ok("下架成功", new JSONObject());
	}

	// Freight at the goods detail: the goods' store's first shipping fee for any city (addressId; "0" before
	// one is picked, as the stores deliver everywhere); canBuy 1, or 2 when the goods or their count is not in stock.
	private JSONObject goodsFreight(JSONObject p) throws JSONException {
		JSONObject goods = find("goods", "goodsId", p.optInt("goodsId"));
		if (goods == null) {
			return fail(2, "商品不存在");
		}
		JSONObject way = shipping(find("stores", "storeId", goods.getInt("storeId")), "");
		int canBuy = p.optInt("goodsCount") <= goods.getInt("goodsStorage") ? 1 : 2;
		return ok("", new JSONObject().put("freight", way.getString("shippingFee")).put("canBuy", canBuy));
	}

	// ---- helpers

	// Pay for another: a buyer asks a member (by phone or user name) to pay an unpaid order's paySn;
	// the payer lists the requests, reads one, pays it at the cashier (pay, by subPayid) or refuses it.
	private static final List<String> SUBPAY_PATHS = java.util.Arrays.asList("payController/getSubstituteState",
			"payController/applySubstitute", "subPayController/payerGetSubPayList", "subPayController/payerGetDetail",
			"payController/refuseSubstitute");
	private static final String[] SUBPAY_STATES = {"", "待付款", "已付款", "已拒绝"};

	private JSONObject payForAnother(String key, JSONObject p, JSONObject member) throws JSONException {
		switch (key) {
		case "payController/getSubstituteState": {
			List<JSONObject> orders = payOrders(member, p.optString("paySn"), false);
			JSONObject waiting = subPay(null, "paySn", p.optString("paySn"));
			if (orders.isEmpty() || orders.get(0).getInt("orderState") != 10 || waiting != null) {
				return ok("", new JSONObject().put("substituteState", "0").put("message", waiting != null ? "代付申请中" : "订单不存在或已支付"));
			}
			return ok("", new JSONObject().put("substituteState", "1").put("goodsName", goodsNames(orders))
					.put("amount", orderTotal(orders.get(0)).toPlainString()).put("userName", member.getString("userName")));
		}
		case "payController/applySubstitute": {
			List<JSONObject> orders = payOrders(member, p.optString("paySn"), false);
			JSONObject payer = find("members", "phoneNum", p.optString("payerName"));
			payer = payer != null ? payer : find("members", "userName", p.optString("payerName"));
			if (orders.isEmpty() || orders.get(0).getInt("orderState") != 10) {
				return fail(2, "订单不存在或已支付");
			}
			if (payer == null || payer == member) {
				return fail(2, "代付人账号不存在");
			}
			store.getJSONArray("substitutes").put(new JSONObject().put("subPayId", nextId++).put("paySn", p.optString("paySn"))
					.put("applicantId", member.getInt("userId")).put("payerId", payer.getInt("userId")).put("state", 1).put("applyTime", now()));
			return ok("代付申请已发送", "");
		}
		case "subPayController/payerGetSubPayList": {
			JSONArray list = new JSONArray();
			JSONArray subs = store.getJSONArray("substitutes");
			for (int i = subs.length() - 1; i >= 0; i--) {
				JSONObject sub = subs.getJSONObject(i);
				if (sub.getInt("payerId") == member.getInt("userId") && sub.getInt("state") != 3) {
					list.put(subPayJson(sub));
				}
			}
			return ok("", new JSONObject().put("subPayList", list));
		}
		default: {
			JSONObject sub = find("substitutes", "subPayId", p.optInt("subPayId", p.optInt("substituteId", -1)));
			if (sub == null || sub.getInt("payerId") != member.getInt("userId")) {
				return fail(2, "代付单不存在");
			}
			if (key.equals("subPayController/payerGetDetail")) {
				JSONObject applicant = find("members", "userId", sub.getInt("applicantId"));
				return ok("", subPayJson(sub).put("applyerAvatar", applicant.optString("userHeadUrl"))
						.put("applyerMobile", applicant.getString("phoneNum")).put("orderInfo", subPayJson(sub).getString("goodsName"))
						.put("paySn", sub.getString("paySn")));
			}
			if (sub.getInt("state") != 1) {
				return fail(2, "该代付单已处理");
			}
			sub.put("state", 3);
			return ok("已拒绝代付", "");
		}
		}
	}

	/** The waiting pay-for-another request whose field has this value (and whose payer is member, unless null). */
	private JSONObject subPay(JSONObject member, String field, Object value) throws JSONException {
		JSONArray subs = store.getJSONArray("substitutes");
		for (int i = 0; i < subs.length(); i++) {
			JSONObject sub = subs.getJSONObject(i);
			if (sub.getInt("state") == 1 && String.valueOf(sub.opt(field)).equals(String.valueOf(value))
					&& (member == null || sub.getInt("payerId") == member.getInt("userId"))) {
				return sub;
			}
		}
		return null;
	}

	private JSONObject subPayJson(JSONObject sub) throws JSONException {
		JSONObject applicant = find("members", "userId", sub.getInt("applicantId"));
		List<JSONObject> orders = payOrders(applicant, sub.getString("paySn"), false);
		BigDecimal amount = BigDecimal.ZERO;
		for (JSONObject order : orders) {
			amount = amount.add(orderTotal(order));
		}
		return new JSONObject().put("subPayId", sub.getInt("subPayId")).put("subPayState", sub.getInt("state"))
				.put("subPayStateDescribe", SUBPAY_STATES[sub.getInt("state")]).put("applyerName", applicant.getString("nickName"))
				.put("subPayAmount", amount.setScale(2).toPlainString()).put("applyTime", sub.getString("applyTime"))
				.put("goodsName", goodsNames(orders));
	}

	private String goodsNames(List<JSONObject> orders) throws JSONException {
		List<String> names = new ArrayList<>();
		for (JSONObject order : orders) {
			JSONArray lines = order.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				names.add(find("goods", "goodsId", lines.getJSONObject(i).getInt("goodsId")).getString("goodsName"));
			}
		}
		return String.join(" ", names);
	}

	private JSONObject find(String list, String field, Object value) {
		JSONArray array = store.optJSONArray(list);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && item.has(field) && String.valueOf(item.opt(field)).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	// ---- the help and contract pages (h5), served as HTML

	/** The page at this path: the help page lists the help entries, the agreement page shows the contract; else null. */
	public synchronized String html(String path) {
		StringBuilder body = new StringBuilder();
		if (path.equals(URI.create(store.optString("helpPage")).getPath())) {
			body.append("<h1>帮助</h1>");
			JSONArray helps = store.optJSONArray("helps");
			for (int i = 0; i < helps.length(); i++) {
				JSONObject help = helps.optJSONObject(i);
				body.append("<h3 id=\"").append(help.opt("helpId")).append("\">").append(help.optString("title"))
						.append("</h3><p>").append(help.optString("content")).append("</p>");
			}
		} else if (path.equals(URI.create(store.optJSONObject("h5Paths").optString("settledAgreement")).getPath())) {
			JSONObject agreement = store.optJSONObject("agreement");
			body.append("<h1>").append(agreement.optString("title")).append("</h1><p>").append(agreement.optString("text")).append("</p>");
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}

	// ---- store pages and goods lists: a store's classes and their goods, the store search, same-class goods,
	// selections, friends' recommendations; the wholesale supplier's page, its goods lists, distributing goods.
	// Retail lists the goods that are not wholesaleOnly, wholesale the goods with an offer on sale.

	private static final List<String> STORE_FIND_PATHS = java.util.Arrays.asList("storeController/getShopClassList",
			"storeController/getShopClassGoodsList", "searchController/searchStoreList", "goodsController/getSameClassGoods",
			"streetController/getSelectGoodsList", "memberController/getRecommendList", "partnerController/getStoreUrl",
			"goodsController/getStoreCommendGoods", "goodsController/getWhoGoodsList", "goodsController/goodsSameStroe",
			"goodsController/distributeGoods");

	private JSONObject storeFinds(String key, JSONObject p, JSONObject member, boolean wholesale) throws JSONException {
		String storeId = p.optString("storeId");
		List<JSONObject> goods = new ArrayList<>();
		switch (key) {
		case "storeController/getShopClassList":
			JSONArray classes = new JSONArray();
			for (int i = 0; i < store.getJSONArray("storeClasses").length(); i++) {
				JSONObject c = copy(store.getJSONArray("storeClasses").getJSONObject(i));
				if (storeId.equals(String.valueOf(c.remove("storeId")))) {
					classes.put(c);
				}
			}
			return ok("", new JSONObject().put("calssOneList", classes));
		case "storeController/getShopClassGoodsList":
			for (JSONObject g : retailGoods()) {
				if (storeId.equals(String.valueOf(g.get("storeId"))) && p.optString("classId").equals(g.optString("storeClassId"))) {
					goods.add(g);
				}
			}
			return ok("", new JSONObject().put("goodsList", searchRows(goods, member)));
		case "goodsController/getSameClassGoods":
			JSONObject like = find("goods", "goodsId", p.optString("goodsId"));
			for (JSONObject g : retailGoods()) {
				if (like != null && g.getInt("classThreeId") == like.getInt("classThreeId") && g != like) {
					goods.add(g);
				}
			}
			return ok("", new JSONObject().put("goodsList", searchRows(goods, member)));
		case "searchController/searchStoreList":
			return storeSearch(p, wholesale);
		case "streetController/getSelectGoodsList":
			JSONObject selection = find("selections", "selectId", p.optString("selectId"));
			JSONArray ids = selection == null ? new JSONArray() : selection.getJSONArray("goodsIds");
			if (wholesale) {
				return wholesaleRows(p, offer -> holds(ids, offer.optInt("goodsId")));
			}
			for (JSONObject g : retailGoods()) {
				if (holds(ids, g.getInt("goodsId"))) {
					goods.add(new JSONObject().put("goodsId", String.valueOf(g.get("goodsId"))).put("goodsName", g.getString("goodsName"))
							.put("goodsPrice", g.getString("goodsPrice")).put("goodsPicUrl", g.getString("goodsImage")));
				}
			}
			return ok("", new JSONObject().put("goodsList", page(goods, p)));
		case "memberController/getRecommendList":
			return recommendList(p, member);
		case "partnerController/getStoreUrl":
			return storeUrl(p, member);
		case "goodsController/getStoreCommendGoods":
		case "goodsController/getWhoGoodsList":
			boolean commended = key.endsWith("getStoreCommendGoods") || p.optInt("isCommend") == 1;
			return wholesaleRows(p, offer -> (storeId.isEmpty() || storeId.equals(storeOf(offer)))
					&& (!commended || offer.optInt("isCommend") == 1));
		case "goodsController/goodsSameStroe":
			JSONArray rows = wholesaleRows(p, offer -> storeId.equals(storeOf(offer))).getJSONObject("body").getJSONArray("goodsList");
			JSONArray list = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				list.put(new JSONObject().put("goodsId", row.getInt("goodsId")).put("goodsName", row.getString("goodsName"))
						.put("goodsPrice", row.getString("minBuyPrice")).put("goodsImg", row.getString("goodsPicUrl")));
			}
			return ok("", new JSONObject().put("goodsList", list));
		default:
			return distributeGoods(p, member);
		}
	}

	/** The goods sold at retail (all but the wholesale-only ones). */
	private List<JSONObject> retailGoods() throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray all = store.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			if (!all.getJSONObject(i).optBoolean("wholesaleOnly")) {
				list.add(all.getJSONObject(i));
			}
		}
		return list;
	}

	private String storeOf(JSONObject offer) {
		return String.valueOf(find("goods", "goodsId", offer.opt("goodsId")).opt("storeId"));
	}

	/** Goods as the search results list shows them (the member's favourites marked, free shipping where the store's first way costs nothing). */
	private JSONArray searchRows(List<JSONObject> goods, JSONObject member) throws JSONException {
		JSONArray favorites = member == null ? null : member.optJSONArray("favorites");
		JSONArray rows = new JSONArray();
		for (JSONObject g : goods) {
			JSONObject shop = find("stores", "storeId", g.get("storeId"));
			rows.put(new JSONObject().put("goodsId", g.getInt("goodsId")).put("goodsName", g.getString("goodsName"))
					.put("goodsPicUrl", g.getString("goodsImage")).put("goodsPrice", g.getString("goodsPrice"))
					.put("salesVolume", String.valueOf(g.optInt("goodsSaleNum"))).put("shopName", shop.getString("storeName"))
					.put("typeName", classThreeName(g.getInt("classThreeId"))).put("cityName", "")
					.put("isPinkage", new BigDecimal(shipping(shop, "").getString("shippingFee")).signum() == 0 ? 1 : 0)
					.put("isFavorites", holds(favorites, g.getInt("goodsId")) ? 1 : 0));
		}
		return rows;
	}

	/** Stores whose names hold storeName and that sell at retail (or, wholesale, have goods on sale), with their counts. */
	private JSONObject storeSearch(JSONObject p, boolean wholesale) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray stores = store.getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject shop = stores.getJSONObject(i);
			if (!shop.getString("storeName").contains(p.optString("storeName"))) {
				continue;
			}
			int saling = 0, saled = 0;
			JSONArray shown = new JSONArray();
			JSONArray all = store.getJSONArray("goods");
			for (int j = 0; j < all.length(); j++) {
				JSONObject g = all.getJSONObject(j), offer = find("wholesaleGoods", "goodsId", g.get("goodsId"));
				if (g.getInt("storeId") == shop.getInt("storeId")
						&& (wholesale ? offer != null && shelfState(offer) == 1 : !g.optBoolean("wholesaleOnly"))) {
					saling++;
					saled += g.optInt("goodsSaleNum");
					if (shown.length() < 3) {
						shown.put(new JSONObject().put("goodsId", String.valueOf(g.get("goodsId"))).put("goodsPicUrl", g.getString("goodsImage")));
					}
				}
			}
			if (saling > 0) {
				rows.add(new JSONObject().put("storeId", String.valueOf(shop.get("storeId"))).put("storeName", shop.getString("storeName"))
						.put("storeLogo", "http://img.example/store/" + shop.get("storeId") + ".png").put("salingCount", String.valueOf(saling))
						.put("saledCount", String.valueOf(saled)).put("goodsList", shown));
			}
		}
		return ok("", new JSONObject().put("storeList", page(rows, p)));
	}

	/** The on-sale wholesale goods, as ptrGoodsList lists them store by store, whose offers pass the filter; paged by the request. */
	private JSONObject wholesaleRows(JSONObject p, java.util.function.Predicate<JSONObject> wanted) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray stores = store.getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject request = new JSONObject().put("storeId", String.valueOf(stores.getJSONObject(i).get("storeId")))
					.put("sortBy", p.optInt("sortBy")).put("count", Integer.MAX_VALUE);
			JSONArray list = ptrGoodsList(request, null).getJSONObject("body").getJSONArray("goodsList");
			for (int j = 0; j < list.length(); j++) {
				if (wanted.test(find("wholesaleGoods", "goodsId", list.getJSONObject(j).getString("goodsId")))) {
					rows.add(list.getJSONObject(j));
				}
			}
		}
		return ok("", new JSONObject().put("goodsList", page(rows, p)));
	}

	/** The goods that the member's friends (its inviter and the members it invited) collected, once each. */
	private JSONObject recommendList(JSONObject p, JSONObject member) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		List<Object> seen = new ArrayList<>();
		JSONArray members = store.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			JSONArray favorites = m.optJSONArray("favorites");
			if (m.optInt("inviteUserId") != member.getInt("userId") && m.getInt("userId") != member.optInt("inviteUserId")) {
				continue;
			}
			for (int j = 0; favorites != null && j < favorites.length(); j++) {
				JSONObject g = find("goods", "goodsId", favorites.get(j));
				if (!seen.contains(g.get("goodsId")) && seen.add(g.get("goodsId"))) {
					rows.add(new JSONObject().put("goodsId", String.valueOf(g.get("goodsId"))).put("goodsName", g.getString("goodsName"))
							.put("goodsPrice", g.getString("goodsPrice")).put("goodsImage", g.getString("goodsImage")));
				}
			}
		}
		return ok("", new JSONObject().put("goodsList", page(rows, p)));
	}

	/** A supplier's page by storeId (wholesalerUrl), else the member's own station's page (partnerUrl). */
	private JSONObject storeUrl(JSONObject p, JSONObject member) throws JSONException {
		JSONObject station = member == null ? null : find("stations", "wsUserId", member.optInt("wsUserId"));
		JSONObject shop = find("stores", "storeId", p.has("storeId") ? p.optString("storeId") : station == null ? "" : station.get("storeId"));
		if (shop == null) {
			return fail(2, "店铺不存在");
		}
		String url = store.getString("storePage") + "?storeId=" + shop.get("storeId");
		return ok("", new JSONObject().put(p.has("storeId") ? "wholesalerUrl" : "partnerUrl", url));
	}

	/** The member's station sells a wholesale goods on sale of another store at retail: it joins the station's distribution goods. */
	private JSONObject distributeGoods(JSONObject p, JSONObject member) throws JSONException {
		if (member == null) {
			return fail(1, "用户未登录");
		}
		JSONObject offer = find("wholesaleGoods", "goodsId", p.optString("goodsId"));
		if (offer == null || shelfState(offer) != 1) {
			return fail(2, "该商品不能代销");
		}
		JSONObject station = find("stations", "wsUserId", member.optInt("wsUserId"));
		if (station == null) {
			return fail(2, "该账户没有批发管理权限");
		}
		if (storeOf(offer).equals(String.valueOf(station.get("storeId")))) {
			return fail(2, "不能代销自己的商品");
		}
		if (holds(station.optJSONArray("distributionGoods"), offer.getInt("goodsId"))) {
			return fail(2, "您已代销该商品");
		}
		if (!station.has("distributionGoods")) {
			station.put("distributionGoods", new JSONArray());
		}
		station.getJSONArray("distributionGoods").put(offer.getInt("goodsId"));
		return ok("代销成功", new JSONObject());
	}

	/** Whether a station distributes the goods. */
	private boolean distributed(int goodsId) throws JSONException {
		JSONArray stations = store.getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			if (holds(stations.getJSONObject(i).optJSONArray("distributionGoods"), goodsId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean holds(JSONArray ids, int id) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	// ---- the station manager's seller centre: after-sales, complaints, evaluations, logistics, statistics, replenishing;
	// the logistics detail and the complaint detail that the buyer reads too

	private static final List<String> SELLER_PATHS = java.util.Arrays.asList("wholesale/logisticsController/getLogisticsDetail",
			"retail/complainController/complainDetail", "wholesale/buyerOrderController/getCommonOrderList",
			"wholesale/buyerOrderController/getOrderListByFrq", "wholesale/sellerReturnController/getReturnList",
			"wholesale/complaintController/getComplaintList", "wholesale/complaintController/doExplain",
			"wholesale/evaluateController/getEvaluateList", "wholesale/evaluateController/doExplain",
			"wholesale/memberController/getDistributorStatisticsInfo");

	private JSONObject sellerCentre(String key, JSONObject p, Session s, JSONObject member) throws JSONException {
		switch (key) {
		case "logisticsController/getLogisticsDetail":
			return logisticsDetail(p, s, member);
		case "complainController/complainDetail":
			return complainDetail(p, member);
		case "buyerOrderController/getCommonOrderList":
			return commonOrders(member);
		case "buyerOrderController/getOrderListByFrq":
			return ordersByFrequency(member);
		default:
			break;
		}
		JSONObject station = find("stations", "wsUserId", s.wsUserId);
		if (station == null) {
			return fail(2, "该账户没有批发管理权限");
		}
		int storeId = station.getInt("storeId");
		switch (key) {
		case "sellerReturnController/getReturnList":
			return sellerReturns(storeId);
		case "complaintController/getComplaintList":
			return sellerComplaints(storeId);
		case "complaintController/doExplain":
			JSONObject c = find("complaints", "complainId", p.optString("complainId"));
			return explain(c == null || !soldBy(find("orders", "orderId", c.getInt("orderId")), storeId) ? null : c, p.optString("explainContent"));
		case "evaluateController/getEvaluateList":
			return sellerEvaluations(storeId);
		case "evaluateController/doExplain":
			JSONObject e = evaluation(p.optString("evaluatId"));
			return explain(e == null || find("goods", "goodsId", e.getInt("goodsId")).getInt("storeId") != storeId ? null : e,
					p.optString("explainContent"));
		default: // memberController/getDistributorStatisticsInfo
			return statistics(station);
		}
	}

	/** A sent wholesale order's goods and way (seeded steps newest first, then the shipping), for its buyer or (userType 2) its store's station. */
	private JSONObject logisticsDetail(JSONObject p, Session s, JSONObject member) throws JSONException {
		JSONObject order = find("orders", "orderId", p.optString("orderId"));
		JSONObject station = find("stations", "wsUserId", s.wsUserId);
		if (order == null || !order.optBoolean("wholesale") || ("2".equals(p.optString("userType"))
				? station == null || station.getInt("storeId") != order.getInt("storeId") : order.getInt("userId") != member.getInt("userId"))) {
			return fail(2, "订单不存在");
		}
		if (order.getInt("orderState") < 30) {
			return fail(2, "暂无物流信息");
		}
		JSONObject express = order.optJSONObject("express");
		JSONObject company = find("expresses", "expressId", order.optInt("expressId"));
		JSONArray steps = new JSONArray();
		JSONArray tracks = express == null ? new JSONArray() : express.getJSONArray("tracks");
		for (int i = tracks.length() - 1; i >= 0; i--) {
			steps.put(new JSONObject().put("expressTime", tracks.getJSONObject(i).getString("time"))
					.put("expressInfo", tracks.getJSONObject(i).getString("context")));
		}
		if (order.has("shipTime")) {
			steps.put(new JSONObject().put("expressTime", order.getString("shipTime")).put("expressInfo", "卖家已发货"));
		}
		JSONArray goodsList = new JSONArray();
		JSONArray lines = order.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject g = find("goods", "goodsId", lines.getJSONObject(i).getInt("goodsId"));
			goodsList.put(new JSONObject().put("goodsId", String.valueOf(g.getInt("goodsId"))).put("goodsName", g.getString("goodsName"))
					.put("goodsPrice", linePrice(lines.getJSONObject(i))).put("goodsPicUrl", g.getString("goodsImage"))
					.put("goodsNumber", String.valueOf(lines.getJSONObject(i).getInt("goodsNum")))
					.put("goodsMessage", g.getJSONArray("specs").getJSONObject(0).getJSONArray("specValues").getString(0)));
		}
		return ok("", new JSONObject().put("expressState", order.getInt("orderState") == 40 ? "已签收" : "运输中")
				.put("messageFrom", express != null ? express.getString("expressName") : company != null ? company.getString("expressName") : "无需物流")
				.put("expressNo", express != null ? express.getString("shippingCode") : order.optString("expressNo"))
				.put("goodsList", goodsList).put("expressList", steps));
	}

	/** The member's complaint with its store and the station's explanation (treatTime empty while there is none). */
	private JSONObject complainDetail(JSONObject p, JSONObject member) throws JSONException {
		JSONObject c = find("complaints", "complainId", p.optString("complainId"));
		if (c == null || c.getInt("userId") != member.getInt("userId")) {
			return fail(2, "投诉不存在");
		}
		JSONObject shop = find("stores", "storeId", find("orders", "orderId", c.getInt("orderId")).getInt("storeId"));
		return ok("", new JSONObject().put("complainTheme", c.getString("complainTheme")).put("complainContent", c.getString("complainContent"))
				.put("complainPic", c.optString("complainPic")).put("complainTime", c.optString("complainTime"))
				.put("storeName", shop.getString("storeName")).put("treatTime", c.optString("explainTime"))
				.put("treatSuggestion", c.optString("explainContent")));
	}

	/** The member's paid wholesale orders (its usual orders), newest first. */
	private List<JSONObject> boughtOrders(JSONObject member) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject order : orders(member, true)) {
			if (order.getInt("orderState") >= 20) {
				list.add(order);
			}
		}
		list.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		return list;
	}

	private JSONObject commonOrders(JSONObject member) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject order : boughtOrders(member)) {
			list.put(orderJson(order, member));
		}
		return ok("", new JSONObject().put("orderList", list));
	}

	/** One row per goods that the member bought, with its last order's line, the goods in the most orders first. */
	private JSONObject ordersByFrequency(JSONObject member) throws JSONException {
		Map<Integer, JSONObject> rows = new LinkedHashMap<>();
		Map<Integer, Integer> times = new HashMap<>();
		for (JSONObject order : boughtOrders(member)) {
			JSONArray lines = order.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				int goodsId = lines.getJSONObject(i).getInt("goodsId");
				times.merge(goodsId, 1, Integer::sum);
				if (!rows.containsKey(goodsId)) {
					rows.put(goodsId, orderJson(copy(order).put("goods", new JSONArray().put(lines.getJSONObject(i))), member));
				}
			}
		}
		List<Integer> ids = new ArrayList<>(rows.keySet());
		ids.sort((a, b) -> times.get(b) - times.get(a));
		JSONArray list = new JSONArray();
		for (int id : ids) {
			list.put(rows.get(id));
		}
		return ok("", new JSONObject().put("orderList", list));
	}

	private static boolean soldBy(JSONObject order, int storeId) throws JSONException {
		return order != null && order.optBoolean("wholesale") && order.getInt("storeId") == storeId;
	}

	/** The after-sale requests on the store's wholesale orders, newest first. */
	private JSONObject sellerReturns(int storeId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray refunds = store.getJSONArray("refunds");
		for (int i = refunds.length() - 1; i >= 0; i--) {
			JSONObject r = refunds.getJSONObject(i);
			JSONObject order = find("orders", "orderId", r.getInt("orderId"));
			if (!soldBy(order, storeId)) {
				continue;
			}
			JSONArray lines = order.getJSONArray("goods");
			JSONObject line = lines.getJSONObject(0);
			for (int j = 0; j < lines.length(); j++) {
				line = lines.getJSONObject(j).getInt("goodsId") == r.getInt("goodsId") ? lines.getJSONObject(j) : line;
			}
			JSONObject goods = afterSaleGoods(r, line);
			list.put(new JSONObject().put("refundId", String.valueOf(r.getInt("refundId"))).put("refundSn", String.valueOf(r.getInt("refundId")))
					.put("orderSn", order.getString("orderSn")).put("goodsId", String.valueOf(goods.getInt("goodsId")))
					.put("goodsName", goods.getString("goodsName")).put("goodsPicUrl", goods.getString("goodsPicUrl"))
					.put("goodsNumber", String.valueOf(goods.getInt("goodsNumber"))).put("refundAmount", r.getString("returnAmount"))
					.put("refundDate", r.optString("refundTime")).put("buyerName", find("members", "userId", r.getInt("userId")).optString("nickName")));
		}
		return ok("", new JSONObject().put("returnList", list));
	}

	/** The complaints on the store's wholesale orders, newest first; ifExplain 1 while the station may still explain, else 2. */
	private JSONObject sellerComplaints(int storeId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray complaints = store.getJSONArray("complaints");
		for (int i = complaints.length() - 1; i >= 0; i--) {
			JSONObject c = complaints.getJSONObject(i);
			if (!soldBy(find("orders", "orderId", c.getInt("orderId")), storeId)) {
				continue;
			}
			JSONObject g = find("goods", "goodsId", c.getInt("goodsId"));
			boolean explained = c.has("explainContent");
			list.put(new JSONObject().put("complainId", String.valueOf(c.getInt("complainId"))).put("complainContent", c.getString("complainContent"))
					.put("complainSubject", c.getString("complainTheme")).put("complainDate", c.optString("complainTime"))
					.put("complainStatus", explained ? "3" : "1").put("goodsId", String.valueOf(g.getInt("goodsId")))
					.put("goodsName", g.getString("goodsName")).put("goodsPrice", linePrice(c, g)).put("goodsPicUrl", g.getString("goodsImage"))
					.put("standard", g.getJSONArray("specs").getJSONObject(0).getJSONArray("specValues").getString(0))
					.put("ifExplain", explained ? 2 : 1));
		}
		return ok("", new JSONObject().put("complainList", list));
	}

	/** The station's explanation of a complaint or an appraisal of its own, once. */
	private JSONObject explain(JSONObject item, String content) throws JSONException {
		if (item == null) {
			return fail(2, "记录不存在");
		}
		if (item.has("explainContent")) {
			return fail(2, "已解释过，请勿重复提交");
		}
		if (content.trim().isEmpty()) {
			return fail(2, "解释内容不能为空");
		}
		item.put("explainContent", content.trim()).put("explainTime", now());
		return ok("解释成功", new JSONObject());
	}

	/** An appraisal, named by its order and goods ("orderId-goodsId"), as each goods of an order is appraised once. */
	private JSONObject evaluation(String evaluatId) throws JSONException {
		JSONArray all = store.getJSONArray("comments");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if ((c.optInt("orderId") + "-" + c.getInt("goodsId")).equals(evaluatId)) {
				return c;
			}
		}
		return null;
	}

	/** The appraisals of the store's goods, newest first; ifExplain 1 while the station may reply, 2 with its reply. */
	private JSONObject sellerEvaluations(int storeId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray all = store.getJSONArray("comments");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject c = all.getJSONObject(i);
			JSONObject g = find("goods", "goodsId", c.getInt("goodsId"));
			if (g.getInt("storeId") != storeId) {
				continue;
			}
			list.put(new JSONObject().put("evaluatId", c.optInt("orderId") + "-" + c.getInt("goodsId")).put("goodsId", String.valueOf(g.getInt("goodsId")))
					.put("goodsName", g.getString("goodsName")).put("goodsPrice", linePrice(c, g)).put("goodsPicUrl", g.getString("goodsImage"))
					.put("evaluatContent", c.getString("content")).put("evaluatorTime", c.getString("time"))
					.put("evaluatorName", find("members", "userId", c.getInt("userId")).optString("nickName"))
					.put("explainContent", c.optString("explainContent")).put("ifExplain", c.has("explainContent") ? 2 : 1));
		}
		return ok("", new JSONObject().put("evaluateList", list));
	}

	/** The station's members (registered with it as inviter), distribution goods, and its store's paid wholesale orders with their amount. */
	private JSONObject statistics(JSONObject station) throws JSONException {
		JSONObject manager = find("members", "wsUserId", station.getInt("wsUserId"));
		int deals = 0;
		BigDecimal income = BigDecimal.ZERO;
		JSONArray orders = store.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (soldBy(order, station.getInt("storeId")) && order.getInt("orderState") >= 20) {
				deals++;
				income = income.add(orderAmount(order));
			}
		}
		JSONArray distributed = station.optJSONArray("distributionGoods");
		return ok("", new JSONObject().put("memberNum", String.valueOf(((JSONObject) partnerMembers(manager.getInt("userId")).get("body"))
				.getJSONArray("memberList").length())).put("distributionGoodsNum", String.valueOf(distributed == null ? 0 : distributed.length()))
				.put("bargainNum", String.valueOf(deals)).put("incomeAmount", income.setScale(2).toPlainString()));
	}

	/** For the station's goods lists: type 6 its distribution goods, 7 the goods it bought (its purchase list) and has not taken off. */
	private boolean stationGoods(int type, JSONObject station, int goodsId) throws JSONException {
		if (type == 6 && holds(station.optJSONArray("distributionGoods"), goodsId)) {
			return true;
		}
		if (type == 7 && holds(station.optJSONArray("offPurchases"), goodsId)) {
			return false;
		}
		for (JSONObject order : type == 7 ? boughtOrders(find("members", "wsUserId", station.getInt("wsUserId"))) : new ArrayList<JSONObject>()) {
			JSONArray lines = order.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				if (lines.getJSONObject(i).getInt("goodsId") == goodsId) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- cart jobs: deleting ticked lines, moving them to the favourites, add-on offers, discount packages, coupons

	private static final List<String> CART_JOB_PATHS = java.util.Arrays.asList("cartController/deleteCartGoods",
			"cartController/moveGoodsToFavorite", "cartController/getCouRuleList", "cartController/getCouListByStore",
			"cartController/getCouListByGood", "cartController/batchAddCartCouGoods", "goodsController/activityGoodsList",
			"cartController/addToCartDiscountPackage");

	/**
	 * couOffers are a store's add-on offers: the offer's goodsIds count towards its rules; a rule
	 * reached (mincost) lets up to maxCou of the rule's own goodsIds into the cart at the rule's price.
	 * discountPackages sell their goodsIds together at price. A cart line of an add-on holds couId and
	 * couPrice, one of a package blId.
	 */
	private JSONObject cartJobs(String key, JSONObject p, JSONObject member) throws JSONException {
		if (key.equals("goodsController/activityGoodsList")) {
			JSONObject offer = offerOf(p.optInt("goodsId"));
			JSONArray list = new JSONArray();
			for (int i = 0; offer != null && i < offer.getJSONArray("goodsIds").length(); i++) {
				JSONObject g = find("goods", "goodsId", offer.getJSONArray("goodsIds").get(i));
				list.put(new JSONObject().put("goodsId", String.valueOf(g.get("goodsId"))).put("goodsName", g.getString("goodsName"))
						.put("goodsPrice", g.getString("goodsPrice")).put("goodPicUrl", g.getString("goodsImage")));
			}
			return ok("", new JSONObject().put("goodsList", list));
		}
		int userId = member.getInt("userId");
		JSONObject offer = find("couOffers", "couId", p.optString("couId"));
		switch (key) {
		case "cartController/deleteCartGoods":
		case "cartController/moveGoodsToFavorite":
			List<String> ids = new ArrayList<>(List.of(p.optString("cartIds").split(",")));
			JSONArray wanted = p.optJSONArray("cartIdList");
			for (int i = 0; wanted != null && i < wanted.length(); i++) {
				ids.add(wanted.getJSONObject(i).optString("cartId"));
			}
			boolean favourite = key.endsWith("moveGoodsToFavorite");
			if (favourite && member.optJSONArray("favorites") == null) {
				member.put("favorites", new JSONArray());
			}
			int removed = 0;
			JSONArray carts = store.getJSONArray("carts");
			for (int i = carts.length() - 1; i >= 0; i--) {
				JSONObject line = carts.getJSONObject(i);
				if (line.getInt("userId") == userId && ids.contains(line.get("cartId").toString())) {
					carts.remove(i);
					removed++;
					if (favourite && !holds(member.getJSONArray("favorites"), line.getInt("goodsId"))) {
						member.getJSONArray("favorites").put(line.getInt("goodsId"));
					}
				}
			}
			return removed == 0 ? fail(2, "请选择商品") : ok(favourite ? "已移入收藏夹" : "删除成功", new JSONObject());
		case "cartController/getCouRuleList":
			return offer == null ? fail(2, "活动不存在") : ok("", new JSONObject()
					.put("cartAcount", offerAmount(offer, userId).setScale(2).toPlainString()).put("couContent", couContent(offer, userId)));
		case "cartController/getCouListByStore":
			if (offer == null) {
				return fail(2, "活动不存在");
			}
			JSONArray rules = new JSONArray();
			for (int i = 0; i < offer.getJSONArray("rules").length(); i++) {
				JSONObject r = offer.getJSONArray("rules").getJSONObject(i);
				rules.put(new JSONObject().put("xlevel", String.valueOf(r.get("xlevel"))).put("price", r.getString("price"))
						.put("mincost", r.getString("mincost")));
			}
			return ok("", new JSONObject().put("couRuleList", rules).put("goodsList", couGoods(offer, offer.getJSONArray("goodsIds"), null)));
		case "cartController/getCouListByGood":
			return couChoices(p, userId);
		case "cartController/batchAddCartCouGoods":
			return addCouGoods(p, offer, userId);
		default:
			return addPackage(p, userId);
		}
	}

	/** The offer that the goods counts towards, or null. */
	private JSONObject offerOf(int goodsId) throws JSONException {
		JSONArray offers = store.getJSONArray("couOffers");
		for (int i = 0; i < offers.length(); i++) {
			if (holds(offers.getJSONObject(i).getJSONArray("goodsIds"), goodsId)) {
				return offers.getJSONObject(i);
			}
		}
		return null;
	}

	/** What the member's ticked cart lines of the offer's goods cost. */
	private BigDecimal offerAmount(JSONObject offer, int userId) throws JSONException {
		BigDecimal amount = BigDecimal.ZERO;
		JSONArray carts = store.getJSONArray("carts");
		for (int i = 0; i < carts.length(); i++) {
			JSONObject line = carts.getJSONObject(i);
			if (line.getInt("userId") == userId && "1".equals(line.optString("isSelect")) && !line.has("couId") && !line.has("blId")
					&& holds(offer.getJSONArray("goodsIds"), line.getInt("goodsId"))) {
				amount = amount.add(new BigDecimal(find("goods", "goodsId", line.getInt("goodsId")).getString("goodsPrice"))
						.multiply(BigDecimal.valueOf(line.getInt("goodsNum"))));
			}
		}
		return amount;
	}

	/** The highest rule of the offer that the amount reaches, or null. */
	private static JSONObject reached(JSONObject offer, BigDecimal amount) throws JSONException {
		JSONObject best = null;
		JSONArray rules = offer.getJSONArray("rules");
		for (int i = 0; i < rules.length(); i++) {
			BigDecimal min = new BigDecimal(rules.getJSONObject(i).getString("mincost"));
			if (min.compareTo(amount) <= 0 && (best == null || min.compareTo(new BigDecimal(best.getString("mincost"))) > 0)) {
				best = rules.getJSONObject(i);
			}
		}
		return best;
	}

	private String couContent(JSONObject offer, int userId) throws JSONException {
		BigDecimal amount = offerAmount(offer, userId);
		JSONObject rule = reached(offer, amount);
		if (rule != null) {
			return "已满" + rule.getString("mincost") + "元，可另加" + rule.getString("price") + "元换购商品";
		}
		JSONObject first = offer.getJSONArray("rules").getJSONObject(0);
		return "还差" + new BigDecimal(first.getString("mincost")).subtract(amount).setScale(2).toPlainString() + "元，即可另加"
				+ first.getString("price") + "元换购商品";
	}

	/** The goods as the add-on screens list them, at the rule's price where a rule is given. */
	private JSONArray couGoods(JSONObject offer, JSONArray goodsIds, JSONObject rule) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < goodsIds.length(); i++) {
			JSONObject g = find("goods", "goodsId", goodsIds.get(i));
			list.put(new JSONObject().put("storeId", String.valueOf(offer.get("storeId"))).put("couId", String.valueOf(offer.get("couId")))
					.put("goodId", String.valueOf(g.get("goodsId"))).put("goodName", g.getString("goodsName"))
					.put("goodImg", g.getString("goodsImage")).put("isSelect", "0")
					.put("goodPrice", rule == null ? g.getString("goodsPrice") : rule.getString("price"))
					.put("xleve", rule == null ? "" : String.valueOf(rule.get("xlevel"))));
		}
		return list;
	}

	/** The add-on goods that the ticked lines (cartId, goodCount: comma-joined) reach, and how many may be chosen. */
	private JSONObject couChoices(JSONObject p, int userId) throws JSONException {
		String[] ids = p.optString("cartId").split(",");
		String[] counts = p.optString("goodCount").split(",");
		BigDecimal amount = BigDecimal.ZERO;
		JSONObject offer = null;
		for (int i = 0; i < ids.length && i < counts.length; i++) {
			JSONObject line = find("carts", "cartId", ids[i].trim());
			if (line == null || line.getInt("userId") != userId || offerOf(line.getInt("goodsId")) == null) {
				return fail(2, "购物车中没有该商品");
			}
			offer = offerOf(line.getInt("goodsId"));
			amount = amount.add(new BigDecimal(find("goods", "goodsId", line.getInt("goodsId")).getString("goodsPrice"))
					.multiply(new BigDecimal(counts[i].trim())));
		}
		JSONObject rule = offer == null ? null : reached(offer, amount);
		JSONArray list = new JSONArray();
		JSONArray rules = offer == null ? new JSONArray() : offer.getJSONArray("rules");
		for (int i = 0; rule != null && i < rules.length(); i++) {
			JSONObject r = rules.getJSONObject(i);
			if (new BigDecimal(r.getString("mincost")).compareTo(amount) <= 0) {
				JSONArray goods = couGoods(offer, r.getJSONArray("goodsIds"), r);
				for (int j = 0; j < goods.length(); j++) {
					list.put(goods.get(j));
				}
			}
		}
		return ok("", new JSONObject().put("goodsList", list).put("maxCou", rule == null ? "0" : String.valueOf(rule.getInt("maxCou"))));
	}

	/** The chosen add-on goods (couGoodList.list of skuId) take the place of the offer's earlier choice in the cart. */
	private JSONObject addCouGoods(JSONObject p, JSONObject offer, int userId) throws JSONException {
		if (offer == null) {
			return fail(2, "活动不存在");
		}
		JSONObject chosen = p.optJSONObject("couGoodList");
		JSONArray skus = chosen == null ? new JSONArray() : chosen.optJSONArray("list");
		JSONObject rule = reached(offer, offerAmount(offer, userId));
		if (skus.length() > 0 && rule == null) {
			return fail(2, "未满足换购条件");
		}
		if (rule != null && skus.length() > rule.getInt("maxCou")) {
			return fail(2, "最多只能换购" + rule.getInt("maxCou") + "件");
		}
		JSONArray lines = new JSONArray();
		for (int i = 0; i < skus.length(); i++) {
			int goodsId = skus.getJSONObject(i).optInt("skuId");
			JSONObject level = null;
			JSONArray rules = offer.getJSONArray("rules");
			for (int j = 0; j < rules.length(); j++) {
				JSONObject r = rules.getJSONObject(j);
				if (new BigDecimal(r.getString("mincost")).compareTo(new BigDecimal(rule.getString("mincost"))) <= 0
						&& holds(r.getJSONArray("goodsIds"), goodsId)) {
					level = r;
				}
			}
			if (level == null) {
				return fail(2, "该商品不能换购");
			}
			lines.put(new JSONObject().put("cartId", nextId++).put("userId", userId).put("goodsId", goodsId).put("goodsNum", 1)
					.put("isSelect", "1").put("couId", offer.get("couId")).put("couPrice", level.getString("price")));
		}
		JSONArray carts = store.getJSONArray("carts");
		for (int i = carts.length() - 1; i >= 0; i--) {
			JSONObject line = carts.getJSONObject(i);
			if (line.getInt("userId") == userId && String.valueOf(offer.get("couId")).equals(line.optString("couId"))) {
				carts.remove(i);
			}
		}
		for (int i = 0; i < lines.length(); i++) {
			carts.put(lines.get(i));
		}
		return ok("换购成功", new JSONObject());
	}

	/** goodsNum is added to the member's line of the package blId (a negative number takes away); a line that reaches 0 goes. */
	private JSONObject addPackage(JSONObject p, int userId) throws JSONException {
		JSONObject pkg = find("discountPackages", "blId", p.optString("blId"));
		if (pkg == null) {
			return fail(2, "套餐不存在");
		}
		JSONArray carts = store.getJSONArray("carts");
		JSONObject line = null;
		for (int i = 0; i < carts.length(); i++) {
			JSONObject l = carts.getJSONObject(i);
			if (l.getInt("userId") == userId && String.valueOf(pkg.get("blId")).equals(l.optString("blId"))) {
				line = l;
			}
		}
		int num = (line == null ? 0 : line.getInt("goodsNum")) + p.optInt("goodsNum", 1);
		JSONArray goodsIds = pkg.getJSONArray("goodsIds");
		for (int i = 0; i < goodsIds.length(); i++) {
			if (num > find("goods", "goodsId", goodsIds.get(i)).getInt("goodsStorage")) {
				return fail(2, "库存不足");
			}
		}
		if (line == null && num > 0) {
			line = new JSONObject().put("cartId", nextId++).put("userId", userId).put("goodsId", goodsIds.getInt(0))
					.put("isSelect", "1").put("blId", pkg.get("blId"));
			carts.put(line);
		}
		if (line != null) {
			line.put("goodsNum", num);
			if (num <= 0) {
				carts.remove(index(carts, line));
			}
		}
		return ok("套装添加购物车成功！", new JSONObject());
	}

	/** The unit price of a retail cart line: an add-on's couPrice, a package's price, else its goods' price. */
	private BigDecimal cartPrice(JSONObject line) throws JSONException {
		return new BigDecimal(line.has("couId") ? line.getString("couPrice") : line.has("blId")
				? find("discountPackages", "blId", line.get("blId")).getString("price") : find("goods", "goodsId", line.getInt("goodsId")).getString("goodsPrice"));
	}

	/** The first ticked cart line (as settleLines lists them) of the goods in this number, which it takes away; else null. */
	private JSONObject cartLine(List<int[]> lines, int goodsId, int num) throws JSONException {
		for (int[] line : lines) {
			if (line.length > 2 && line[0] == goodsId && line[1] == num) {
				lines.remove(line);
				return find("carts", "cartId", line[2]);
			}
		}
		return null;
	}

	/** The discount package of a cart or order line (its blId), or null. */
	private JSONObject packageOf(JSONObject line) throws JSONException {
		return line.has("blId") ? find("discountPackages", "blId", line.get("blId")) : null;
	}

	/** A package's goods by name, as the cart lists them under it. */
	private String packageGoods(JSONObject pkg) throws JSONException {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < pkg.getJSONArray("goodsIds").length(); i++) {
			names.append(i > 0 ? "、" : "").append(find("goods", "goodsId", pkg.getJSONArray("goodsIds").get(i)).getString("goodsName"));
		}
		return names.toString();
	}

	/** What a package's goods cost one by one. */
	private BigDecimal packageOriginal(JSONObject pkg) throws JSONException {
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < pkg.getJSONArray("goodsIds").length(); i++) {
			sum = sum.add(new BigDecimal(find("goods", "goodsId", pkg.getJSONArray("goodsIds").get(i)).getString("goodsPrice")));
		}
		return sum;
	}

	/** The goods detail's add-on offer and discount packages of the goods, where it has them. */
	private void goodsOffers(JSONObject body, int goodsId) throws JSONException {
		JSONObject offer = offerOf(goodsId);
		if (offer != null) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < offer.getJSONArray("rules").length(); i++) {
				JSONObject r = offer.getJSONArray("rules").getJSONObject(i);
				list.put(new JSONObject().put("mincost", r.getString("mincost")).put("additionalPrice", r.getString("price")));
			}
			body.put("addPriceActivity", new JSONObject().put("promotionType", "5").put("promotionName", "加价购")
					.put("addPriceActivityList", list));
		}
		JSONArray packages = new JSONArray();
		BigDecimal most = BigDecimal.ZERO;
		JSONArray all = store.getJSONArray("discountPackages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject pkg = all.getJSONObject(i);
			if (!holds(pkg.getJSONArray("goodsIds"), goodsId)) {
				continue;
			}
			BigDecimal original = packageOriginal(pkg);
			BigDecimal save = original.subtract(new BigDecimal(pkg.getString("price")));
			most = most.max(save);
			JSONArray goods = new JSONArray();
			for (int j = 0; j < pkg.getJSONArray("goodsIds").length(); j++) {
				JSONObject g = find("goods", "goodsId", pkg.getJSONArray("goodsIds").get(j));
				goods.put(new JSONObject().put("goodsId", String.valueOf(g.get("goodsId"))).put("goodsName", g.getString("goodsName"))
						.put("goodsPicUrl", g.getString("goodsImage")));
			}
			packages.put(new JSONObject().put("blId", String.valueOf(pkg.get("blId"))).put("discountName", pkg.getString("discountName"))
					.put("originalPrice", original.setScale(2).toPlainString()).put("groupGoodsprice", pkg.getString("price"))
					.put("saveCost", save.setScale(2).toPlainString()).put("groupGoodsList", goods));
		}
		if (packages.length() > 0) {
			body.put("discountPackage", new JSONObject().put("promotionType", "6").put("promotionName", "优惠套餐")
					.put("count", String.valueOf(packages.length())).put("saveMost", most.setScale(2).toPlainString())
					.put("discountPackageList", packages));
		}
	}

	/**
	 * The cart as cart() lists it, with the lines of add-on offers and packages moved into the
	 * store's couGoodsList and bundlingGoodsList, at their prices, and the totals counted again.
	 */
	private JSONObject offerCart(JSONObject answer, int userId) throws JSONException {
		JSONObject body = answer.getJSONObject("body");
		BigDecimal amount = BigDecimal.ZERO;
		int count = 0;
		JSONArray stores = body.getJSONArray("cartList");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject group = stores.getJSONObject(i);
			JSONArray rows = group.getJSONArray("goodsList");
			JSONArray plain = new JSONArray();
			for (int j = 0; j < rows.length(); j++) {
				JSONObject row = rows.getJSONObject(j);
				JSONObject line = find("carts", "cartId", row.getString("cartId"));
				JSONObject pkg = packageOf(line);
				JSONObject offer = line.has("couId") ? find("couOffers", "couId", line.get("couId")) : offerOf(line.getInt("goodsId"));
				String price = cartPrice(line).toPlainString();
				if (pkg != null) {
					JSONArray suit = new JSONArray();
					for (int k = 0; k < pkg.getJSONArray("goodsIds").length(); k++) {
						JSONObject g = find("goods", "goodsId", pkg.getJSONArray("goodsIds").get(k));
						suit.put(new JSONObject().put("goodsId", String.valueOf(g.get("goodsId"))).put("goodsName", g.getString("goodsName"))
								.put("goodsPrice", g.getString("goodsPrice")).put("goodsImage", g.getString("goodsImage")).put("goodsNum", "1"));
					}
					group.getJSONArray("bundlingGoodsList").put(new JSONObject().put("bdId", String.valueOf(pkg.get("blId")))
							.put("cartId", row.getString("cartId")).put("goodSuitName", pkg.getString("discountName"))
							.put("goodSuitNum", row.getString("goodsNum")).put("goodSuitPrice", price)
							.put("isSelect", row.getString("isSelect")).put("suitGoodsList", suit));
				} else if (offer != null) {
					JSONObject cou = null;
					JSONArray groups = group.getJSONArray("couGoodsList");
					for (int k = 0; k < groups.length(); k++) {
						cou = groups.getJSONObject(k).getString("couId").equals(String.valueOf(offer.get("couId"))) ? groups.getJSONObject(k) : cou;
					}
					if (cou == null) {
						boolean met = reached(offer, offerAmount(offer, userId)) != null;
						cou = new JSONObject().put("couId", String.valueOf(offer.get("couId"))).put("couContent", couContent(offer, userId))
								.put("tradeType", met ? "1" : "0").put("selectedCouList", new JSONArray()).put("saleGoodList", new JSONArray());
						groups.put(cou);
					}
					if (line.has("couId")) {
						cou.getJSONArray("selectedCouList").put(new JSONObject().put("goodsId", row.getString("goodsId"))
								.put("goodsName", row.getString("goodsName")).put("goodsImage", row.getString("goodsImage"))
								.put("goodsPrice", price).put("goodsNum", row.getString("goodsNum")));
					} else {
						cou.getJSONArray("saleGoodList").put(row);
					}
				} else {
					plain.put(row);
				}
				if ("1".equals(row.getString("isSelect"))) {
					amount = amount.add(new BigDecimal(price).multiply(new BigDecimal(row.getString("goodsNum"))));
					count += Integer.parseInt(row.getString("goodsNum"));
				}
			}
			group.put("goodsList", plain);
		}
		body.put("amountTotal", amount.setScale(2).toPlainString()).put("countTotal", String.valueOf(count));
		return answer;
	}

	/** The member's unused coupons whose store (voucherShop) is in the settlement with goods of at least voucherLimit. */
	private JSONArray usableCoupons(JSONObject member, JSONArray orderList) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray vouchers = member.optJSONArray("vouchers");
		for (int i = 0; vouchers != null && i < vouchers.length(); i++) {
			JSONObject v = vouchers.getJSONObject(i);
			for (int j = 0; j < orderList.length(); j++) {
				JSONObject o = orderList.getJSONObject(j);
				BigDecimal goods = new BigDecimal(o.getString("storeGoodsPrice")).subtract(new BigDecimal(o.getString("freight")));
				if (walletState(v.optBoolean("used"), v.getString("endDate")) == 1 && v.getString("voucherShop").equals(o.getString("storeName"))
						&& goods.compareTo(new BigDecimal(v.optString("voucherLimit", "0"))) >= 0) {
					list.put(new JSONObject().put("voucherId", String.valueOf(v.get("voucherId"))).put("voucherName", v.getString("voucherName"))
							.put("voucherShop", v.getString("voucherShop")).put("voucherPrice", v.getString("voucherPrice"))
							.put("voucherCondition", v.getString("voucherCondition")).put("voucherState", "1")
							.put("voucherDate", v.getString("startDate") + "至" + v.getString("endDate")));
					break;
				}
			}
		}
		return list;
	}

	/** The coupon couponId (-1: none) takes its price off the submitted order of its store, and is used; null if it may. */
	private JSONObject useCoupon(JSONObject member, String couponId, JSONArray orders) throws JSONException {
		if (couponId.isEmpty() || couponId.equals("-1")) {
			return null;
		}
		JSONArray vouchers = member.optJSONArray("vouchers");
		JSONObject v = null;
		for (int i = 0; vouchers != null && i < vouchers.length(); i++) {
			v = String.valueOf(vouchers.getJSONObject(i).get("voucherId")).equals(couponId) ? vouchers.getJSONObject(i) : v;
		}
		for (int i = 0; v != null && walletState(v.optBoolean("used"), v.getString("endDate")) == 1 && i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (find("stores", "storeId", order.getInt("storeId")).getString("storeName").equals(v.getString("voucherShop"))
					&& orderAmount(order).compareTo(new BigDecimal(v.optString("voucherLimit", "0"))) >= 0) {
				order.put("couponAmount", new BigDecimal(v.getString("voucherPrice")).setScale(2).toPlainString());
				v.put("used", true);
				return null;
			}
		}
		return fail(2, "该优惠券不可用");
	}

	// ---- wholesale buying: the wholesale prices of goods and order lines; the wholesale buyer's orders
	// (operations, details, appraisal), its refund requests and their progress

	private static final List<String> WS_BUYER_PATHS = java.util.Arrays.asList("buyerOrderController/operateOrder",
			"buyerOrderController/buyerOrderDetail", "evaluateController/addEvaluate", "buyerReturnRefundController/getRefundReturnList",
			"returnController/returnProcess");

	private JSONObject wholesaleBuyer(String key, JSONObject p, JSONObject member) throws JSONException {
		switch (key) {
		case "buyerOrderController/operateOrder":
			return orderJobs("orderController/operateOrder", p, member);
		case "evaluateController/addEvaluate":
			return orderJobs("evaluateController/goodsAppraise", p, member);
		case "buyerOrderController/buyerOrderDetail":
			return orderDetail(p, member);
		case "returnController/returnProcess":
			return returnProcess(p, member);
		default: // the requests of the member's wholesale orders
			JSONArray all = returnList(member).getJSONObject("body").getJSONArray("returnList"), list = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (find("orders", "orderId", all.getJSONObject(i).getInt("orderId")).optBoolean("wholesale")) {
					list.put(all.getJSONObject(i));
				}
			}
			return ok("", new JSONObject().put("returnList", list));
		}
	}

	/** A request's progress: its one step, the buyer's request, waiting for the seller (stateCode 1), who has 7 days to answer. */
	private JSONObject returnProcess(JSONObject p, JSONObject member) throws JSONException {
		JSONObject refund = find("refunds", "refundId", p.optInt("refundId"));
		if (refund == null || refund.getInt("userId") != member.getInt("userId")) {
			return fail(2, "售后申请不存在");
		}
		String applied = refund.optString("refundTime", now());
		JSONArray steps = new JSONArray().put(new JSONObject().put("time", applied).put("userName", member.optString("nickName"))
				.put("userHeadPic", member.optString("userHeadUrl"))
				.put("content", "买家申请退款，原因：" + refund.getString("reasonInfo") + " " + refund.optString("explain")));
		String endTime;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			endTime = format.format(new Date(format.parse(applied).getTime() + 7L * 24 * 3600 * 1000));
		} catch (java.text.ParseException e) {
			endTime = applied;
		}
		return ok("", new JSONObject().put("orderId", String.valueOf(refund.getInt("orderId"))).put("goodsId", String.valueOf(refund.getInt("goodsId")))
				.put("stateCode", 1).put("stateValue", "卖家审核中").put("endTime", endTime).put("stateDescribe", "")
				.put("refundAmount", refund.getString("returnAmount")).put("operateList", steps));
	}

	/** The unit price of the goods bought in this number: in the wholesale half its offer's tier price (null when not on sale wholesale). */
	private BigDecimal unitPrice(JSONObject goods, int number, boolean wholesale) {
		try {
			JSONObject offer = wholesale ? find("wholesaleGoods", "goodsId", goods.getInt("goodsId")) : null;
			return !wholesale ? new BigDecimal(goods.getString("goodsPrice")) : offer == null || shelfState(offer) != 1 ? null : tierPrice(offer, number);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The unit price that an order's line was bought at (the goods' price for the seed's orders, which name none). */
	private String linePrice(JSONObject line) throws JSONException {
		return line.has("goodsPrice") ? line.getString("goodsPrice") : find("goods", "goodsId", line.getInt("goodsId")).getString("goodsPrice");
	}

	/** The unit price that a complaint's or comment's member bought the goods at in its order (the goods' price where there is no such line). */
	private String linePrice(JSONObject item, JSONObject goods) throws JSONException {
		JSONObject[] line = orderLine(find("members", "userId", item.getInt("userId")), item.optInt("orderId"), goods.getInt("goodsId"));
		return line == null ? goods.getString("goodsPrice") : linePrice(line[1]);
	}

	// ---- chat between members, reminding the seller to ship, an order's last tracking step

	// Chats are between members by user id; a store's chat partner (the goods detail's and store page's servicePhone, the
	// order's storeUserId) is its seller. getChatMessage hands the member the messages that the friend sent it since the
	// last call; sendChatMessage is what the chat page (common/message/message.html, not in the app) sends for its
	// member; the notify centre lists each chat (chatRows). A reminder to ship is a system message to the store's seller.
	private static final List<String> CHAT_PATHS = java.util.Arrays.asList("messageController/getChatMessage",
			"messageController/sendChatMessage", "messageController/deliverGoodsNotify", "logisticsController/doGetLastLogistics");

	private JSONObject chatAndNotify(String key, JSONObject p, JSONObject member, boolean wholesale) throws JSONException {
		int userId = member.getInt("userId");
		if (!store.has("chatMessages")) {
			store.put("chatMessages", new JSONArray());
		}
		JSONArray chats = store.getJSONArray("chatMessages");
		if (key.endsWith("ChatMessage")) {
			JSONObject friend = find("members", "userId", p.optString(key.endsWith("getChatMessage") ? "friendId" : "toUser"));
			if (friend == null) {
				return fail(2, "聊天对象不存在");
			}
			int friendId = friend.getInt("userId");
			if (key.endsWith("sendChatMessage")) {
				if (p.optString("messageContent").trim().isEmpty()) {
					return fail(2, "消息不能为空");
				}
				chats.put(new JSONObject().put("messageId", String.valueOf(nextId++)).put("fromUser", userId).put("toUser", friendId)
						.put("messageContent", p.optString("messageContent").trim()).put("messageSendTime", now()).put("delivered", false));
				return ok("发送成功", new JSONObject());
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < chats.length(); i++) {
				JSONObject m = chats.getJSONObject(i);
				if (m.getInt("fromUser") == friendId && m.getInt("toUser") == userId && !m.getBoolean("delivered")) {
					m.put("delivered", true);
					list.put(new JSONObject().put("messageId", m.getString("messageId")).put("chatType", 2)
							.put("fromUser", String.valueOf(friendId)).put("toUser", String.valueOf(userId))
							.put("messageContent", m.getString("messageContent")).put("messageSendTime", m.getString("messageSendTime"))
							.put("fromUserPic", friend.optString("userHeadUrl")).put("toUserPic", member.optString("userHeadUrl")));
				}
			}
			return ok("", new JSONObject().put("commonMessageList", list));
		}
		JSONObject order = find("orders", "orderId", p.optInt("orderId"));
		if (order == null || order.getInt("userId") != userId || order.optBoolean("deleted")) {
			return fail(2, "订单不存在");
		}
		if (key.equals("logisticsController/doGetLastLogistics")) {
			JSONObject all = logistics(order);
			return all.getInt("status") != 0 ? all : ok("", all.getJSONObject("body").getJSONArray("trackList").getJSONObject(0));
		}
		if (order.getInt("orderState") != 20 || order.optBoolean("wholesale") != wholesale) {
			return fail(2, "该订单不能提醒发货");
		}
		String seller = seller(find("stores", "storeId", order.getInt("storeId")));
		if (!seller.isEmpty()) {
			store.getJSONArray("messages").put(new JSONObject().put("messageId", String.valueOf(nextId++)).put("userId", Integer.parseInt(seller))
					.put("messageTitle", "提醒发货").put("messageSendTime", now()).put("deliveredTo", new JSONArray())
					.put("messageContent", "买家" + member.optString("nickName") + "提醒您尽快发货，订单号：" + order.getString("orderSn")));
		}
		return ok("提醒成功", new JSONObject());
	}

	/** The notify centre's chat rows (type 0): one per member that the member chats with (by nickname, else member name), its newest message and the number not handed over yet. */
	private void chatRows(int userId, JSONArray list) throws JSONException {
		JSONArray chats = store.optJSONArray("chatMessages");
		Map<Integer, JSONObject> rows = new LinkedHashMap<>();
		for (int i = 0; chats != null && i < chats.length(); i++) {
			JSONObject m = chats.getJSONObject(i);
			boolean in = m.getInt("toUser") == userId;
			int friendId = in ? m.getInt("fromUser") : m.getInt("toUser");
			if (in || m.getInt("fromUser") == userId) {
				JSONObject friend = find("members", "userId", friendId), row = rows.get(friendId);
				String name = friend.optString("nickName").isEmpty() ? friend.getString("userName") : friend.getString("nickName");
				int unread = (row == null ? 0 : Integer.parseInt(row.getString("messageNum"))) + (in && !m.getBoolean("delivered") ? 1 : 0);
				rows.put(friendId, new JSONObject().put("messageType", "0").put("friendId", String.valueOf(friendId))
						.put("messageName", name).put("messagePic", friend.optString("userHeadUrl"))
						.put("messageContent", m.getString("messageContent")).put("messageTime", m.getString("messageSendTime"))
						.put("messageNum", String.valueOf(unread)));
			}
		}
		for (JSONObject row : rows.values()) {
			list.put(row);
		}
	}

	/** The user id of the member that sells in the store (the member whose storeId it is, else the station's manager), or "". */
	private String seller(JSONObject shop) throws JSONException {
		JSONObject owner = find("members", "storeId", shop.get("storeId")), station = find("stations", "storeId", shop.get("storeId"));
		owner = owner != null || station == null ? owner : find("members", "wsUserId", station.get("wsUserId"));
		return owner == null ? "" : String.valueOf(owner.get("userId"));
	}

	// ---- the partner programme: becoming a partner, binding a phone, the partner's members, goods shared to
	// them, the rebate (commissions, cash records, into the wallet, to a bank)

	private static final List<String> PARTNER_PATHS = java.util.Arrays.asList("registerController/partnerRegister",
			"passwordController/setPhoneNum", "partnerController/memberManager", "partnerController/memberDetail",
			"registerController/partnerMemberRegister", "messageController/doGoodsSharet", "messageController/getShareGoodsMessage",
			"rebateController/partnerRebateInfo", "rebateController/commissionList", "rebateController/cashList",
			"rebateController/rebeatToWallet", "rebateController/getBankList", "rebateController/cashBankInfo",
			"rebateController/rebeatToCash");
	private static final String[] CASH_STATES = {"", "处理中", "已完成", "已退回"};

	private JSONObject partner(String key, JSONObject p, JSONObject member) throws JSONException {
		if (member == null) {
			return fail(1, "用户未登录");
		}
		switch (key) {
		case "registerController/partnerRegister":
			if (member.optInt("userType") == 2) {
				return fail(2, "您已经是合伙人");
			}
			if (member.optString("phoneNum").isEmpty() || p.optString("areaIds").isEmpty()) {
				return fail(2, "请填写手机号码和所在地区");
			}
			member.put("userType", 2).put("partnerAreaIds", p.optString("areaIds")).put("partnerAreaInfo", p.optString("areaInfo"));
			return ok("合伙人登记成功", new JSONObject());
		case "passwordController/setPhoneNum": {
			String phone = p.optString("phoneNum");
			JSONObject owner = find("members", "phoneNum", phone);
			if (owner != null && owner != member) {
				return fail(2, "该手机号已被绑定");
			}
			if (!codeMatches(phone, p.optString("messageCode"))) {
				return fail(2, "验证码错误");
			}
			codes.remove(phone);
			member.put("phoneNum", phone);
			return ok("绑定手机成功", new JSONObject());
		}
		case "partnerController/memberManager":
			return memberTotals(member);
		case "partnerController/memberDetail": {
			List<JSONObject> list = new ArrayList<>();
			JSONArray rows = partnerMembers(member.getInt("userId")).getJSONObject("body").getJSONArray("memberList");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject m = find("members", "userId", rows.getJSONObject(i).getInt("memberId"));
				if ((m.optInt("userType") == 2 ? 2 : 1) == p.optInt("type")) {
					list.add(rows.getJSONObject(i));
				}
			}
			return ok("", new JSONObject().put("memberList", page(list, p)));
		}
		case "registerController/partnerMemberRegister": {
			JSONObject answer = register(p);
			if (answer.getInt("status") == 0) {
				find("members", "phoneNum", p.optString("phoneNumber")).put("inviteUserId", member.getInt("userId"))
						.put("memberAreaIds", p.optString("areaIds")).put("memberAreaInfo", p.optString("areaInfo"));
				return ok("添加会员成功", answer.get("body"));
			}
			return answer;
		}
		case "messageController/doGoodsSharet":
			return shareGoods(p, member);
		case "messageController/getShareGoodsMessage":
			return sharedGoods(member);
		default:
			break;
		}
		if (member.optInt("userType") != 2) {
			return fail(2, "您还不是合伙人");
		}
		switch (key) {
		case "rebateController/partnerRebateInfo":
			return ok("", new JSONObject().put("totalAmount", rebate(member, false).toPlainString())
					.put("availableAmount", rebate(member, true).toPlainString()).put("h5Url", ""));
		case "rebateController/commissionList":
			return commissions(p, member);
		case "rebateController/cashList": {
			JSONArray list = new JSONArray();
			JSONArray cashes = member.optJSONArray("cashes");
			for (int i = 0; cashes != null && i < cashes.length(); i++) {
				JSONObject c = cashes.getJSONObject(i);
				if (c.getInt("status") == p.optInt("status")) {
					list.put(copy(c).put("cashId", String.valueOf(c.get("cashId"))).put("cashStatus", CASH_STATES[c.getInt("status")]));
				}
			}
			return ok("", new JSONObject().put("cashList", list));
		}
		case "rebateController/rebeatToWallet": {
			BigDecimal amount = amount(p.optString("amount"));
			if (amount == null || amount.signum() <= 0 || amount.compareTo(rebate(member, true)) > 0) {
				return fail(2, "转入金额超出可用提成");
			}
			member.put("userBalance", new BigDecimal(member.getString("userBalance")).add(amount).setScale(2).toPlainString());
			member.append("rebateToWallet", new JSONObject().put("amount", amount.setScale(2).toPlainString()).put("time", now()));
			return ok("转入成功", new JSONObject());
		}
		case "rebateController/getBankList":
			return ok("", new JSONObject().put("bankList", copy(store.getJSONArray("banks"))));
		case "rebateController/cashBankInfo": {
			JSONArray cashes = member.optJSONArray("cashes");
			JSONObject last = cashes == null || cashes.length() == 0 ? new JSONObject() : cashes.getJSONObject(cashes.length() - 1);
			JSONObject body = new JSONObject();
			for (String field : new String[] {"accountBankName", "accountName", "accountNo", "bankLocation", "locationCode"}) {
				body.put(field, last.optString(field));
			}
			return ok("", body);
		}
		default:
			return rebateToCash(p, member);
		}
	}

	/** The partner's members: all, ordinary (1) and partners (2), their orders (this week's too) and the commissions. */
	private JSONObject memberTotals(JSONObject member) throws JSONException {
		JSONArray rows = partnerMembers(member.getInt("userId")).getJSONObject("body").getJSONArray("memberList");
		int partners = 0;
		int orders = 0;
		int weekOrders = 0;
		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal weekAmount = BigDecimal.ZERO;
		String weekStart = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
		for (int i = 0; i < rows.length(); i++) {
			int userId = rows.getJSONObject(i).getInt("memberId");
			partners += find("members", "userId", userId).optInt("userType") == 2 ? 1 : 0;
			JSONArray all = store.getJSONArray("orders");
			for (int j = 0; j < all.length(); j++) {
				JSONObject order = all.getJSONObject(j);
				if (order.getInt("userId") == userId) {
					orders++;
					amount = amount.add(orderAmount(order));
					if (order.optString("createTime").compareTo(weekStart) >= 0) {
						weekOrders++;
						weekAmount = weekAmount.add(orderAmount(order));
					}
				}
			}
		}
		JSONArray cms = member.optJSONArray("commissions");
		return ok("", new JSONObject().put("memberTotal", String.valueOf(rows.length()))
				.put("comMemTotal", String.valueOf(rows.length() - partners)).put("parMemTotal", String.valueOf(partners))
				.put("closeParMemTotal", "0").put("orderTotal", String.valueOf(orders)).put("orderAmount", amount.setScale(2).toPlainString())
				.put("orderTotalByWeek", String.valueOf(weekOrders)).put("orderAmountByWeek", weekAmount.setScale(2).toPlainString())
				.put("returnTotal", String.valueOf(cms == null ? 0 : cms.length())).put("returnAmount", rebate(member, false).toPlainString()));
	}

	/** context is "...<a>goodsId</a>"; toUserId the chosen members (ids joined by commas), each one of the partner's. */
	private JSONObject shareGoods(JSONObject p, JSONObject member) throws JSONException {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a>(\\d+)</a>").matcher(p.optString("context"));
		JSONObject goods = m.find() ? find("goods", "goodsId", m.group(1)) : null;
		if (goods == null) {
			return fail(2, "商品不存在");
		}
		if (p.optString("toUserId").isEmpty()) {
			return fail(2, "请选择分享的会员");
		}
		String[] to = p.optString("toUserId").split(",");
		for (String id : to) {
			JSONObject friend = find("members", "userId", id.trim());
			if (friend == null || friend.optInt("inviteUserId") != member.getInt("userId")) {
				return fail(2, "只能分享给自己的会员");
			}
		}
		for (String id : to) {
			store.getJSONArray("shares").put(new JSONObject().put("messageId", String.valueOf(nextId++)).put("fromUserId", member.getInt("userId"))
					.put("toUserId", Integer.parseInt(id.trim())).put("goodsId", goods.getInt("goodsId"))
					.put("messageContent", p.optString("context").replaceAll("<a>\\d+</a>", goods.getString("goodsName")))
					.put("messageSendTime", now()).put("delivered", false));
		}
		return ok("分享成功", new JSONObject());
	}

	/** The goods shared to the member that it has not been given yet (the app keeps them). */
	private JSONObject sharedGoods(JSONObject member) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray shares = store.getJSONArray("shares");
		for (int i = 0; i < shares.length(); i++) {
			JSONObject s = shares.getJSONObject(i);
			if (s.getInt("toUserId") == member.getInt("userId") && !s.getBoolean("delivered")) {
				s.put("delivered", true);
				JSONObject goods = find("goods", "goodsId", s.getInt("goodsId"));
				JSONObject from = find("members", "userId", s.getInt("fromUserId"));
				list.put(new JSONObject().put("messageId", s.getString("messageId")).put("messageTitle", from.getString("userName") + "分享的商品")
						.put("messageContent", s.getString("messageContent")).put("messageSendTime", s.getString("messageSendTime"))
						.put("goodsId", String.valueOf(goods.getInt("goodsId"))).put("goodsName", goods.getString("goodsName"))
						.put("goodsPrice", goods.getString("goodsPrice")).put("goodsPicUrl", goods.getString("goodsImage")));
			}
		}
		return ok("", new JSONObject().put("shareMessageList", list));
	}

	/** The notify centre's share row (type 3): the newest goods shared to the member and how many it has not read. */
	private void shareRow(JSONObject member, JSONArray rows) throws JSONException {
		JSONObject newest = null;
		int unread = 0;
		JSONArray shares = store.getJSONArray("shares");
		for (int i = 0; i < shares.length(); i++) {
			JSONObject s = shares.getJSONObject(i);
			if (s.getInt("toUserId") == member.getInt("userId")) {
				newest = s;
				unread += s.getBoolean("delivered") ? 0 : 1;
			}
		}
		if (newest != null) {
			rows.put(new JSONObject().put("messageType", "3").put("messageName", "分享消息").put("messagePic", "").put("friendId", "")
					.put("messageContent", newest.getString("messageContent")).put("messageTime", newest.getString("messageSendTime"))
					.put("messageNum", String.valueOf(unread)));
		}
	}

	/** All commissions (total), or what is left of them after the cash records not sent back and the moves into the wallet. */
	private BigDecimal rebate(JSONObject member, boolean available) throws JSONException {
		BigDecimal sum = BigDecimal.ZERO;
		JSONArray cms = member.optJSONArray("commissions");
		for (int i = 0; cms != null && i < cms.length(); i++) {
			sum = sum.add(new BigDecimal(cms.getJSONObject(i).getString("cmAmount")));
		}
		JSONArray cashes = member.optJSONArray("cashes");
		for (int i = 0; available && cashes != null && i < cashes.length(); i++) {
			sum = cashes.getJSONObject(i).getInt("status") == 3 ? sum : sum.subtract(new BigDecimal(cashes.getJSONObject(i).getString("cashAmount")));
		}
		JSONArray moves = member.optJSONArray("rebateToWallet");
		for (int i = 0; available && moves != null && i < moves.length(); i++) {
			sum = sum.subtract(new BigDecimal(moves.getJSONObject(i).getString("amount")));
		}
		return sum.setScale(2);
	}

	/** By tab type, state (when sent), cash record, and time: the last week/month/half year/year (searchType 1-4) or from startTime to endTime. */
	private JSONObject commissions(JSONObject p, JSONObject member) throws JSONException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String from = "";
		String to = "9999";
		try {
			if (p.has("startTime")) {
				from = day.format(day.parse(p.getString("startTime")));
			}
			if (p.has("endTime")) {
				to = day.format(day.parse(p.getString("endTime"))) + " 99";
			}
		} catch (java.text.ParseException e) {
			return fail(2, "时间格式错误");
		}
		int[] days = {0, 7, 30, 182, 365};
		int searchType = p.optInt("searchType");
		if (searchType >= 1 && searchType <= 4) {
			from = day.format(new Date(System.currentTimeMillis() - days[searchType] * 24L * 3600 * 1000));
		}
		JSONArray list = new JSONArray();
		JSONArray cms = member.optJSONArray("commissions");
		for (int i = 0; cms != null && i < cms.length(); i++) {
			JSONObject c = cms.getJSONObject(i);
			String time = c.getString("cmTime");
			if (c.getString("type").equals(p.optString("type")) && (!p.has("status") || c.getString("status").equals(p.getString("status")))
					&& (!p.has("cashId") || c.optString("cashId").equals(p.getString("cashId"))) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
				list.put(copy(c).put("cmId", String.valueOf(c.get("cmId"))));
			}
		}
		return ok("", new JSONObject().put("cmList", list));
	}

	/** The SMS code went to the partner's own phone; the amount leaves the rebate as a cash record in process. */
	private JSONObject rebateToCash(JSONObject p, JSONObject member) throws JSONException {
		String phone = p.optString("phoneNumber");
		if (!phone.equals(member.optString("phoneNum")) || !codeMatches(phone, p.optString("phoneCode"))) {
			return fail(2, "验证码错误");
		}
		BigDecimal amount = amount(p.optString("amount"));
		if (amount == null || amount.signum() <= 0 || amount.compareTo(rebate(member, true)) > 0) {
			return fail(2, "提现金额超出可用提成");
		}
		for (String field : new String[] {"accountBankName", "accountName", "accountNo"}) {
			if (p.optString(field).trim().isEmpty()) {
				return fail(2, "请填写完整的银行账户信息");
			}
		}
		codes.remove(phone);
		int id = nextId++;
		JSONObject cash = new JSONObject().put("cashId", id).put("cashNo", "TX" + id).put("cashAmount", amount.setScale(2).toPlainString())
				.put("cashCreateTime", now()).put("cashTime", "").put("status", 1);
		for (String field : new String[] {"accountBankName", "accountName", "accountNo", "bankLocation", "locationCode"}) {
			cash.put(field, p.optString(field));
		}
		member.append("cashes", cash);
		return ok("申请提现成功", new JSONObject());
	}

	private static BigDecimal amount(String text) {
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int index(JSONArray array, Object item) {
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == item) {
				return i;
			}
		}
		return -1;
	}

	/** RSA/ECB/PKCS1Padding with the private key of the pair handed out by getPublicKey; base64 text in. */
	private String decrypt(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static JSONArray copy(JSONArray a) throws JSONException {
		return new JSONArray(a.toString());
	}

	static JSONObject ok(String msg, Object body) {
		try {
			return new JSONObject().put("status", 0).put("msg", msg).put("body", body);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject fail(int status, String msg) {
		try {
			return new JSONObject().put("status", status).put("msg", msg).put("body", new JSONObject());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- personal info: the nick name, sex, birthday and (once, where allowed) the user name

	/** sex 1 male, 2 female, 3 secret; age is the birthday "yyyy-MM-dd" or empty; headPic (hex) is not kept. */
	private JSONObject editPersonalInfo(JSONObject p, JSONObject member) throws JSONException {
		String userName = p.optString("userName");
		String birthday = p.optString("age");
		if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return fail(2, "生日不合法");
		}
		if (!userName.isEmpty() && !userName.equals(member.getString("userName"))) {
			if (member.optInt("isUpdateUserName") == 0) {
				return fail(2, "用户名不可修改");
			}
			if (find("members", "userName", userName) != null) {
				return fail(2, "用户名已存在");
			}
			member.put("userName", userName).put("isUpdateUserName", 0);
		}
		member.put("nickName", p.optString("nickname")).put("sex", p.optInt("sex", member.optInt("sex")))
				.put("birthday", birthday);
		return ok("修改成功", new JSONObject());
	}
}
