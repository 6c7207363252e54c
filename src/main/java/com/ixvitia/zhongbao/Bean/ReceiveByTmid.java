/*
 * Flat data holder for one received task record. It carries status codes with their display names,
 * the task name and image, ids, a remark, the receive time and the reward, with accessors only.
 */
package com.ixvitia.zhongbao.Bean;

public class ReceiveByTmid {

    /**
     * Each status code is paired with a separate name field; the two are stored independently and
     * nothing here keeps them in step.
     */
    private String memberTaskStatus;
    private String memberTaskStatusName;
    private String taskStatusName;
    private String taskImgUrl;
    private String taskName;
    /**
     * tRid, taskId and memberId are ints, so an unset one reads as 0 rather than null.
     */
    private int tRid;
    private int taskId;
    private String taskStatus;
    private int memberId;
    private String remark;
    /**
     * Kept as a raw string; no parsing happens here.
     */
    private String receiveTime;
    /**
     * Stored as a primitive float, so it defaults to 0; the getter and setter use Float and box or
     * unbox the value on the way.
     */
    private float reward;


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;

            }
    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Float getReward() {
        return reward;
    }

    public void setReward(Float reward) {
        this.reward = reward;
    }

    public String getMemberTaskStatus() {
        return memberTaskStatus;
    }

    public void setMemberTaskStatus(String memberTaskStatus) {
        this.memberTaskStatus = memberTaskStatus;
    }

    public String getMemberTaskStatusName() {
        return memberTaskStatusName;
    }

    public void setMemberTaskStatusName(String memberTaskStatusName) {
        this.memberTaskStatusName = memberTaskStatusName;
    }

    public String getTaskStatusName() {
        return taskStatusName;
    }

    public void setTaskStatusName(String taskStatusName) {
        this.taskStatusName = taskStatusName;
    }

    public String getTaskImgUrl() {
        return taskImgUrl;
    }

    public void setTaskImgUrl(String taskImgUrl) {
        this.taskImgUrl = taskImgUrl;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int gettRid() {
        return tRid;
    }

    public void settRid(int tRid) {
        this.tRid = tRid;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
