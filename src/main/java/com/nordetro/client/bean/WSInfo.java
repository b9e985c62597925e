/*
 * Holds user and store fields; wsUserId starts at 0, so 0 is its value before any id is set.
 */
package com.nordetro.client.bean;

public class WSInfo {
	public int wsUserId = 0;
	public String wsUserName;
	public String wsUserImg;
	public String storeId;
	public String storeName;
}
