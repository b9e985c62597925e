/*
 * Holds five path strings as public fields, with no accessors or logic.
 */
package com.nordetro.client.bean;

public class H5Paths {

    public String commissionPath;
    public String couponPath;
    public String partnerPath;
    public String redPath;
    public String settledAgreement;

}
