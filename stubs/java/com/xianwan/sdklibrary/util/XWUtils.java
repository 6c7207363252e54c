package com.xianwan.sdklibrary.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the xianwan ad-wall SDK, which is not served here: it keeps what it is given, and
 * jumpToAd logs the app id, the member's sign and the mode, since the ad wall itself is the
 * partner's.
 */
public class XWUtils {
    private static XWUtils instance;
    private String appId;
    private String appSign;
    private int mode;
    private String title;

    public static synchronized XWUtils getInstance(Context context) {
        if (instance == null) {
            instance = new XWUtils();
        }
        return instance;
    }

    public void init(String appId, String appSecret, String appSign) {
        this.appId = appId;
        this.appSign = appSign;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void jumpToAd() {
        Log.i("XWUtils", "ad wall: appId=" + appId + " appSign=" + appSign + " mode=" + mode + " title=" + title);
    }
}
