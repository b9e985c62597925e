/*
 * Three public string fields for a commission's name, type and time, with no behaviour.
 */
package com.nordetro.client.bean;

public class Commission {
    public String commissionName;
    public String commissionType;
    public String commissionTime;
}
