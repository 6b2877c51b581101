/*
 * Serializable holder for a user's account and credit details, with a nested list of order
 * entries. Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.altevia.huihuaqian.entities;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserInfo implements Serializable {

    private String mobileNo;
    private String userName;
    private String custId;
    private String custIdno;
    private boolean needCommitTuLing;
    private String reportHttp;
    private String message;
    private String phone;
    private int quota;
    private int creditStatus;
    /**
     * Starts at -1 rather than Java's default 0, so an unset flag stays distinct from a zero
     * value.
     */
    private int impFlag = -1;
    private int waitMinitues = 1;// 等待时间，默认为1分钟后查询额度

    private List<OrderInfoPOEntity> orderInfoPO;

    @Data
    public static class OrderInfoPOEntity implements Serializable{
        private int loanStatus;
        private boolean payOffFlag;
        private boolean repaymentFlag;
        private String orderId;
        private int total;
        private String date;
    }
}
