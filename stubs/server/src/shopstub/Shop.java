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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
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

	public byte[] file(String path) throws IOException {
		JSONObject app = store.optJSONObject("app");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("update.txt"));
			zip.write((app.optString("version") + "\n" + app.optString("updateContent")).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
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
		default:
			break;
		}
		JSONObject member = find("members", "userId", s.userId);
		if (member == null && isMemberPath(key)) {
			return fail(1, "用户未登录");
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
			return cart(s.userId);
		case "orderController/getOrderNumber":
			return orderNumber(s.userId);
		default:
			return null;
		}
	}

	private static boolean isMemberPath(String key) {
		return key.startsWith("memberController/") || key.startsWith("cartController/") || key.startsWith("orderController/");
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
				.put("addresses", new JSONArray());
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
			return shop == null ? fail(2, "店铺不存在") : ok("", new JSONObject().put("servicePhone", shop.optString("servicePhone"))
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

	/** Every goods whose name holds the key word, with the distributor's profit at the store's distribution rate. */
	private JSONObject distributorGoods(String keyWord) throws JSONException {
		BigDecimal rate = new BigDecimal(store.getString("distributionRate"));
		JSONArray list = new JSONArray();
		JSONArray goods = store.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (g.getString("goodsName").contains(keyWord)) {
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
						.put("goodsPrice", g.getString("goodsPrice")).put("goodsPicUrl", g.getString("goodsImage"))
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
			JSONObject g = find("goods", "goodsId", lines.getJSONObject(j).getInt("goodsId"));
			amount = amount.add(new BigDecimal(g.getString("goodsPrice")).multiply(BigDecimal.valueOf(lines.getJSONObject(j).getInt("goodsNum"))));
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
			if (line.getInt("userId") == userId && line.getInt("goodsId") == goodsId) {
				return line;
			}
		}
		return null;
	}

	/** Order states: 10 waiting for payment, 20 paid (waiting to be sent), 30 sent (waiting to be received). */
	private JSONObject orderNumber(int userId) throws JSONException {
		int[] counts = new int[4];
		JSONArray orders = store.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			int state = order.getInt("orderState");
			if (order.getInt("userId") == userId && state >= 10 && state <= 30 && state % 10 == 0) {
				counts[state / 10]++;
			}
		}
		return ok("", new JSONObject().put("waitPayNumber", String.valueOf(counts[1]))
				.put("waitSendNumber", String.valueOf(counts[2])).put("waitReceiveNumber", String.valueOf(counts[3])));
	}

	// ---- helpers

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
}
