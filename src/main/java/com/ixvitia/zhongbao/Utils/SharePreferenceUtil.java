package com.ixvitia.zhongbao.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SharedPreferences file named by each call.
 */
public class SharePreferenceUtil {

    private Context context;

    public SharePreferenceUtil(Context context) {
        this.context = context;
    }

    private SharedPreferences get(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void savePreference(String file, String key, String value) {
        get(file).edit().putString(key, value).apply();
    }

    /**
     * null when nothing is stored under key.
     */
    public String getPreference(String file, String key) {
        return get(file).getString(key, null);
    }

    public void removePreference(String file, String key) {
        get(file).edit().remove(key).apply();
    }
}
