package com.ixvitia.zhongbao.Utils.system_bar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：沉浸（透明，内容延伸到状态栏下）或着色。
 */
public class ImmersionStatus {

    private static ImmersionStatus instance;

    public static ImmersionStatus getInstance() {
        if (instance == null) {
            instance = new ImmersionStatus();
        }
        return instance;
    }

    /**
     * Makes the status bar translucent so the layout runs under it. False below Android 4.4,
     * where it cannot be done.
     */
    public boolean isImmerseLayout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return true;
    }

    /**
     * Paints the status bar in the given colour resource (Android 5.0 and up).
     */
    public void setStateColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
