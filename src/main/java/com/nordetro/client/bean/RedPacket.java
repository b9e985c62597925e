/*
 * Summarises red packets with available and total amounts, plus the list of RedPacketc entries.
 */
package com.nordetro.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 红包实体类
 */
public class RedPacket implements Serializable {
    public String rpAvailableAmount;
    public String rpTotalAmount;
    public List<RedPacketc> redPacketList;
}
