/*
 * Holds receiver and sender details for one order plus a list of express options. Both classes
 * implement Serializable, so instances can be passed or stored as serialized objects.
 */
package com.nordetro.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShippingoneBean implements Serializable {
    /**
     * Fixed serialVersionUID values here and in Express keep older serialized forms readable after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public String orderId;
    public String reciverName;
    public String reciverArea;
    public String reciverStreet;
    public String reciverMobPhone;
    public String reciverTelPhone;
    public String senderAddressId;
    public String senderName;
    public String senderAddress;
    public String senderMobPhone;
    /**
     * ArrayList is Serializable, so this list is serialized together with its Express items.
     */
    public List<Express> expressList = new ArrayList<Express>();

    public static class Express implements Serializable {

        private static final long serialVersionUID = 2L;
        public int expressId;
        public String expressName;

    }

}
