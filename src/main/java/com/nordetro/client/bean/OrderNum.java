/*
 * Three public text counters for order totals, read and written directly with no accessors.
 */
package com.nordetro.client.bean;

public class OrderNum{
    public String waitPayNumber;
    public String waitReceiveNumber;
    public String waitSendNumber;
}
