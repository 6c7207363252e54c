/*
 * Shows toasts through the application context, so they can be shown from code that holds no
 * activity; showToastResId instead takes the caller's context and a string resource id.
 */
package com.ixvitia.zhongbao.Utils;

import android.content.Context;
import android.widget.Toast;

import com.ixvitia.zhongbao.Base.BaseApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration passed to Toast as it is (Toast.LENGTH_SHORT / LENGTH_LONG)
     */
    public static void showToast(String msg, int duration) {
        Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
    }

    public static void showToastResId(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
