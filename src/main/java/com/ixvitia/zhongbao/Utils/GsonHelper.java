/*
 * Holds one Gson instance shared by all callers instead of creating new ones.
 */
package com.ixvitia.zhongbao.Utils;

import com.google.gson.Gson;

public class GsonHelper {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
