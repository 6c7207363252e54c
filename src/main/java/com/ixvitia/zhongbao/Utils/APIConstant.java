/*
 * Builds every server endpoint URL by appending a fixed path to HOST. HOST comes from the system
 * property zhongbao.host, falling back to a built-in default. All fields are static finals, so
 * they are computed once when the class is first loaded; setting the property after that has no
 * effect. Paths under app/ are posted to as API calls, while the h5/ ones name pages.
 */
package com.ixvitia.zhongbao.Utils;

public class APIConstant {
    /**
     * Must end with a slash, because every path below is appended with no leading slash.
     */
    public static final String HOST = System.getProperty("zhongbao.host", "https://api.taskhub.example/zhongbaoApp/");
    public static final String login = HOST + "app/tmember/memberLogin";
    public static final String registerMember = HOST + "app/tmember/registerMember";
    public static final String ResetPwd = HOST + "app/tmember/memberResetPwd";
    public static final String sendMessage = HOST + "app/tmember/sendMessage";
    public static final String queryMemberInfo = HOST + "app/tmember/queryMemberInfo";
    public static final String queryTask = HOST + "app/ttask/queryTaskByType";
    public static final String getTaskDetail = HOST + "app/ttask/getTaskDetail";
    public static final String goTaskDetail = HOST + "h5/goTaskDetail";
    public static final String getTaskDetailByTaskIdType = HOST + "app/ttaskDetail/getTaskDetailByTaskIdType";
    public static final String addTTaskReceiveDetail = HOST + "app/ttaskReceiveDetail/addTTaskReceiveDetailTextNew";
    public static final String addTTaskReceiveDetailImg = HOST + "app/ttaskReceiveDetail/addTTaskReceiveDetailImgNew";
    public static final String addTaskReceive = HOST + "app/ttaskReceive/addTaskReceive";
    public static final String ReceiveByTmid = HOST + "app/ttaskReceive/queryTaskReceiveByTmid";
    public static final String queryRecommend = HOST + "app/trecommend/queryRecommend";
    public static final String goIndex = HOST + "h5/goIndex";
    public static final String revenueRecord = HOST + "app/tmember/revenueRecord";
    public static final String getMemberWithdrawDay = HOST + "app/tmember/getMemberWithdrawDay";
    public static final String queryAliPayParas = HOST + "app/pay/alibaba/queryAliPayParas";
    public static final String queryWithdraw = HOST + "app/withdraw/queryWithdraw";
    public static final String queryWithdrawInfo = HOST + "app/withdraw/queryWithdrawInfo";
    public static final String getWithdrawById = HOST + "app/withdraw/getWithdrawById";
    public static final String UploadHeadImg = HOST + "app/tmember/memberHeadImgUpload";
    public static final String reviseMembe = HOST + "app/tmember/reviseMember";
    public static final String goUserAgreement = HOST + "h5/goUserAgreement";
    public static final String submitWithdraw = HOST + "app/withdraw/submitWithdraw";
    public static final String postSchoolReport = HOST + "app/tmember/schoolReport";
    /**
     * Used by MyFriendFragment.postFriendList, which posts memberId, pageNo, pageSize and
     * sessionId as JSON.
     */
    public static final String postFriendList = HOST + "app/tmember/friendList";
    public static final String postFriendDetail = HOST + "app/tmember/friendDetail";
    public static final String getShareUrl = HOST + "app/tmember/shareUrl";
    public static final String getUpdate = HOST + "app/version/versionUpdate";
}
