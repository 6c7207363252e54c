/*
 * Adds a transport-error hook to DealCallBacks, which MyStringCallback calls instead of onFailure,
 * along with paged success and failure callbacks.
 */
package com.ixvitia.zhongbao.Utils.okhttp;

import okhttp3.Call;

public abstract class DealCallBackError extends DealCallBacks {
    public abstract void onError(Call call,Exception e);

    public abstract void onFailure(String item, int retcode, String retmsg, int page);

    public abstract void onSuccess(String item, int retcode, String retmsg, int page);
}
