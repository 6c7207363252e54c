/*
 * Parses server replies shaped as a JSON object with retcode, retmsg and data fields and routes
 * them to DealCallBacks. dealResponse reads all three fields. If any field is missing or the text
 * is not JSON, it falls back to dealResponseNoItems, which reads only retcode and retmsg and
 * passes an empty item.
 */
package com.ixvitia.zhongbao.Utils.okhttp;

import android.app.Activity;
import android.content.Context;

import com.ixvitia.zhongbao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {


    public static void dealResponse(Context context, String response, DealCallBacks callbacks) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (callbacks == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int error = jsonObject.getInt("retcode");
            String msg = jsonObject.getString("retmsg");
            String items = jsonObject.getString("data");
            // Only 200 counts as success, and 401 gets no callback from either method. Any other
            // code reaches onFailure with the server's message. For example,
            // {"retcode":500,"retmsg":"x","data":"y"} gives onFailure("y", "x", 500).
            if (error == 200) {
                callbacks.onSuccess(items, msg, error);
            } else if (error != 401) {
                callbacks.onFailure(items, msg, error);
            }
        } catch (JSONException e) {
            dealResponseNoItems(context, response, callbacks);
        }
    }

    public static void dealResponseNoItems(Context context, String response, DealCallBacks callbacks) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (callbacks == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int error = jsonObject.getInt("retcode");
            String msg = jsonObject.getString("retmsg");
            if (error == 200) {
                callbacks.onSuccess("", msg, error);
            } else if (error != 401) {
                callbacks.onFailure("", msg, error);
            }
        } catch (JSONException e) {
            // Reached when even retcode or retmsg cannot be read. It reports the http_failure
            // string with code 0, which differs from the 404 that MyStringCallback uses for
            // transport errors.
            callbacks.onFailure("", context.getString(R.string.http_failure), 0);
            e.printStackTrace();
        }
    }
}
