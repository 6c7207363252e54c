package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for the okhttp-utils library's StringCallback, which is not served here. Called on
 * the main thread with the body text, or with the failure.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);

    /** Upload progress, 0..1; the stand-in reports none. */
    public void inProgress(float progress) {
    }
}
