/*
 * Holds one earnings record: who it came from, their image, the amount and when it was received.
 */
package com.ixvitia.zhongbao.Bean;

public class RevenueRecordBeen {

    private String nickName;
    private String otherImgUrl;
    private float money;
    private String receiveTime;

    public String getNickName() {
        return nickName;
    }

    public String getOtherImgUrl() {
        return otherImgUrl;
    }

    public float getMoney() {
        return money;
    }

    public String getReceiveTime() {
        return receiveTime;
    }
}
