/*
 * Adapts the OkHttp string callback to DealCallBacks. Responses go to ResponseUtil.dealResponse
 * for parsing. Transport errors go either to DealCallBackError.onError or to a generic onFailure.
 * Both paths are dropped when the Activity is null or finishing, so a closing screen gets no
 * callbacks.
 */
package com.ixvitia.zhongbao.Utils.okhttp;

import android.app.Activity;

import com.ixvitia.zhongbao.R;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyStringCallback extends StringCallback {
    private Activity context;

    private boolean isDisplayProgress = false;

    private DealCallBacks callBacks;

    public MyStringCallback(Activity context, DealCallBacks callBacks) {
        this.context = context;
        this.callBacks = callBacks;
    }

    public MyStringCallback(Activity context, boolean isDisplayProgress, DealCallBacks callBacks) {
        this.context = context;
        this.callBacks = callBacks;
        this.isDisplayProgress = isDisplayProgress;
    }

    @Override
    public void onError(Call call, Exception e) {
        if (context == null || context.isFinishing()) {
            return;
        }
        if (callBacks != null) {
            if (callBacks instanceof DealCallBackError) {
                ((DealCallBackError) callBacks).onError(call, e);
            } else {
                // Plain DealCallBacks receive the http_failure string with a fixed code of 404,
                // whatever the exception was.
                callBacks.onFailure("", context.getString(R.string.http_failure), 404);
            }
        }
    }

    @Override
    public void onResponse(String response) {
        if (context == null || context.isFinishing()) {
            return;
        }
        if (callBacks != null) {
            ResponseUtil.dealResponse(context, response, callBacks);
        }
    }

    @Override
    public void inProgress(float progress) {
        super.inProgress(progress);
        if (isDisplayProgress) {
        }
    }

}
