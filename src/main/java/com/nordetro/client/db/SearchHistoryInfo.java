/*
 * Holds one search history entry in public fields; the constructor takes content, tag, type and
 * then time, an order unlike the field declarations.
 */
package com.nordetro.client.db;

public class SearchHistoryInfo {
	//搜索类型
	public int type;
	//搜索内容
	public String content;
	//标记
	public int tag;
	//时间
	public long time;

	public SearchHistoryInfo(String content, int tag, int type, long time) {
		super();
		this.content = content;
		this.tag = tag;
		this.type = type;
		this.time = time;
	}

}
