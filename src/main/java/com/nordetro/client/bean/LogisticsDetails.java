/*
 * Tracking record for one order, with its LogisticsDetail steps null until set.
 */
package com.nordetro.client.bean;

import java.util.List;

public class LogisticsDetails {
    public String messageFrom;
    public String orderNumber;
    public String orderType;
    public List<LogisticsDetail> trackList;
}
