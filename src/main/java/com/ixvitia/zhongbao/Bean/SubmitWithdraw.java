/*
 * Carries one int, wId, which reads as 0 until set.
 */
package com.ixvitia.zhongbao.Bean;

public class SubmitWithdraw {

    private int wId;

    public int getwId() {
        return wId;
    }

    public void setwId(int wId) {
        this.wId = wId;
    }
}
