/*
 * Extends BaseBean with a body listing stores, each with a name, id, logo and two count fields
 * kept as strings.
 */
package com.nordetro.client.bean;

import java.util.List;

public class WholesaleSearchStoreListBean extends BaseBean {
	public Body body;

	public class Body {
		public List<StoreInfo> storeList;

		public class StoreInfo {
			public String salingCount;
			public String saledCount;
			public String storeName;
			public String storeId;
			public String storeLogo;
		}
	}
}
