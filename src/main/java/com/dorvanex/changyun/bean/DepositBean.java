package com.dorvanex.changyun.bean;

/**
 * One deposit refund record. refundStatus: 0 pending, 1 in progress, 2 refunded, 3 failed.
 * first is not sent by the server: the list screen marks its newest record with it.
 */
public class DepositBean {
    public String orderId;
    public String createTime;
    public int refundStatus;
    public boolean first;

    public void setFirst(boolean first) {
        this.first = first;
    }
}
