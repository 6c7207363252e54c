/*
 * Holds a withdrawal record's amounts, status and times as plain fields with getters and setters,
 * and nothing is validated.
 */
package com.ixvitia.zhongbao.Bean;

public class WithdrawById {
    /**
     * fee and money are floats, so an amount such as 0.1 is stored only approximately, and exact
     * sums or comparisons can drift.
     */
    private float fee;
    private float money;
    /**
     * The status code and its display name are stored separately, and this class does not keep
     * them consistent.
     */
    private String withdrawStatus;
    /**
     * Dates and times stay raw Strings; nothing here parses them or checks their format.
     */
    private String accountingDate;
    private String withdrawStatusName;
    private String withdrawTime;

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getWithdrawStatus() {
        return withdrawStatus;
    }

    public void setWithdrawStatus(String withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }

    public String getAccountingDate() {
        return accountingDate;
    }

    public void setAccountingDate(String accountingDate) {
        this.accountingDate = accountingDate;
    }

    public String getWithdrawStatusName() {
        return withdrawStatusName;
    }

    public void setWithdrawStatusName(String withdrawStatusName) {
        this.withdrawStatusName = withdrawStatusName;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public void setWithdrawTime(String withdrawTime) {
        this.withdrawTime = withdrawTime;
    }
}
