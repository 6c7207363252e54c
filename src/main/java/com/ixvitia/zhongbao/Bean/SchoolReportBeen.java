/*
 * Holds summary figures, three income totals and an inviter count, each with a plain accessor
 * pair.
 */
package com.ixvitia.zhongbao.Bean;

public class SchoolReportBeen {

       /**
        * The totals are boxed Float and may be null, while inviterSum is an int defaulting to 0;
        * allTotalIncome is stored as given, not summed from the other two here.
        */
       private Float memberTotalIncome;
       private int inviterSum;
       private Float otherTotalIncome;
       private Float allTotalIncome;

    public Float getMemberTotalIncome() {
        return memberTotalIncome;
    }

    public void setMemberTotalIncome(Float memberTotalIncome) {
        this.memberTotalIncome = memberTotalIncome;
    }

    public int getInviterSum() {
        return inviterSum;
    }

    public void setInviterSum(int inviterSum) {
        this.inviterSum = inviterSum;
    }

    public Float getOtherTotalIncome() {
        return otherTotalIncome;
    }

    public void setOtherTotalIncome(Float otherTotalIncome) {
        this.otherTotalIncome = otherTotalIncome;
    }

    public Float getAllTotalIncome() {
        return allTotalIncome;
    }

    public void setAllTotalIncome(Float allTotalIncome) {
        this.allTotalIncome = allTotalIncome;
    }
}
