package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * Shipping address; telPhoneNumber defaults to an empty string so it is never sent as null when no
 * landline is given.
 */
public class Address implements Serializable{
	/**
	 *shippingName:收货人名字
	 *cityId: 城市id
	 * phoneNumber: 电话号码
	 * telPhoneNumber: 固定电话
	 * areaId:区域ID
	 * streetInfo:街道信息
	 * address: 详细地址
	 * isDefault:是否设为默认地址
	 * addressId: 收货地址ID
	 */
	public String shippingName;
	public String cityId;
	public String phoneNumber;
	public String telPhoneNumber = "";
	public String areaId;
	public String streetInfo;
	public String address;
	/**
	 * Whether this is the default address.
	 */
	public int isDefault;
	public int addressId;
}
