/*
 * Holds one friend entry read from the server.
 */
package com.ixvitia.zhongbao.Bean;

/**
 * One disciple of the member (friendList); memberId opens its details.
 */
public class FriendListBeen {

    private int memberId;
    private String nickName;
    private String otherImgUrl;
    /**
     * This is boxed, so it is null when the field is absent from the answer, unlike the primitive
     * fields.
     */
    private Float teacherBonus;
    private String lastLoginTime;
    private String createTime;

    /**
     * A missing memberId reads as 0.
     */
    public int getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOtherImgUrl() {
        return otherImgUrl;
    }

    public Float getTeacherBonus() {
        return teacherBonus;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getCreateTime() {
        return createTime;
    }
}
