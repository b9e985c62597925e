/*
 * Extends BaseBean with a body of two URLs, two AdvBean lists and a Function list, plus a json
 * string kept beside the body.
 */
package com.nordetro.client.bean;

import java.util.List;

public class WholesaleHomeListBean extends BaseBean {

	public Body body;
	public String json;

	/**
	 * Body and its nested classes are inner, not static, so each instance needs an enclosing
	 * instance.
	 */
	public class Body {
		public String selectUrl;
		public String streetUrl;
		public List<AdvBean> carouselList;
		public List<AdvBean> ordinaryList;
		public List<Function> functionList;

		public class Function {
			public int functionIndex;
			public String functionName;
			public String functionImg;
			public String functionUrl;
			public int status;
		}

		public class AdvBean {
			public String madvImageUrl;
			public String madvContentType;
			public String appName;
			public int madvContentId;
		}
	}
}
