/*
 * Plain data holders for one task's detail: a submission id, a title, a long count named second, a
 * nested TaskDetail.TaskBean, and two lists that split entries into text entries and image
 * entries. The outer class and its two static nested classes only store values through getters and
 * setters. None of them validates, copies or defaults anything, so every object field and list
 * starts null until it is set. TextListBean and ImgListBean share most fields but differ in three
 * ways: value versus operatePic, the type of taskUrl, and the spelling of their tDid accessors.
 * Code that handles both must treat them as separate types.
 */
package com.ixvitia.zhongbao.Bean;

import java.util.List;

public class TaskDetailByTaskIdType {
    /**
     * Primitive fields such as this one and second default to 0 when never set, so a stored 0
     * cannot be told apart from a value that was absent.
     */
    private int submitId;
    private String title;
    private long second;
    /**
     * Holds the TaskDetail.TaskBean as given; the getter hands back that same object, so changes
     * made through it show up here.
     */
    private TaskDetail.TaskBean task;
    /**
     * The getter returns this exact list rather than a copy, and returns null if nothing was set,
     * so callers must null-check before iterating.
     */
    private List<TextListBean> textList;
    /**
     * Image entries are kept apart from the text entries, even though both carry taskId, taskOrder
     * and tDid.
     */
    private List<ImgListBean> imgList;
    public int getSubmitId() {
        return submitId;
    }
    public void setSubmitId(int submitId) {
        this.submitId = submitId;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public long getSecond() {
        return second;
    }
    public void setSecond(long second) {
        this.second = second;
    }
    public TaskDetail.TaskBean getTask() {
        return task;
    }
    public void setTask(TaskDetail.TaskBean task) {
        this.task = task;
    }
    public List<TextListBean> getTextList() {
        return textList;
    }
    public void setTextList(List<TextListBean> textList) {
        this.textList = textList;
    }
    public List<ImgListBean> getImgList() {
        return imgList;
    }
    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    /**
     * One text entry; it carries a String value where ImgListBean carries operatePic, and its
     * other fields mirror that class.
     */
    public static class TextListBean {
        /**
         * Kept as a String rather than a boolean, so any test on it has to compare strings and
         * allow for null.
         */
        private String enabled;
        private String taskDetailName;
        private String taskDetailType;
        private String taskDetailTypeName;
        private int taskId;
        private int taskOrder;
        private int tDid;
        private String taskPic;
        private String taskUrl;
        private String value;

        /**
         * Lists the fields in a different order from their declarations; a null String prints as
         * null inside the quotes, e.g. taskUrl='null'.
         */
        @Override
        public String toString() {
            return "TextListBean{" +
                    "taskOrder=" + taskOrder +
                    ", taskId=" + taskId +
                    ", enabled='" + enabled + '\'' +
                    ", taskDetailType='" + taskDetailType + '\'' +
                    ", taskDetailName='" + taskDetailName + '\'' +
                    ", taskDetailTypeName='" + taskDetailTypeName + '\'' +
                    ", taskUrl='" + taskUrl + '\'' +
                    ", taskPic='" + taskPic + '\'' +
                    ", tDid=" + tDid +
                    ", value='" + value + '\'' +
                    '}';
        }

        /**
         * Spelled gettDid/settDid here, while ImgListBean uses getTDid/setTDid for the same kind
         * of field.
         */
        public int gettDid() {
            return tDid;
        }

        public void settDid(int tDid) {
            this.tDid = tDid;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getTaskOrder() {
            return taskOrder;
        }

        public void setTaskOrder(int taskOrder) {
            this.taskOrder = taskOrder;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getTaskDetailType() {
            return taskDetailType;
        }

        public void setTaskDetailType(String taskDetailType) {
            this.taskDetailType = taskDetailType;
        }

        public String getTaskDetailName() {
            return taskDetailName;
        }

        public void setTaskDetailName(String taskDetailName) {
            this.taskDetailName = taskDetailName;
        }

        public String getTaskDetailTypeName() {
            return taskDetailTypeName;
        }

        public void setTaskDetailTypeName(String taskDetailTypeName) {
            this.taskDetailTypeName = taskDetailTypeName;
        }

        public String getTaskUrl() {
            return taskUrl;
        }

        public void setTaskUrl(String taskUrl) {
            this.taskUrl = taskUrl;
        }

        public String getTaskPic() {
            return taskPic;
        }

        public void setTaskPic(String taskPic) {
            this.taskPic = taskPic;
        }
    }

    /**
     * One image entry; it carries operatePic in place of value, and its taskUrl is typed Object
     * rather than String.
     */
    public static class ImgListBean {
        @Override
        public String toString() {
            // taskUrl is printed without quotes because it is an Object whose own toString
            // supplies the text; a null prints as null.
            return "ImgListBean{" +
                    "taskOrder=" + taskOrder +
                    ", taskId=" + taskId +
                    ", enabled='" + enabled + '\'' +
                    ", taskDetailType='" + taskDetailType + '\'' +
                    ", taskDetailName='" + taskDetailName + '\'' +
                    ", taskDetailTypeName='" + taskDetailTypeName + '\'' +
                    ", taskUrl=" + taskUrl +
                    ", taskPic='" + taskPic + '\'' +
                    ", tDid=" + tDid +
                    ", operatePic='" + operatePic + '\'' +
                    '}';
        }

        private String enabled;
        private String taskDetailName;
        private String taskDetailType;
        private String taskDetailTypeName;
        private int taskId;
        private int taskOrder;
        private int tDid;
        private String taskPic;
        /**
         * Typed Object, so callers must check or cast it before using it as text.
         */
        private Object taskUrl;
        private String operatePic;

        public String getOperatePic() {
            return operatePic;
        }

        public void setOperatePic(String operatePic) {
            this.operatePic = operatePic;
        }

        public int getTaskOrder() {
            return taskOrder;
        }

        public void setTaskOrder(int taskOrder) {
            this.taskOrder = taskOrder;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getTaskDetailType() {
            return taskDetailType;
        }

        public void setTaskDetailType(String taskDetailType) {
            this.taskDetailType = taskDetailType;
        }

        public String getTaskDetailName() {
            return taskDetailName;
        }

        public void setTaskDetailName(String taskDetailName) {
            this.taskDetailName = taskDetailName;
        }

        public String getTaskDetailTypeName() {
            return taskDetailTypeName;
        }

        public void setTaskDetailTypeName(String taskDetailTypeName) {
            this.taskDetailTypeName = taskDetailTypeName;
        }

        public Object getTaskUrl() {
            return taskUrl;
        }

        public void setTaskUrl(Object taskUrl) {
            this.taskUrl = taskUrl;
        }

        public String getTaskPic() {
            return taskPic;
        }

        public void setTaskPic(String taskPic) {
            this.taskPic = taskPic;
        }

        /**
         * The capital-T spelling differs from TextListBean's gettDid, so the two classes cannot be
         * read through one method name.
         */
        public int getTDid() {
            return tDid;
        }

        public void setTDid(int tDid) {
            this.tDid = tDid;
        }
    }
}
