/*
 * Holds a single vCode string with an accessor pair and a toString that prints it in quotes.
 */
package com.ixvitia.zhongbao.Bean;

public class MessageCode {

    private String vCode;

    @Override
    public String toString() {
        return "MessageCode{" +
                "vCode='" + vCode + '\'' +
                '}';
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }
}
