/*
 * Holds the fields of one task row for display and opening.
 */
package com.ixvitia.zhongbao.Bean;

/**
 * One row of a task page (queryTaskByType).
 */
public class QueryTaskTask {

    private int taskId;
    private String taskName;
    private int availableTaskNum;
    private String taskUserTypeName;
    private String taskBonusTypeName;
    /**
     * Primitive fields read as 0 when absent from the answer.
     */
    private float reward;
    private String taskImgUrl;

    /**
     * taskId identifies the task when its detail is opened.
     */
    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getAvailableTaskNum() {
        return availableTaskNum;
    }

    public String getTaskUserTypeName() {
        return taskUserTypeName;
    }

    public String getTaskBonusTypeName() {
        return taskBonusTypeName;
    }

    public float getReward() {
        return reward;
    }

    public String getTaskImgUrl() {
        return taskImgUrl;
    }
}
