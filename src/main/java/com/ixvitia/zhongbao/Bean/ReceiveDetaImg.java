/*
 * Links a submitId to one taskPic string through plain accessor pairs with no logic; an unset
 * submitId reads as 0.
 */
package com.ixvitia.zhongbao.Bean;

public class ReceiveDetaImg {

    private int submitId;
    private String taskPic;

    public int getSubmitId() {
        return submitId;
    }

    public void setSubmitId(int submitId) {
        this.submitId = submitId;
    }

    public String getTaskPic() {
        return taskPic;
    }

    public void setTaskPic(String taskPic) {
        this.taskPic = taskPic;
    }
}
