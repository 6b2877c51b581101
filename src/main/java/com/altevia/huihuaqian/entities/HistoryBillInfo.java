/*
 * Serializable record of one past loan: when it was paid out, its amount, and when it was cleared.
 */
package com.altevia.huihuaqian.entities;

import java.io.Serializable;

import lombok.Data;

@Data
public class HistoryBillInfo implements Serializable {
    private String loanDate;//放款日期
    private int loanAmount;//放款金额
    private String clearDate;//结清日期
}
