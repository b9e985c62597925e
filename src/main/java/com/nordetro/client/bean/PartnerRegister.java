/*
 * Collects a partner's registration values as public text fields, with no checks.
 */
package com.nordetro.client.bean;

public class PartnerRegister {
    public String userId;
    public String phoneNumber;
    public String channelType;
    public String streetInfo;
    public String areaIds;
    public String areaInfo;
}
