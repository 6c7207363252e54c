/*
 * Reads this app's versionCode from the package manager, looking it up by the app's own package
 * name and falling back to 0 if that throws.
 */
package com.ixvitia.zhongbao.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * 当前应用的 versionCode，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
