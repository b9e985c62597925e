/*
 * Pairs a region id with its name, both stored as text.
 */
package com.nordetro.client.bean;

public class ProvinceBean {

    /**
     * 地区id
     */
    public String id;
    /**
     * 地区名称
     */
    public String name;

}
