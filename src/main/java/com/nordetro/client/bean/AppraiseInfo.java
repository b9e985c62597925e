/*
 * Holds one goods review being composed: rating starting at 3, text, chosen image paths and items.
 */
package com.nordetro.client.bean;

import java.util.ArrayList;
import java.util.List;

public class AppraiseInfo {
	public int appraiseValue = 3;

	// 评价内容
	public String content = "";
	
	// 已选图片的路径
	public List<String> pathList = new ArrayList<>();
	
	// 店铺商品的Id
	public int goodsId;
	
	public ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
