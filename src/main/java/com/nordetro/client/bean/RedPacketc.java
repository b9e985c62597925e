/*
 * Holds one red packet's values as public text fields, plus an int state code stored without range
 * checks.
 */
package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * 红包实体类
 */
public class RedPacketc implements Serializable {
    public String rpId;
    public String rpCondition;
    public String rpAmount;
    public String rpName;
    public String rpDate;
    public String usedAmount;
    public String availableAmount;
    public int rpState; //1:未使用,2:已使用,3:已到期
}
