/*
 * One tracking step: a time string and a combined address-and-contact string.
 */
package com.nordetro.client.bean;

public class LogisticsDetail {
    public String trackAddressAndLinkman;
    public String trackTime;
}
