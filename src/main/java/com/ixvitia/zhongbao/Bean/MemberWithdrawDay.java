/*
 * Holds a single balance value read from the server.
 */
package com.ixvitia.zhongbao.Bean;

public class MemberWithdrawDay {

    private float balance;

    public float getBalance() {
        return balance;
    }
}
