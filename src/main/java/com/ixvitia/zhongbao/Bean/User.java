/*
 * Holds the member's profile fields. Only nickname, balance, Alipay user id, QQ, sessionId and pwd
 * have setters, so only these can be changed after parsing.
 */
package com.ixvitia.zhongbao.Bean;

/**
 * The member record the server sends; pwd and sessionId are kept with it when stored.
 */
public class User {

    private int tId;
    private String mobile;
    private String nickName;
    private String imgUrl;
    private String codeImgUrl;
    /**
     * balance is a String, while money and bonusSum are floats. Screens that show the balance set
     * it as text directly.
     */
    private String balance;
    private float money;
    private float bonusSum;
    private String alipayUserId;
    private String sex;
    private String birthday;
    private String qq;
    /**
     * This goes into request bodies and the JSESSIONID cookie of server calls.
     */
    private String sessionId;
    private String pwd;

    /**
     * The getter is named gettId, after the field tId.
     */
    public int gettId() {
        return tId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCodeImgUrl() {
        return codeImgUrl;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public float getMoney() {
        return money;
    }

    public float getBonusSum() {
        return bonusSum;
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Changing this only affects later requests that read it from this object.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
