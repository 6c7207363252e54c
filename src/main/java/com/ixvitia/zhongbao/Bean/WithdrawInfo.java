/*
 * Holds withdrawal figures: a total, a fee given as text, and a balance.
 */
package com.ixvitia.zhongbao.Bean;

public class WithdrawInfo {

    private float withdrawSum;
    private String fee;
    private float balance;

    public float getWithdrawSum() {
        return withdrawSum;
    }

    public String getFee() {
        return fee;
    }

    public float getBalance() {
        return balance;
    }
}
