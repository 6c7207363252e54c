/*
 * Saves the current User as one JSON string under key "user" in preference group "user", reads it
 * back, and removes it, with Gson doing both conversions. Each call builds its own
 * SharePreferenceUtil from the given context.
 */
package com.ixvitia.zhongbao.Utils;

import android.content.Context;

import com.ixvitia.zhongbao.Bean.User;

public class UserUtil {

    public static void putUser(Context context, User user) {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        spUtil.savePreference("user", "user", GsonHelper.getGson().toJson(user));
    }

    public static void cleanUser(Context context) {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        spUtil.removePreference("user", "user");
    }

    public static User getUser(Context context) {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        String user = spUtil.getPreference("user", "user");
        return GsonHelper.getGson().fromJson(user, User.class);
    }
}
