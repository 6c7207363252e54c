/*
 * Data holder for a task's detail: the member's status on the task, whether it has been received,
 * the task itself as a TaskBean, and its steps as TaskStepBean records. Both nested classes are
 * plain fields with accessors. Nothing here validates, sorts or fills defaults, so unset objects
 * and lists stay null and primitives stay 0 or false.
 */
package com.ixvitia.zhongbao.Bean;

import java.util.List;

public class TaskDetail {

    /**
     * The member's own status and its display name, kept apart from TaskBean.taskStatus, which
     * belongs to the task itself.
     */
    private String memberTaskStatus;
    private String memberTaskStatusName;
    private TaskBean task;
    /**
     * Primitive boolean, so it reads false when absent rather than null.
     */
    private boolean receiveStatus;
    /**
     * Stored in the order given; taskOrder on each step is not used to sort the list here.
     */
    private List<TaskStepBean> taskStep;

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

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public boolean isReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(boolean receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public List<TaskStepBean> getTaskStep() {
        return taskStep;
    }

    public void setTaskStep(List<TaskStepBean> taskStep) {
        this.taskStep = taskStep;
    }

    public static class TaskBean {

        /**
         * endTime and auditTime are raw strings; no date parsing happens in this class.
         */
        private String endTime;
        private String auditTime;
        /**
         * Several fields come as a code plus a Name field, such as taskBonusType and
         * taskBonusTypeName; the two are set independently.
         */
        private String taskBonusType;
        private String taskBonusTypeName;
        private String taskDescription;
        /**
         * Primitive float, so an unset reward reads 0 instead of null.
         */
        private float reward;
        private String taskStatus;
        /**
         * An int defaulting to 0, so a missing count cannot be told apart from zero available
         * tasks.
         */
        private int availableTaskNum;
        private String taskUserType;
        private String taskName;

        /**
         * Accessors for taskUserTypeName, whose field is declared just below; field order has no
         * effect in Java.
         */
        public String getTaskUserTypeName() {
            return taskUserTypeName;
        }

        public void setTaskUserTypeName(String taskUserTypeName) {
            this.taskUserTypeName = taskUserTypeName;
        }

        private String taskUserTypeName;
        /**
         * passRate is a string, not a number, so any arithmetic on it needs parsing first.
         */
        private String passRate;
        private String taskImgUrl;
        private int operateTime;
        /**
         * A String here, while ReceiveByTmid holds taskId as an int, so matching the two needs a
         * conversion.
         */
        private String taskId;

        public String getAuditTime() {
            return auditTime;
        }

        public void setAuditTime(String auditTime) {
            this.auditTime = auditTime;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getAvailableTaskNum() {
            return availableTaskNum;
        }

        public void setAvailableTaskNum(int availableTaskNum) {
            this.availableTaskNum = availableTaskNum;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }


        public int getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(int operateTime) {
            this.operateTime = operateTime;
        }

        public String getPassRate() {
            return passRate;
        }

        public void setPassRate(String passRate) {
            this.passRate = passRate;
        }

        public float getReward() {
            return reward;
        }

        public void setReward(float reward) {
            this.reward = reward;
        }

        public String getTaskBonusType() {
            return taskBonusType;
        }

        public void setTaskBonusType(String taskBonusType) {
            this.taskBonusType = taskBonusType;
        }

        public String getTaskBonusTypeName() {
            return taskBonusTypeName;
        }

        public void setTaskBonusTypeName(String taskBonusTypeName) {
            this.taskBonusTypeName = taskBonusTypeName;
        }

        public String getTaskDescription() {
            return taskDescription;
        }

        public void setTaskDescription(String taskDescription) {
            this.taskDescription = taskDescription;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }


        public String getTaskImgUrl() {
            return taskImgUrl;
        }

        public void setTaskImgUrl(String taskImgUrl) {
            this.taskImgUrl = taskImgUrl;
        }

        public String getTaskUserType() {
            return taskUserType;
        }

        public void setTaskUserType(String taskUserType) {
            this.taskUserType = taskUserType;
        }
    }

    /**
     * One step record with text, a picture, a link and an int order, plus taskStepType.
     */
    public static class TaskStepBean {

        private String taskPic;
        private String taskId;
        private String taskStepName;
        private String taskStepContent;
        /**
         * taskStepType has a setter but no getter, so outside code can read it only through
         * toString.
         */
        private String taskStepType;
        private String taskUrl;
        /**
         * An int, defaulting to 0 when unset.
         */
        private int taskOrder;

        public String getTaskPic() {
            return taskPic;
        }

        public void setTaskPic(String taskPic) {
            this.taskPic = taskPic;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskStepName() {
            return taskStepName;
        }

        public void setTaskStepName(String taskStepName) {
            this.taskStepName = taskStepName;
        }

        public String getTaskStepContent() {
            return taskStepContent;
        }

        public void setTaskStepContent(String taskStepContent) {
            this.taskStepContent = taskStepContent;
        }

        public void setTaskStepType(String taskStepType) {
            this.taskStepType = taskStepType;
        }

        public String getTaskUrl() {
            return taskUrl;
        }

        public void setTaskUrl(String taskUrl) {
            this.taskUrl = taskUrl;
        }

        public int getTaskOrder() {
            return taskOrder;
        }

        public void setTaskOrder(int taskOrder) {
            this.taskOrder = taskOrder;
        }

        @Override
        public String toString() {
            // Lists all seven fields, starting with taskStepType and ending with taskOrder, which
            // is the only one printed without quotes.
            return "TaskStepBean{" +
                    "taskStepType='" + taskStepType + '\'' +
                    ", taskUrl='" + taskUrl + '\'' +
                    ", taskStepName='" + taskStepName + '\'' +
                    ", taskStepContent='" + taskStepContent + '\'' +
                    ", taskPic='" + taskPic + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", taskOrder=" + taskOrder +
                    '}';
        }
    }
}
