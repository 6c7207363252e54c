/*
 * Holds one withdrawal record with its amount, time and status label.
 */
package com.ixvitia.zhongbao.Bean;

/**
 * One row of the withdraw records (queryWithdraw).
 */
public class Withdraw {

    /**
     * This is read through getwId, after the field name.
     */
    private int wId;
    private float money;
    private String withdrawTime;
    private String withdrawStatusName;

    public int getwId() {
        return wId;
    }

    public float getMoney() {
        return money;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public String getWithdrawStatusName() {
        return withdrawStatusName;
    }
}
