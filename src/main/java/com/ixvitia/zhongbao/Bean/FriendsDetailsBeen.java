/*
 * Data holder for one disciple and that disciple's list of grand disciples, each a nested static
 * class of plain fields with accessors and no logic. Nothing here fills in defaults, so an unset
 * object or list stays null.
 */
package com.ixvitia.zhongbao.Bean;

import java.util.List;

public class FriendsDetailsBeen {

    /**
     * A single record, while grandDisciple below is a list; either may be null if never set.
     */
    private DiscipleBean disciple;
    private List<GrandDiscipleBean> grandDisciple;

    public DiscipleBean getDisciple() {
        return disciple;
    }

    public void setDisciple(DiscipleBean disciple) {
        this.disciple = disciple;
    }

    public List<GrandDiscipleBean> getGrandDisciple() {
        return grandDisciple;
    }

    public void setGrandDisciple(List<GrandDiscipleBean> grandDisciple) {
        this.grandDisciple = grandDisciple;
    }

    public static class DiscipleBean {
        private String otherImgUrl;
        /**
         * money and teacherBonus are boxed Float and can be null, whereas memberId is an int that
         * defaults to 0 when never set.
         */
        private Float money;
        private int memberId;
        private String nickName;
        private Float teacherBonus;

        public String getOtherImgUrl() {
            return otherImgUrl;
        }

        public void setOtherImgUrl(String otherImgUrl) {
            this.otherImgUrl = otherImgUrl;
        }

        public Float getMoney() {
            return money;
        }

        public void setMoney(Float money) {
            this.money = money;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public Float getTeacherBonus() {
            return teacherBonus;
        }

        public void setTeacherBonus(Float teacherBonus) {
            this.teacherBonus = teacherBonus;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    public static class GrandDiscipleBean {

        /**
         * createTime and lastLoginTime are kept as raw strings; nothing here parses or checks
         * their format.
         */
        private String createTime;
        private String nickName;
        private String otherImgUrl;
        /**
         * Boxed Float like the disciple's bonus, so null is possible; unlike the disciple record,
         * this one carries no money or memberId field.
         */
        private Float teacherBonus;
        private String lastLoginTime;
        public Float getTeacherBonus() {
            return teacherBonus;
        }
        public void setTeacherBonus(Float teacherBonus) {
            this.teacherBonus = teacherBonus;
        }
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getOtherImgUrl() {
            return otherImgUrl;
        }

        public void setOtherImgUrl(String otherImgUrl) {
            this.otherImgUrl = otherImgUrl;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }
    }
}
