/*
 * Pairs a String tDid with a String value, each behind a plain getter and setter with no checks;
 * both start null.
 */
package com.ixvitia.zhongbao.Bean;

public class TxtDataUpload {
    private String tDid;
    private String value;

    public String gettDid() {
        return tDid;
    }

    public void settDid(String tDid) {
        this.tDid = tDid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
