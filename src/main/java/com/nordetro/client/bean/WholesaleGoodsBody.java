/*
 * Holds one goods detail: base string fields, then lists of promotions, attributes, picture URLs,
 * Guige, Duiying, GoodsWholesale tiers and comments. Guige entries pair a goodsSpec with its
 * GoodsSubSpec options, each with a subSpecKey. Duiying entries each carry a specKey together with
 * their own goods id, storage, volume, promotions and wholesale tiers. selectCount and
 * currentSelecte sit beside these lists and have defaults, while every list field stays null until
 * assigned.
 */
package com.nordetro.client.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WholesaleGoodsBody {
	public int goodsId;
	public String goodsName;
	public String goodsJingle;
	public String goodsPrice;
	public String salesVolume;
	public String goodsStorage;
	public String goodsImage;
	public String goodsBodyUrl;
	public String isFavorites;
	public String businessAddress;
	public String expressFee;
	public String userId;
	public String storeId;
	public String goodsState;
	public String goodsVerify;
	public String notice;
	public List<SalesPromotion> salesPromotionList;
	public List<GoodsAt> goodsAttr;
	public List<String> goodsPicUrlList;
	public List<Guige> goodsSpecList;
	public List<Duiying> specGoodsList;
	public List<GoodsWholesale> goodsWholesale;
	public List<Comment> commentList;

	public String commentMessage;
	/**
	 * Starts at 1, so a count exists before the user changes anything.
	 */
	public int selectCount = 1;
	/**
	 * Starts as an empty HashMap; putting a key that is already present replaces the earlier
	 * GoodsSubSp for that key.
	 */
	public Map<String, GoodsSubSp> currentSelecte = new HashMap<String, GoodsSubSp>();

	/**
	 * All nested classes are inner, not static, so creating one directly needs an enclosing
	 * WholesaleGoodsBody instance.
	 */
	public class SalesPromotion {
		public String salesValue;
		public String salesName;
	}

	public class Comment {
		public String gevalAddtime;
		public String gevalContent;
		public int gevalScores;
		public String gevalFrommembername;
		public List<String> gevalImage;
	}

	public class Guige {
		public goodsSpec goodsSpec;
		public List<GoodsSubSpec> goodsSubSpecList;
	}

	public class Duiying {
		public int goodsId;
		public String storage;
		public String volume;
		public String specKey;
		public List<SalesPromotion> promotionList;
		public List<GoodsWholesale> goodsWholesale;
	}

	public class GoodsAt {
		public String name;
		public String value;
	}

	public class GoodsUrl {
		public String goodsUrl;
	}

	public class GoodsSubSpec {
		public String subSpecName;
		public String subSpecKey;
	}

	public class goodsSpec {
		public String goodsSpecId;
		public String goodsSpecName;
	}

	/**
	 * buyCount is an int while buyPrice stays a String, so the price needs parsing before any
	 * arithmetic.
	 */
	public class GoodsWholesale {
		public String buyUnit;
		public String buyPrice;
		public int buyCount;
	}
}
