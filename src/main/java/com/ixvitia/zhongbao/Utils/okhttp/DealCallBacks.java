package com.ixvitia.zhongbao.Utils.okhttp;

/**
 * code is the server retcode, or 404 or 0 for network and parse failures raised locally.
 */
public abstract class DealCallBacks {

    /**
     * API访问失败
     *
     * @param item
     * @param msg
     */
    public abstract void onFailure(String item, String msg, int code);

    /**
     * API访问成功
     *
     * @param item
     * @param msg
     */
    public abstract void onSuccess(String item, String msg, int code);
}
