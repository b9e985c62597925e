/*
 * Extends BaseBean with a body holding a focus column URL, a banner list and a hot goods list.
 */
package com.nordetro.client.bean;

import java.util.List;

public class TraceHomePageInfo extends BaseBean {
	public Body body;

	/**
	 * Body is static, but Adv and Goods inside it are inner classes, so creating one directly
	 * needs a Body instance.
	 */
	public static class Body {
		public String focusColumnUrl;
		public List<Adv> bannerList;
		public List<Goods> hotGoodsList;

		public class Adv {
			public String advImageUrl;
			public String advContentType;
			public String advContentId;
		}

		public class Goods {
			public String goodsId;
			public String goodsName;
			public String goodsPrice;
			public String goodsImage;
			public String volume;
			public String origin;
			public String warehouse;
		}
	}
}
