/*
 * Serializable holder for a withdrawal's progress: counts, a progress amount, the destination bank
 * card and a list of status steps. The outer class uses @Data, while the nested types get only
 * getters and setters.
 */
package com.altevia.huihuaqian.entities;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Function: 提现进度类
 *
 */
@Data
public class WithdrawProgressInfo implements Serializable {

    private int withdrawNumber;
    private int repaymentPeriods;
    private int scheduleAmount;// 进度
    private BankCardInfoEntity bankCardInfo;
    private List<ProgressEntity> progress;

    @Getter
    @Setter
    public static class BankCardInfoEntity implements Serializable{
        private String bankCardId;
        private String bankName;
        private String bankIconUrl;
        private String bankCardNumber;
    }

    @Getter
    @Setter
    public static class ProgressEntity implements Serializable{
        private int status;
        private String title;
        private String content;
    }
}
