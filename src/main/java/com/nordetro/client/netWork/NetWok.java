package com.nordetro.client.netWork;

/**
 * 网络请求类的基类
 * <p>
 * The request classes in this package extend it as a common type: each one posts its own
 * command array through OkHttpClientManager and parses its own answer.
 */
public class NetWok {

	/** The array under name in the answer's body text; null when the body or the array is missing. */
	static com.alibaba.fastjson.JSONArray bodyArray(String bodyText, String name) {
		// Null body text gives a null body here instead of a NullPointerException on getJSONArray.
		com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSONObject.parseObject(bodyText);
		return body == null ? null : body.getJSONArray(name);
	}
}
