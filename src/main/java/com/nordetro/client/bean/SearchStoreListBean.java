/*
 * Holds a store search result: body.storeList lists stores, each with id, name, logo, two count
 * strings and a goodsList of goods ids and picture URLs.
 */
package com.nordetro.client.bean;

import java.util.List;

public class SearchStoreListBean extends BaseBean{

	public Body body;

	/**
	 * Body and its classes are non-static inner classes, so creating one needs an enclosing
	 * instance, such as bean.new Body().
	 */
	public class Body{

		public List<StoreInfo> storeList;

		public class SearchGoodsInfo{

			public String goodsId;
			public String goodsPicUrl;
		}

		public class StoreInfo{

			public String storeId;
			public String storeLogo;
			public String storeName;
			public String salingCount;
			public String saledCount;
			public List<SearchGoodsInfo> goodsList;
		}
	}
}
