/*
 * Returns the telephony device identifier (IMEI) from TelephonyManager, caching the context and
 * manager in fields on each call; the caller needs the phone-state permission.
 */
package com.ixvitia.zhongbao.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    private Context ctx;

    private TelephonyManager telephonemanager;
    private String IMSI;

    public String getDeviceId(Context context) {
        ctx = context;
        telephonemanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonemanager.getDeviceId();//唯一标识号 IMEI
    }


}
